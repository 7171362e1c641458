/*
 * Handles the result of a post request. Success disables the constraint on the local post, saves
 * the post through the data manager, clears the loading dialog and logs a credit-consumption event
 * with the post id and the request code. Failure clears the dialog and shows API errors on the
 * given activity.
 */
package app.callbacks;

import android.app.Activity;

import app.analytics.Analytics;
import app.api.ApiCallback;
import fan.platform.android.app.model.FeedBean;
import app.fab.HelperUtil;
import app.analytics.AnalyticsEvent;
import app.net.dialog.LoadingDialog;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

import timber.log.Timber;
public class PostCallback implements ApiCallback {

    public final SysApplication app;
    public final FeedBean post;
    public final int requestCode;
    public final Activity activity;

    /**
     * requestForFreeCredit is stored as requestCode and later logged as the credit type.
     */
    public PostCallback(SysApplication application, FeedBean post, int requestForFreeCredit, Activity activity) {
        app = application;
        this.post = post;
        requestCode = requestForFreeCredit;
        this.activity = activity;
    }

    @Override
    public void onFailure(Object error) {

        Timber.e("Feed_unconstraintPost - onError");

        HelperUtil.setLoadingDialog((LoadingDialog) null);

        // Errors of any other type are only logged, with nothing shown.
        if (error instanceof ApiException) {
            AppHelper.showApiError(activity, (ApiException) error);
        }
    }

    @Override
    public void onSuccess(Object resObj) {

        Timber.d("Feed_unconstraintPost - onSuccess");

        post.getConstraint().setEnabled(false);

        app.getDataManager().updatePost(post);

        HelperUtil.setLoadingDialog((LoadingDialog) null);

        Analytics analytics = SysApplication.instance.getAnalyticsTracker();
        AnalyticsEvent params = new AnalyticsEvent();
        // getPostId is unboxed here, so a post without an id throws a NullPointerException.
        params.setPostId(post.getPostId().longValue());
        params.setCreditType(requestCode);
        analytics.logEvent("CreditPostConsume", params);
    }
}
