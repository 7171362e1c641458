/*
 * Retrofit interface of read-only forum calls; each method returns a Call that sends nothing until
 * executed or enqueued. Only the config call has a typed answer, and the rest come back typed as
 * Object.
 */
package io.swagger.client.forum.api;

import io.swagger.client.CollectionFormats;
import io.swagger.client.forum.model.ForumGetConfigResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Forum endpoints, relative to `<base>/forum/v1/`.
 */
public interface ForumApi {
    /**
     * Keyed by a String forum id, unlike the calls below, which take a Long id.
     */
    @GET("forums/{forumId}/config")
    Call<ForumGetConfigResponse> getConfig(@Path("forumId") String forumId);

    /**
     * Retrofit leaves out any query parameter passed as null, so page, limit and ids are all
     * optional here.
     */
    @GET("forums")
    Call<Object> getForums(@Query("page") Integer page, @Query("limit") Integer limit, @Query("ids") CollectionFormats.CSVParams ids);

    @GET("forums/{id}")
    Call<Object> getForum(@Path("id") Long id);

    @GET("forums/{id}/info")
    Call<Object> getInfo(@Path("id") Long id, @Query("type") Integer type);

    @GET("forums/{id}/pages")
    Call<Object> getPage(@Path("id") Long id, @Query("type") Integer type, @Query("page") Integer page);

    @GET("forums/{id}/threads")
    Call<Object> getThreads(@Path("id") Long id, @Query("page") Integer page, @Query("limit") Integer limit, @Query("isNewest") Boolean isNewest);

    @GET("forums/{id}/threads/{threadId}/replies")
    Call<Object> getReplies(@Path("id") Long id, @Path("threadId") Long threadId, @Query("page") Integer page, @Query("limit") Integer limit);
}
