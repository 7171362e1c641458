/*
 * Drives the post screen while a star is given: onAction turns loading on and off around the
 * request, and onBoosted refreshes the count and opens the boost menu.
 */
package fan.app.core.screens;

import app.music.core.ui.widget.boost.BoostAction;
import app.music.core.ui.widget.boost.BoostListener;

import java.util.HashMap;

import mobi.quarador.music.standard.FanFeedSingleActivity;

/**
 * The first star on a post: loading while the request runs, then the counts and the boost menu.
 */
public class FirstBoostCallback implements BoostListener {
    public final FanFeedSingleActivity activity;

    public FirstBoostCallback(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(BoostAction action, HashMap<String, Object> params) {
        if (action == BoostAction.REQUEST_START) {
            FanFeedSingleActivity.setLoadingFor(activity, true);
        } else if (action == BoostAction.FINISH || action == BoostAction.FAIL) {
            FanFeedSingleActivity.setLoadingFor(activity, false);
            // Only the key's presence counts, so "isNoCredit" mapped to false still opens the
            // boost menu.
            if (params != null && params.containsKey("isNoCredit")) {
                FanFeedSingleActivity.showBoostFor(activity);
            }
        }
    }

    @Override
    public void onBoosted(int stars) {
        FanFeedSingleActivity.setLoadingFor(activity, false);
        FanFeedSingleActivity.refreshStarCount(activity);
        FanFeedSingleActivity.showBoostFor(activity);
    }
}
