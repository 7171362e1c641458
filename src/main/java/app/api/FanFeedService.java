/*
 * Wraps the fan-feed endpoints behind a lazily created FanFeedApi. refreshClient rebuilds the
 * Retrofit client with the current client ticket and drops the cached api, and the constructor
 * calls it so a client always exists. Each method passes SysApplication.shortName first. Most
 * methods run through BaseService.execute and report on the main thread; only boost blocks and
 * throws, so it must run off the main thread.
 */
package app.api;

import io.swagger.client.fanfeed.api.FanFeedApi;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.feed.model.FeedSuperstarResponse;

import java.util.Collections;
import java.util.List;

import app.fab.AppUtils;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;

/**
 * Fan-feed API: fans' posts, their comments, stars, hiding and deletion.
 */
public class FanFeedService extends BaseService {
    public FanFeedApi fanFeedApi;
    public Retrofit retrofit;

    public FanFeedService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        retrofit = build("fanfeed/v1", ApiManager.getInstance().getClientTicket());
        // Without this reset, api() would keep the interface created from the previous client and
        // its old ticket.
        fanFeedApi = null;
    }

    FanFeedApi api() {
        if (fanFeedApi == null) {
            // Created on first use from the current retrofit and reused until refreshClient clears
            // it.
            fanFeedApi = retrofit.create(FanFeedApi.class);
        }
        return fanFeedApi;
    }

    /**
     * The result is a List of FanFeedPost: the given posts, or the newest ones when postIds is
     * null or empty.
     */
    public void getFanFeedsByIds(final List<Long> postIds, final int limit, Object unused, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // The empty check keeps an empty list from reaching toCsvParams; for example, an
                // empty list with limit 20 sends null ids and limit 20.
                return api().getPosts(SysApplication.shortName, postIds == null || postIds.isEmpty() ? null : AppUtils.toCsvParams(postIds), limit);
            }
        });
    }

    public void getFanFeedInfo(final long userId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getUser(SysApplication.shortName, userId);
            }
        });
    }

    public void getFanFeedComments(final List<String> keys, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // keys go to toCsvParams as given, without the null-or-empty shortcut used in
                // getFanFeedsByIds.
                return api().getComments(SysApplication.shortName, AppUtils.toCsvParams(keys));
            }
        });
    }

    public void createFanFeed(final long forumId, final FanFeedContentRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().createPost(SysApplication.shortName, body);
            }
        });
    }

    public void createFanFeedReply(final long forumId, final long topicNumber, final FanFeedContentRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().createComment(SysApplication.shortName, topicNumber, body);
            }
        });
    }

    /**
     * The result is the FanFeedReply to the comment.
     */
    public void createCommentReply(final long postId, final long commentId, final FanFeedContentRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // Both ids go in the request: first the post, then the comment being answered.
                return api().createReply(SysApplication.shortName, postId, commentId, body);
            }
        });
    }

    /**
     * The result is a FanFeedPost.
     */
    public void getPost(final long postId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // The same post fetch as FeedService.getPost but on the fan-feed client, so the
                // result is a FanFeedPost rather than a FeedGetPostResponse.
                return api().getPost(SysApplication.shortName, postId);
            }
        });
    }

    /**
     * The result is a List of FanFeedSuperstarList, each post's fans by stars given, at most limit.
     */
    public void getSuperstars(final List<Long> postIds, final int limit, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // postIds are passed to toCsvParams as given, without an empty check.
                return api().getSuperstars(SysApplication.shortName, AppUtils.toCsvParams(postIds), limit);
            }
        });
    }

    /**
     * The result is the user's FanFeedSuperstar record on the post.
     */
    public void loadMyBoost(final long postId, final long userId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getSuperstar(SysApplication.shortName, postId, userId);
            }
        });
    }

    /**
     * Gives stars to a fan-feed post; blocking, call it off the main thread.
     */
    public FeedSuperstarResponse boost(long postId, int stars) throws Exception {
        // The body is an immutable one-entry map; for example, boost(42, 5) sends {"stars": 5} for
        // post 42. An HTTP error is thrown as ApiException from call().
        return call(api().boost(SysApplication.shortName, postId, Collections.singletonMap("stars", stars)));
    }

    /**
     * The result is null.
     */
    public void deletePost(final long postId, final ApiCallback<Void> callback) {
        // The typed callback still gets onSuccess(null) for an empty body, since call() passes the
        // body through as it is.
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().deletePost(SysApplication.shortName, postId);
            }
        });
    }

    /**
     * Hides the post from the signed-in user; the result is null.
     */
    public void hidePost(final long postId, final ApiCallback<Void> callback) {
        // On success the callback receives null, so a success only confirms that the request
        // returned 2xx.
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().hidePost(SysApplication.shortName, postId);
            }
        });
    }

    public void deleteComment(final long postId, final long commentId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().deleteComment(SysApplication.shortName, postId, commentId);
            }
        });
    }

    /**
     * The result is the List of Long ids of the posts the signed-in user has hidden.
     */
    public void fetchHiddenIds(final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getHiddenPosts(SysApplication.shortName);
            }
        });
    }

    public void deleteAllFanFeedComments(final long userId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // The counterpart of FeedService.deleteBlockUserComments, which sends the same
                // userId to the artist-feed api.
                return api().deleteUserComments(SysApplication.shortName, userId);
            }
        });
    }
}
