/*
 * Holds a comment row's block listener, the comment and both reason strings until the user answers
 * the block dialog. Either answer ends in BlockClickListener.blockUser with the same listener and
 * comment, and only the reason passed differs.
 */
package app.client.core.ui.fanfeed.callback;

import app.fab.ConfirmCallback2;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

/**
 * The block dialog's two buttons are the two reasons: negative spam, positive abusive.
 */
public class SpamBlockCallback implements ConfirmCallback2 {
    public final FanFeedCommentHolder.BlockClickListener listener;
    public final FanFeedComment comment;
    public final String spamReason;
    public final String abusiveReason;

    public SpamBlockCallback(FanFeedCommentHolder.BlockClickListener listener, FanFeedComment comment,
                             String spamReason, String abusiveReason) {
        this.listener = listener;
        this.comment = comment;
        this.spamReason = spamReason;
        this.abusiveReason = abusiveReason;
    }

    @Override
    public void onConfirm() {
        FanFeedCommentHolder.BlockClickListener.blockUser(listener, comment, abusiveReason);
    }

    @Override
    public void onCancel() {
        // Cancel is not a dismissal here; it still blocks, with the spam reason.
        FanFeedCommentHolder.BlockClickListener.blockUser(listener, comment, spamReason);
    }
}
