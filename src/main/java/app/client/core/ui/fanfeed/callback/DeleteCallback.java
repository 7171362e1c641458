/*
 * Ends a delete request for a comment in the main list. Success removes the comment from the
 * FanFeedAdapter; failure shows the Oops toast on the row's context.
 */
package app.client.core.ui.fanfeed.callback;

import android.widget.Toast;

import app.api.ApiCallback;
import app.client.core.ui.fanfeed.adapter.FanFeedAdapter;
import app.fab.AppUtils;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

import quarador.android.a049jalvarez.R;

/**
 * A deleted comment leaves the list.
 */
public class DeleteCallback implements ApiCallback {
    public final FanFeedCommentHolder holder;
    public final FanFeedAdapter adapter;
    public final FanFeedComment comment;

    public DeleteCallback(FanFeedCommentHolder holder, FanFeedAdapter adapter, FanFeedComment comment) {
        this.holder = holder;
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object result) {
        // A null adapter means there is nothing to update. The comment must be the same object the
        // adapter holds, because removeComment matches by reference.
        if (adapter != null) {
            adapter.removeComment(comment);
        }
    }

    @Override
    public void onFailure(Object error) {
        AppUtils.makeCustomToastById(holder.context, R.string.Oops, Toast.LENGTH_SHORT).show();
    }
}
