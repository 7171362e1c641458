/*
 * Wraps the artist-feed endpoints behind a lazily created FeedApi built from the current client
 * ticket. The callback methods go through BaseService.execute and report on the main thread. The
 * rest use call() directly on the caller's thread and either return the body or throw. Every call
 * passes SysApplication.shortName first, and request bodies are built as plain maps.
 */
package app.api;

import io.swagger.client.feed.api.FeedApi;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedMessageContext;
import io.swagger.client.feed.model.FeedPost;
import io.swagger.client.feed.model.FeedSuperstarResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.music.core.task.CommentType;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;

/**
 * Artist-feed API. The methods without a callback block: call them off the main thread; they
 * throw io.swagger.client.ApiException on an HTTP error.
 */
public class FeedService extends BaseService {
    public FeedApi feedApi;
    public Retrofit retrofit;

    public FeedService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        retrofit = build("feed/v1", ApiManager.getInstance().getClientTicket());
        // Forces api() to recreate the interface from the new client on its next use.
        feedApi = null;
    }

    FeedApi api() {
        if (feedApi == null) {
            feedApi = retrofit.create(FeedApi.class);
        }
        return feedApi;
    }

    /**
     * The result is a FeedGetPostResponse.
     */
    public void getPost(final long postId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getPost(SysApplication.shortName, postId);
            }
        });
    }

    /**
     * Creates an artist post; the metadata holds the uploaded media ("photo" or "res_link") and a
     * repost's "deeplink".
     */
    public void createPost(String text, int type, Map<String, ?> metadata, final ApiCallback callback) {
        // Built on the calling thread before execute; metadata is stored by reference, so changing
        // that map before the pool thread runs changes what is sent.
        final Map<String, Object> body = new HashMap<>();
        body.put("message", text);
        body.put("type", type);
        body.put("metadata", metadata);
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().createPost(SysApplication.shortName, body);
            }
        });
    }

    /**
     * Pays the post's star price and opens it for the signed-in user; the result is the
     * FeedGetPostResponse of the opened post.
     */
    public void unlockPost(final long postId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().unconstraintPost(SysApplication.shortName, postId);
            }
        });
    }

    public void deleteBlockUserComments(final long userId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().deleteUserComments(SysApplication.shortName, userId);
            }
        });
    }

    public void deletePost(long postId) throws Exception {
        // The response body is dropped; only a thrown ApiException signals failure.
        call(api().deletePost(SysApplication.shortName, postId));
    }

    public FeedComment createComment(long postId, CommentType type, FeedMessageContext context) throws Exception {
        Map<String, Object> body = new HashMap<>();
        // The comment type goes as its enum name string, next to the context object.
        body.put("type", type.name());
        body.put("context", context);
        return call(api().createComment(SysApplication.shortName, postId, body));
    }

    public FeedSuperstarResponse boost(long postId, int stars) throws Exception {
        // The same body shape as FanFeedService.boost, {"stars": n}, but sent to the artist-feed
        // api.
        return call(api().boost(SysApplication.shortName, postId, Collections.singletonMap("stars", stars)));
    }

    /**
     * The post's message context with translatedMessage filled in.
     */
    public FeedMessageContext translate(long postId) throws Exception {
        // Returns null when the server answers 2xx with an empty body, because call() passes the
        // body through.
        return call(api().translate(SysApplication.shortName, postId));
    }

    /**
     * One page (from 1) of posts, pinned first, then newest first.
     */
    public List<FeedPost> getPosts(int page) throws Exception {
        // An empty 2xx body gives null rather than an empty list.
        return call(api().getPosts(SysApplication.shortName, page));
    }
}
