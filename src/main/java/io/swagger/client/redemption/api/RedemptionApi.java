/*
 * Retrofit interface with one redeem call that posts an untyped map body for a forum and answers
 * with a plain Object.
 */
package io.swagger.client.redemption.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Redemption endpoints, relative to `<base>/redemption/v1/`.
 */
public interface RedemptionApi {
    @POST("forums/{forumId}/redemptions")
    Call<Object> redeem(@Path("forumId") String forumId, @Body Map<String, Object> body);
}
