/*
 * Gathers the UGC detail screen's network actions as static factories that return Callables:
 * liking and unliking posts and comments, fetching a share link, following and unfollowing,
 * reporting, and loading a post, a share-ready post or a page of comments. No request is sent when
 * a factory returns. Each call() builds its path by replacing placeholders in a template, sends
 * the request through RequestHelper and RequestWrapper, and parses the JSON reply. Callers choose
 * the thread by how they run the Callable.
 */
package com.velleria.ugctimeline.ugcdetail.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.sharedapi.socialimpact.dto.FollowUserDto;
import com.velleria.ugctimeline.ugcdetail.dto.ReportUgcDto;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UgcDetailApi {
  public static Callable<UgcDetailDto> likeUgcById(String ugcId) {
    return new Callable<UgcDetailDto>() {
      @Override
      public UgcDetailDto call() throws Exception {
        Request.Builder request = RequestHelper.getRequest(
          "ugc/{id}/like".replace("{id}", ugcId)
        );
        // OkHttp rejects a PUT with no body, so an empty body is attached and the action is
        // carried by the path.
        request.method("PUT", RequestBody.create("", MediaType.parse("application/html")));

        return RequestWrapper.executeRequest(request.build(), UgcDetailDto.class);
      }
    };
  }

  /**
   * Sends a PUT to ugc/{id}/remove-like. For ugcId "42" the path is ugc/42/remove-like.
   */
  public static Callable<UgcDetailDto> removeLikUgc(String ugcId) {
    return new Callable<UgcDetailDto>() {
      @Override
      public UgcDetailDto call() throws Exception {
        Request.Builder request = RequestHelper.getRequest(
          "ugc/{id}/remove-like".replace("{id}", ugcId)
        );
        request.method("PUT", RequestBody.create("", MediaType.parse("application/html")));

        return RequestWrapper.executeRequest(request.build(), UgcDetailDto.class);
      }
    };
  }

  public static Callable<String> fetchUgcShareLink(String ugcId) {
    return new Callable<String>() {
      @Override
      public String call() throws Exception {
        Request.Builder request = RequestHelper.getRequest(
          "ugc/{id}/share".replace("{id}", ugcId)
        );

        JsonObject response = RequestWrapper.executeRequest(
          request.get().build(),
          JsonObject.class
        );

        // The share path comes from the reply's "path" field and is appended to
        // GeneralConfig.WebUgcUrlShowUgc. A reply without that field makes getAsString throw, so
        // call() fails.
        String shareLink = response.get("path").getAsString();

        return GeneralConfig.WebUgcUrlShowUgc.concat(shareLink);
      }
    };
  }

  public static Callable<UgcDetailDto.UgcComments> likeComment(String commentId) {
    return new Callable<UgcDetailDto.UgcComments>() {
      @Override
      public UgcDetailDto.UgcComments call() throws Exception {
        Request.Builder request = RequestHelper.getRequest(
          "ugc-comment/{id}/like".replace("{id}", commentId)
        );
        request.method("PUT", RequestBody.create("", MediaType.parse("application/html")));

        return RequestWrapper.executeRequest(
          request.build(),
          UgcDetailDto.UgcComments.class
        );
      }
    };
  }

  /**
   * Follows the same PUT pattern as likeComment, but the reply is parsed as UgcDetailDto rather
   * than as a single comment.
   */
  public static Callable<UgcDetailDto> removeLikComment(String commentId) {
    return new Callable<UgcDetailDto>() {
      @Override
      public UgcDetailDto call() throws Exception {
        Request.Builder request = RequestHelper.getRequest(
          "ugc-comment/{id}/remove-like".replace("{id}", commentId)
        );
        request.method("PUT", RequestBody.create("", MediaType.parse("application/html")));

        return RequestWrapper.executeRequest(request.build(), UgcDetailDto.class);
      }
    };
  }

  public static Callable<Object> followUser(String followUser) {
    return new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        FollowUserDto followUserDto = new FollowUserDto();
        // The id string is parsed only when call() runs. A non-numeric id makes call() throw
        // NumberFormatException before any request is sent. The body carries a one-element follow
        // list.
        followUserDto.setFollowUsers(Collections.singletonList(Long.parseLong(followUser)));

        Request.Builder request = RequestHelper.getRequest("users/follow/v2");
        request.post(
          RequestBody.create(new Gson().toJson(followUserDto), RequestHelper.JSONContentType)
        );

        return RequestWrapper.executeRequest(request.build(), Object.class);
      }
    };
  }

  public static Callable<Object> reportUgc(ReportUgcDto reportUgcDto) {
    return new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        Request.Builder request = RequestHelper.getRequest("ugc-report");
        // POSTs the report DTO as Gson JSON to ugc-report. The reply is parsed into a generic
        // Object, so no typed fields are read.
        request.method(
          "POST",
          RequestBody.create(
            new Gson().toJson(reportUgcDto),
            MediaType.parse("application/json; charset=utf-8")
          )
        );

        return RequestWrapper.executeRequest(request.build(), Object.class);
      }
    };
  }

  public static Callable<Object> unfollowUser(String unfollowUser) {
    return new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        FollowUserDto followUserDto = new FollowUserDto();
        // Uses the same body shape as followUser, but sends it to users/unfollow/v2.
        followUserDto.setFollowUsers(Collections.singletonList(Long.parseLong(unfollowUser)));

        Request.Builder request = RequestHelper.getRequest("users/unfollow/v2");
        request.post(
          RequestBody.create(new Gson().toJson(followUserDto), RequestHelper.JSONContentType)
        );

        return RequestWrapper.executeRequest(request.build(), Object.class);
      }
    };
  }

  public static Callable<UgcDetailDto> fetchUgcById(String ugcId) {
    return new Callable<UgcDetailDto>() {
      @Override
      public UgcDetailDto call() throws Exception {
        Request.Builder request = RequestHelper.getRequest(
          "ugc/{id}".replace("{id}", ugcId)
        );
        // OkHttp requires a null body for GET.
        request.method("GET", null);

        return RequestWrapper.executeRequest(request.build(), UgcDetailDto.class);
      }
    };
  }

  public static Callable<UgcDetailDto> fetchUgcForSharing(
    String ugcId,
    int screenWidth,
    int screenHeight
  ) {
    return new Callable<UgcDetailDto>() {
      @Override
      public UgcDetailDto call() throws Exception {
        // For ugcId "42", width 1080 and height 1920 this builds wxugc/42?height=1920&width=1080,
        // using RequestHelper.getWechatRequest instead of getRequest.
        Request.Builder request = RequestHelper.getWechatRequest(
          "wxugc/{id}?height={height}&width={width}"
            .replace("{id}", ugcId)
            .replace("{height}", String.valueOf(screenHeight))
            .replace("{width}", String.valueOf(screenWidth))
        );

        return RequestWrapper.executeRequest(request.get().build(), UgcDetailDto.class);
      }
    };
  }

  public static Callable<List<UgcDetailDto.UgcComments>> fetchUgcComments(
    String ugcId,
    int page
  ) {
    return new Callable<List<UgcDetailDto.UgcComments>>() {
      @Override
      public List<UgcDetailDto.UgcComments> call() throws Exception {
        Request.Builder request = RequestHelper.getRequest(
          "ugc/{id}/comments/{page}".replace("{id}", ugcId).replace("{page}", String.valueOf(page))
        );
        request.method("GET", null);

        // The anonymous TypeToken subclass keeps the List element type at runtime, so the reply is
        // parsed as a list of comments, and the cast restores the generic type. For ugcId "42" and
        // page 3 the request goes to ugc/42/comments/3.
        TypeToken<List<UgcDetailDto.UgcComments>> typeToken = new TypeToken<
          List<UgcDetailDto.UgcComments>
        >() {};
        return (List<UgcDetailDto.UgcComments>) RequestWrapper.executeRequest(request.build(), typeToken.getType());
      }
    };
  }
}
