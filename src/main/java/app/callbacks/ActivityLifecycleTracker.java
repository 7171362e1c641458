/*
 * Counts started activities in the shared app object to tell when the whole app moves to the
 * foreground or the background. On the first start, it reports the foreground to the server if a
 * user is signed in, logs an analytics event and sends a broadcast carrying the package name. On
 * the last stop, it logs a background event and refreshes the notification. It also records the
 * most recently resumed activity on the app object.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.api.ApiManager;
import app.fab.NotificationHelper;
import app.fab.UserPrefs;
import app.net.ApiResponseCallback;

import mobi.quarador.music.standard.application.SysApplication;

import timber.log.Timber;
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final SysApplication app;

    public ActivityLifecycleTracker(SysApplication application) {
        this.app = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // platformId serves as the started-activity counter here: each start adds one and each
        // stop takes one away. When one activity opens another, the new one starts before the old
        // one stops, so the count does not drop to zero in between.
        app.platformId++;
        // The first started activity means the app came to the foreground
        if (app.platformId == 1) {

            long userId = UserPrefs.instance.getUserId();
            // Only a positive stored user id counts as signed in. Without one, no request is sent,
            // but the analytics event and the broadcast still go out.
            if (userId > 0) {
                final String userUrl = AppHelper.getApiBaseUrl() + "/activity/activity/v1/memberAppProfiles/" + userId + "/foreground";

                Timber.d("URL: " + userUrl);

                ApiManager.getInstance().getActivityService().activityForeground(userUrl).enqueue(new ApiResponseCallback());
            }

            SysApplication.instance.getAnalyticsTracker().logEvent("AppInForeground");
            Intent intent = new Intent("mobi.quarador.music.standard.CLOSEACTIVE")
                    .putExtra("mobi.quarador.music.standard.CLOSEACTIVE", SysApplication.instance.getAppPackageName());
            app.sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Timber.d("ActivityLifeCycle - onActivityResumed - activity: " + activity);
        // Keeps a reference to the last resumed activity; nothing in this class clears it on pause
        // or destroy.
        app.currentActivity = activity;
    }


    @Override
    public void onActivityPaused(Activity activity) {
        Timber.d("ActivityLifeCycle - onActivityPaused - activity: " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        app.platformId--;
        if (app.platformId == 0) {
            SysApplication.instance.getAnalyticsTracker().logEvent("AppInBackground");
            NotificationHelper.instance.updateNotification();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.d("ActivityLifeCycle - onActivityDestroyed - activity: " + activity);
    }
}
