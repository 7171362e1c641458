/*
 * Hides a post from its card once the user confirms the hide dialog, by calling
 * FanFeedHolder.hidePostFor; cancelling leaves the post as it is, since onCancel does nothing.
 */
package app.music.fan.ui.cards.holder;

import app.fab.ConfirmCallback2;
import app.main.core.ui.model.FanFeedBean;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

public class HidePostCallback implements ConfirmCallback2 {
    public final FanFeedHolder holder;
    public final FanFeedBean post;

    public HidePostCallback(FanFeedHolder holder, FanFeedBean post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void onConfirm() {
        FanFeedHolder.hidePostFor(holder, post);
    }

    @Override
    public void onCancel() {
    }
}
