/*
 * Hides the open post through FanFeedSingleActivity.hidePostFor when the hide dialog is confirmed;
 * cancelling does nothing, so the post stays visible.
 */
package fan.app.core.screens;

import app.fab.ConfirmCallback2;
import app.main.core.ui.model.FanFeedBean;

import mobi.quarador.music.standard.FanFeedSingleActivity;

public class HidePostConfirmCallback implements ConfirmCallback2 {
    public final FanFeedSingleActivity activity;
    public final FanFeedBean feed;

    public HidePostConfirmCallback(FanFeedSingleActivity activity, FanFeedBean feed) {
        this.activity = activity;
        this.feed = feed;
    }

    @Override
    public void onConfirm() {
        FanFeedSingleActivity.hidePostFor(activity, feed);
    }

    @Override
    public void onCancel() {
    }
}
