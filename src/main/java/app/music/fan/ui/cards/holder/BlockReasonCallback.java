/*
 * Turns the block dialog's answer into FanFeedHolder.blockUser on the card, passing the reason
 * string that matches the button pressed.
 */
package app.music.fan.ui.cards.holder;

import app.fab.ConfirmCallback2;
import app.main.core.ui.model.FanFeedBean;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

/**
 * The block dialog's two buttons are the two reasons: negative spam, positive abusive.
 */
public class BlockReasonCallback implements ConfirmCallback2 {
    public final FanFeedHolder holder;
    public final FanFeedBean post;
    public final String spamReason;
    public final String abusiveReason;

    public BlockReasonCallback(FanFeedHolder holder, FanFeedBean post, String spamReason, String abusiveReason) {
        this.holder = holder;
        this.post = post;
        this.spamReason = spamReason;
        this.abusiveReason = abusiveReason;
    }

    @Override
    public void onConfirm() {
        FanFeedHolder.blockUser(holder, post, abusiveReason);
    }

    /**
     * Cancel is not a dismissal here: it still blocks the user, with the spam reason.
     */
    @Override
    public void onCancel() {
        FanFeedHolder.blockUser(holder, post, spamReason);
    }
}
