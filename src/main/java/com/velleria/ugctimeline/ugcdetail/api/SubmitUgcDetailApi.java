/*
 * Builds a deferred comment submission. postComment returns a Callable that, when called,
 * serializes the comment DTO with Gson and POSTs it as JSON to the ugc-comment endpoint through
 * the shared HTTP client. It then parses the reply as a single comment.
 */
package com.velleria.ugctimeline.ugcdetail.api;

import com.google.gson.Gson;
import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.ugctimeline.ugcdetail.dto.UgcCommentDto;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SubmitUgcDetailApi {
  public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  public static Callable<UgcDetailDto.UgcComments> postComment(
    UgcCommentDto ugcCommentDto
  ) throws IOException {
    // Nothing is sent until call() runs. Each call builds a new request from the captured DTO, so
    // the same Callable can be run again.
    return new Callable<UgcDetailDto.UgcComments>() {
      @Override
      public UgcDetailDto.UgcComments call() throws Exception {
        Request.Builder request = RequestHelper.getRequest("ugc-comment");
        request.method(
          "POST",
          RequestBody.create(new Gson().toJson(ugcCommentDto), JSON)
        );

        return RequestWrapper.executeRequest(
          ApiManager.getInstance().getHttpClient(),
          request.build(),
          UgcDetailDto.UgcComments.class
        );
      }
    };
  }
}
