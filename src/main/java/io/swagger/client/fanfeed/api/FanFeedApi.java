/*
 * A Retrofit interface for the fan feed of one forum, covering posts, hidden posts, comments and
 * replies, users, and superstar boosts. Create calls share FanFeedContentRequest as their body.
 * Delete and hide calls return Void, so only the status counts. List lookups take ids as one
 * comma-joined CSVParams query value.
 */
package io.swagger.client.fanfeed.api;

import io.swagger.client.CollectionFormats;
import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedReply;
import io.swagger.client.fanfeed.model.FanFeedSuperstar;
import io.swagger.client.fanfeed.model.FanFeedSuperstarList;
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
 * Fan-feed endpoints, relative to `<base>/fanfeed/v1/`.
 */
public interface FanFeedApi {
    /**
     * postIds goes out as one value such as postIds=11,12; limit and the ids are left out of the
     * URL when null.
     */
    @GET("forums/{forumId}/posts")
    Call<List<FanFeedPost>> getPosts(@Path("forumId") String forumId, @Query("postIds") CollectionFormats.CSVParams postIds, @Query("limit") Integer limit);

    @GET("forums/{forumId}/posts/{postId}")
    Call<FanFeedPost> getPost(@Path("forumId") String forumId, @Path("postId") Long postId);

    @POST("forums/{forumId}/posts")
    Call<FanFeedPost> createPost(@Path("forumId") String forumId, @Body FanFeedContentRequest body);

    @DELETE("forums/{forumId}/posts/{postId}")
    Call<Void> deletePost(@Path("forumId") String forumId, @Path("postId") Long postId);

    @POST("forums/{forumId}/posts/{postId}/hide")
    Call<Void> hidePost(@Path("forumId") String forumId, @Path("postId") Long postId);

    /**
     * Returns only the ids of hidden posts, not the posts themselves.
     */
    @GET("forums/{forumId}/hiddenPosts")
    Call<List<Long>> getHiddenPosts(@Path("forumId") String forumId);

    @POST("forums/{forumId}/posts/{postId}/comments")
    Call<FanFeedComment> createComment(@Path("forumId") String forumId, @Path("postId") Long postId, @Body FanFeedContentRequest body);

    /**
     * A reply sits under both its post and its comment, so both ids are required.
     */
    @POST("forums/{forumId}/posts/{postId}/comments/{commentId}/replies")
    Call<FanFeedReply> createReply(@Path("forumId") String forumId, @Path("postId") Long postId, @Path("commentId") Long commentId, @Body FanFeedContentRequest body);

    @DELETE("forums/{forumId}/posts/{postId}/comments/{commentId}")
    Call<Void> deleteComment(@Path("forumId") String forumId, @Path("postId") Long postId, @Path("commentId") Long commentId);

    @GET("forums/{forumId}/comments")
    Call<List<FanFeedComment>> getComments(@Path("forumId") String forumId, @Query("keys") CollectionFormats.CSVParams keys);

    @GET("forums/{forumId}/users/{userId}")
    Call<Object> getUser(@Path("forumId") String forumId, @Path("userId") Long userId);

    @DELETE("forums/{forumId}/users/{userId}/comments")
    Call<Void> deleteUserComments(@Path("forumId") String forumId, @Path("userId") Long userId);

    /**
     * Returns one FanFeedSuperstarList per post, each carrying its postId, so results can be
     * matched back to posts.
     */
    @GET("forums/{forumId}/superstars")
    Call<List<FanFeedSuperstarList>> getSuperstars(@Path("forumId") String forumId, @Query("postIds") CollectionFormats.CSVParams postIds, @Query("limit") Integer limit);

    @GET("forums/{forumId}/posts/{postId}/superstars/{userId}")
    Call<FanFeedSuperstar> getSuperstar(@Path("forumId") String forumId, @Path("postId") Long postId, @Path("userId") Long userId);

    /**
     * The body is a map from strings to integers whose keys come from the caller; the path matches
     * FeedApi.boost but sits under the fan-feed base.
     */
    @POST("forums/{forumId}/posts/{postId}/superstars")
    Call<FeedSuperstarResponse> boost(@Path("forumId") String forumId, @Path("postId") Long postId, @Body Map<String, Integer> body);
}
