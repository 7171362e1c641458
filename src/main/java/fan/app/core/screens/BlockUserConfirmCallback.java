/*
 * Sends the post screen's block request through FanFeedSingleActivity.sendOaRequest with the
 * reason for the pressed button, as BlockReasonCallback does for list cards.
 */
package fan.app.core.screens;

import app.fab.ConfirmCallback2;
import app.main.core.ui.model.FanFeedBean;

import mobi.quarador.music.standard.FanFeedSingleActivity;

/**
 * The block dialog's two buttons are the two reasons: negative spam, positive abusive.
 */
public class BlockUserConfirmCallback implements ConfirmCallback2 {
    public final FanFeedSingleActivity activity;
    public final FanFeedBean feed;
    public final String spamReason;
    public final String abusiveReason;

    public BlockUserConfirmCallback(FanFeedSingleActivity activity, FanFeedBean feed, String spamReason, String abusiveReason) {
        this.activity = activity;
        this.feed = feed;
        this.spamReason = spamReason;
        this.abusiveReason = abusiveReason;
    }

    @Override
    public void onConfirm() {
        FanFeedSingleActivity.sendOaRequest(activity, feed, abusiveReason);
    }

    @Override
    public void onCancel() {
        FanFeedSingleActivity.sendOaRequest(activity, feed, spamReason);
    }
}
