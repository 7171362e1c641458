/*
 * Retrofit interface uploading a file to a forum as a multipart form.
 */
package io.swagger.client.multimedia.api;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Multimedia endpoints, relative to `<base>/multimedia/v1/`.
 */
public interface ResourceApi {
    /**
     * Each MultipartBody.Part brings its own name and headers, which is why the Part annotations
     * carry no name; Retrofit rejects a name there for this type.
     */
    @Multipart
    @POST("forums/{forumId}/resources")
    Call<Object> uploadResource(@Path("forumId") String forumId, @Part MultipartBody.Part module, @Part MultipartBody.Part type, @Part MultipartBody.Part file);
}
