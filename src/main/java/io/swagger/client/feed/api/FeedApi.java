/*
 * A Retrofit interface for the artist feed of a forum: paged posts, plus creating, reading,
 * deleting and unconstraining a post, comments, boosts and translation. Unlike FanFeedApi, the
 * create calls here take untyped maps as their bodies.
 */
package io.swagger.client.feed.api;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.feed.model.FeedMessageContext;
import io.swagger.client.feed.model.FeedPost;
import io.swagger.client.feed.model.FeedSuperstarResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Artist-feed endpoints, relative to `<base>/feed/v1/`.
 */
public interface FeedApi {
    /**
     * Paged by page number rather than by a list of ids; a null page is left out of the query.
     */
    @GET("forums/{forumId}/posts")
    Call<List<FeedPost>> getPosts(@Path("forumId") String forumId, @Query("page") Integer page);

    @POST("forums/{forumId}/posts")
    Call<FeedGetPostResponse> createPost(@Path("forumId") String forumId, @Body Map<String, Object> body);

    @GET("forums/{forumId}/posts/{postId}")
    Call<FeedGetPostResponse> getPost(@Path("forumId") String forumId, @Path("postId") Long postId);

    @DELETE("forums/{forumId}/posts/{postId}")
    Call<Void> deletePost(@Path("forumId") String forumId, @Path("postId") Long postId);

    /**
     * Returns the post again as a FeedGetPostResponse, so callers can replace their copy once the
     * call completes.
     */
    @POST("forums/{forumId}/posts/{postId}/unconstraint")
    Call<FeedGetPostResponse> unconstraintPost(@Path("forumId") String forumId, @Path("postId") Long postId);

    @POST("forums/{forumId}/posts/{postId}/comments")
    Call<FeedComment> createComment(@Path("forumId") String forumId, @Path("postId") Long postId, @Body Map<String, Object> body);

    @DELETE("forums/{forumId}/users/{userId}/comments")
    Call<Void> deleteUserComments(@Path("forumId") String forumId, @Path("userId") Long userId);

    @POST("forums/{forumId}/posts/{postId}/superstars")
    Call<FeedSuperstarResponse> boost(@Path("forumId") String forumId, @Path("postId") Long postId, @Body Map<String, Integer> body);

    /**
     * The translation arrives as a FeedMessageContext, the same type that FeedComment uses for its
     * context.
     */
    @GET("forums/{forumId}/posts/{postId}/translation")
    Call<FeedMessageContext> translate(@Path("forumId") String forumId, @Path("postId") Long postId);
}
