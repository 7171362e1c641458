/*
 * Ends a block request started from a comment row's BlockClickListener. Both outcomes hide the
 * row's progress. Success redraws the holder's adapter; failure shows the Oops toast and leaves
 * the rows as they were.
 */
package app.client.core.ui.fanfeed.callback;

import android.widget.Toast;

import app.api.ApiCallback;
import app.fab.AppUtils;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

import quarador.android.a049jalvarez.R;

/**
 * End of blocking a commenter: the rows are drawn again, the author's now as blocked.
 */
public class BlockResultCallback implements ApiCallback {
    public final FanFeedCommentHolder.BlockClickListener listener;
    public final FanFeedComment comment;

    public BlockResultCallback(FanFeedCommentHolder.BlockClickListener listener, FanFeedComment comment) {
        this.listener = listener;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object result) {
        FanFeedCommentHolder.setProgressVisible(listener.holder, false);
        // The holder may have no adapter, in which case nothing is redrawn.
        if (listener.holder.adapter != null) {
            listener.holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object error) {
        FanFeedCommentHolder.setProgressVisible(listener.holder, false);
        AppUtils.makeCustomToastById(listener.holder.context, R.string.Oops, Toast.LENGTH_SHORT).show();
    }
}
