/*
 * Builds deferred network calls for publishing a user post and uploading its images; each method
 * returns a Callable that does nothing until call() runs it, so the caller chooses the thread.
 * postUgc creates a post with a multipart POST when the DTO has no id, and otherwise sends the
 * whole DTO as JSON in a PUT to the same "ugc" path. addUgcImage sends one image file together
 * with the post id and its order to "ugc/image".
 */
package com.velleria.ugctimeline.postugc.api;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.ugctimeline.postugc.dto.PostUgcDto;
import com.velleria.ugctimeline.postugc.dto.UploadUgcImageDto;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

import java.io.File;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostUgcApi {
    public static Callable<UgcDetailDto> postUgc(PostUgcDto postReviewDto) {
        return new Callable<UgcDetailDto>() {
            @Override
            public UgcDetailDto call() throws Exception {
                Request.Builder request = RequestHelper.getRequest("ugc");
                // A null id means a new post: only title, content and the fixed timelineContent
                // value "UGC" are sent as form fields, plus challengeId when one is set.
                if (postReviewDto.getId() == null) {
                    MultipartBody.Builder body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("title", postReviewDto.getTitle())
                            .addFormDataPart("content", postReviewDto.getContent())
                            .addFormDataPart("timelineContent", "UGC");

                    if(postReviewDto.challengeId!=null){
                        body.addFormDataPart("challengeId", postReviewDto.challengeId.toString());
                    }
                    MultipartBody multipartBody = body .build();
                    request.method("POST", multipartBody);
                    return RequestWrapper.executeRequest(request.build(), UgcDetailDto.class);
                } else {
                    // Updates serialize every field Gson can reach on the DTO, not just the fields
                    // sent on create.
                    RequestBody body = RequestBody.create(new Gson().toJson(postReviewDto), MediaType.parse("application/json; charset=utf-8"));
                    request.method("PUT", body);
                    return RequestWrapper.executeRequest(request.build(), UgcDetailDto.class);
                }


            }
        };
    }

    public static Callable<Object> addUgcImage(UploadUgcImageDto uploadReviewImageDto) {
        return new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Request.Builder request = RequestHelper.getRequest("ugc/image");
                File file = new File(uploadReviewImageDto.getLocalMediaWrapper().getImagePath());
                Uri uri = Uri.fromFile(file);
                // MIME type is derived from the file extension, lowercased; an unknown extension
                // gives a null type, and the image part is then sent without a media type.
                String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String image_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
                // The upload name carries the order, so order 2 with photo.jpg becomes
                // "mob_2_photo.jpg".
                String image_name = "mob_" + uploadReviewImageDto.getImageOrder() + "_" + file.getName();
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("image", image_name, RequestBody.create(file, image_type != null ? MediaType.parse(image_type) : null))
                        .addFormDataPart("id", String.valueOf(uploadReviewImageDto.getId()))
                        .addFormDataPart("imageOrder", String.valueOf(uploadReviewImageDto.getImageOrder())).build();
                request.method("POST", body);
                // Uses the upload variant of the request executor and asks for the response parsed
                // as a plain Object.
                return RequestWrapper.executeUploadRequest(request.build(), Object.class);
            }
        };
    }
}
