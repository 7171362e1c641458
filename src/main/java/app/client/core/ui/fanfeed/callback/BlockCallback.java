/*
 * A ConfirmCallback2 for a block dialog. Confirming hands the stored userId to the notification
 * manager's blockUser, and cancelling does nothing. The user id is fixed at construction, so the
 * choice applies to that user even if the row is rebound.
 */
package app.client.core.ui.fanfeed.callback;

import app.fab.ConfirmCallback2;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

/**
 * Confirms hiding a commenter: their comments show as blocked from then on.
 */
public class BlockCallback implements ConfirmCallback2 {
    public final FanFeedCommentHolder holder;
    public final long userId;

    public BlockCallback(FanFeedCommentHolder holder, long userId) {
        this.holder = holder;
        this.userId = userId;
    }

    @Override
    public void onConfirm() {
        SysApplication.instance.getNotificationManager().blockUser(userId);
    }

    @Override
    public void onCancel() {
    }
}
