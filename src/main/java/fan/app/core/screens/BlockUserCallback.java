/*
 * Finishes the post screen's block request. Loading is cleared on both paths; success shows
 * user_blocked and then closes the activity, while failure shows Oops and keeps the screen open.
 */
package fan.app.core.screens;

import android.widget.Toast;

import app.api.ApiCallback;
import app.fab.AppUtils;

import mobi.quarador.music.standard.FanFeedSingleActivity;

import quarador.android.a049jalvarez.R;

/**
 * End of blocking the post's author from the post screen: once blocked, the screen closes.
 */
public class BlockUserCallback implements ApiCallback {
    public final FanFeedSingleActivity activity;

    public BlockUserCallback(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        FanFeedSingleActivity.setLoadingFor(activity, false);
        AppUtils.makeCustomToastById(activity, R.string.user_blocked, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onFailure(Object error) {
        FanFeedSingleActivity.setLoadingFor(activity, false);
        AppUtils.makeCustomToastById(activity, R.string.Oops, Toast.LENGTH_SHORT).show();
    }
}
