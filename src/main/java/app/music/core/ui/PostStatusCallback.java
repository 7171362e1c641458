/*
 * Handles the refetched post. In both outcomes it first sends the notify-enable broadcast with
 * false. On success, if the response is a post and the activity is still open, it stores the post
 * in the data manager, makes it the activity's post and reloads the screen through initData.
 */
package app.music.core.ui;

import app.api.ApiCallback;

import fan.platform.android.app.model.FeedBean;

import io.swagger.client.feed.model.FeedGetPostResponse;

import mobi.quarador.music.standard.TutorialActivity;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * The post fetched again after sign-in: the screen shows it as the signed-in user sees it.
 */
public class PostStatusCallback implements ApiCallback {
    public final TutorialActivity activity;

    public PostStatusCallback(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        SysApplication.instance.sendNotifyEnableBroadcast(false);
        // A finishing activity, or a response that is not a post, gets no update, but the
        // broadcast has already gone out.
        if (result instanceof FeedGetPostResponse && !activity.isFinishing()) {
            FeedBean post = new FeedBean(((FeedGetPostResponse) result).getData());
            SysApplication.instance.getDataManager().updatePost(post);
            activity.post = post;
            activity.initData();
        }
    }

    @Override
    public void onFailure(Object error) {
        SysApplication.instance.sendNotifyEnableBroadcast(false);
    }
}
