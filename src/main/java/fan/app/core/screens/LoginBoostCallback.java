/*
 * Runs after sign-in on the post screen: a FanFeedSuperstar result updates fanFeed.myStars, and
 * both success and failure go on to runPending.
 */
package fan.app.core.screens;

import app.api.ApiCallback;
import app.callbacks.ActionCallback;

import io.swagger.client.fanfeed.model.FanFeedSuperstar;

import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * After sign-in: the user's stars on the post, then the action that waited for the sign-in.
 */
public class LoginBoostCallback implements ApiCallback {
    public final FanFeedSingleActivity activity;

    public LoginBoostCallback(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof FanFeedSuperstar && activity.fanFeed != null) {
            Integer stars = ((FanFeedSuperstar) result).getSuperstar();
            // A null superstar count is stored as 0.
            activity.fanFeed.myStars = stars == null ? 0 : stars;
            FanFeedSingleActivity.refreshStarCount(activity);
        }
        runPending();
    }

    @Override
    public void onFailure(Object error) {
        runPending();
    }

    void runPending() {
        SysApplication.instance.sendNotifyEnableBroadcast(false);
        ActionCallback pending = activity.callback;
        // Clearing the field before invoking makes the waiting action run only once, and a
        // callback set during invoke is not wiped afterwards.
        activity.callback = null;
        if (pending != null) {
            pending.invoke();
        }
    }
}
