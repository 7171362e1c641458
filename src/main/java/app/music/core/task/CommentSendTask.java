/*
 * Sends a comment as an AsyncTask. doInBackground makes the call on a background thread and
 * records any failure in error. onPostExecute then runs on the main thread and hands either the
 * error or the result to the callback.
 */
package app.music.core.task;

import android.os.AsyncTask;

import io.swagger.client.ApiException;

import app.api.ApiCallback;
import app.api.ApiError;
import app.api.ApiManager;
import app.fab.FanFeedUtils;

/**
 * Posts a comment on an artist-feed post; execute with the server-formatted text. The callback
 * gets the created FeedComment, or the failure.
 */
public class CommentSendTask extends AsyncTask<String, Void, Object> {
    public final long postId;
    public final CommentType type;
    public final String message;
    public final ApiCallback callback;
    public Object error;

    public CommentSendTask(long postId, CommentType type, String message, ApiCallback callback) {
        this.postId = postId;
        this.type = type;
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... text) {
        try {
            // Only the first execute argument is sent.
            return ApiManager.getInstance().getFeedService()
                    .createComment(postId, type, FanFeedUtils.buildFeedMessageContext(null, text[0]));
        } catch (ApiException e) {
            // An ApiException is kept as it is; any other exception is wrapped in an ApiError
            // carrying only its message text.
            error = e;
        } catch (Exception e) {
            error = new ApiError(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // error decides the outcome, not the result, so a null result without an error still
        // reaches onSuccess.
        if (error != null) {
            callback.onFailure(error);
        } else {
            callback.onSuccess(result);
        }
    }
}
