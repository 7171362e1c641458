/*
 * Runs a post deletion synchronously on the calling thread and reports the outcome through a
 * callback: null on success, the caught exception on failure.
 */
package remote.feed.posts;

import app.api.ApiManager;

import fan.platform.android.data.ReadyCallback;

import timber.log.Timber;

/**
 * Blocking artist-feed post requests, for callers already off the main thread.
 */
public final class Toolkit {
    public static void deletePost(long postId, ReadyCallback callback) {
        Exception error = null;
        try {
            ApiManager.getInstance().getFeedService().deletePost(postId);
        } catch (Exception e) {
            Timber.w(e, "deletePost %d", postId);
            error = e;
        }
        // A null callback is allowed, and the outcome is then dropped.
        if (callback != null) {
            callback.onReady(error);
        }
    }
}
