/*
 * A Retrofit interface for activity calls: a paged list of activities for one member profile,
 * filterable by type, and a POST to any full URL that is supplied at call time.
 */
package io.swagger.client.activity.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Activity endpoints, relative to `<base>/activity/activity/v1/`.
 */
public interface ActivityApi {
    @GET("memberAppProfiles/{userId}/activities")
    Call<Object> getActivities(@Path("userId") Long userId, @Query("page") Integer page, @Query("limit") Integer limit, @Query("type") Integer type);

    @POST
    Call<Object> post(@Url String url);
}
