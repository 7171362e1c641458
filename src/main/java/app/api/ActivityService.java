/*
 * Wraps the activity endpoints behind a lazily created ActivityApi. The two list queries run
 * through BaseService.execute and report on the main thread. The foreground and read marks instead
 * return an unexecuted Call that the caller enqueues.
 */
package app.api;

import io.swagger.client.activity.api.ActivityApi;

import app.fab.UserPrefs;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Activity API: the signed-in user's activity list and the foreground/read marks.
 */
public class ActivityService extends BaseService {
    public ActivityApi activityApi;
    public Retrofit retrofit;

    public ActivityService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        // The ticket is read now and fixed in this client, so a later ticket change needs another
        // refreshClient. Nulling the api makes api() recreate it from the new client.
        retrofit = build("activity/activity/v1", ApiManager.getInstance().getClientTicket());
        activityApi = null;
    }

    ActivityApi api() {
        if (activityApi == null) {
            activityApi = retrofit.create(ActivityApi.class);
        }
        return activityApi;
    }

    public void getActivities(final int page, final int limit, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getActivities(UserPrefs.instance.getUserId(), page, limit, null);
            }
        });
    }

    public void getActivitiesByType(final int type, final int page, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // Uses the same endpoint as getActivities, filtered by type instead of limited:
                // the limit goes as null here, and the type goes as null there.
                return api().getActivities(UserPrefs.instance.getUserId(), page, null, type);
            }
        });
    }

    /**
     * The caller builds the full URL and enqueues the call.
     */
    public Call<Object> activityForeground(String fullUrl) {
        return api().post(fullUrl);
    }

    public Call<Object> activityRead(String fullUrl) {
        return api().post(fullUrl);
    }
}
