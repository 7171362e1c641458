/*
 * Handles the result of a translation request on the single-post screen. The translate spinner and
 * button are always reset. The body then goes to TranslationManager, and the shown text is
 * switched only when putTranslation reports success.
 */
package fan.app.core.screens;

import android.view.View;

import app.fab.TranslationManager;

import io.swagger.client.fanfeed.model.FanFeedContent;

import mobi.quarador.music.standard.FanFeedSingleActivity;

import shared.net.request.RequestHelper;

/**
 * The post's translation arrived (null when it failed): it shows in place of the original.
 */
public class TranslateCallback implements RequestHelper.ResponseCallback {
    public final FanFeedSingleActivity activity;
    public final FanFeedContent content;
    public final String name;

    public TranslateCallback(FanFeedSingleActivity activity, FanFeedContent content, String name) {
        this.activity = activity;
        this.content = content;
        this.name = name;
    }

    @Override
    public void onResponse(Object body) {
        activity.pbTranslate.setVisibility(View.GONE);
        activity.tvTranslate.setVisibility(View.VISIBLE);
        // When putTranslation returns false the text is left as it was, but the spinner and button
        // have already been reset above, so the button is usable again.
        if (TranslationManager.putTranslation(content, body)) {
            FanFeedSingleActivity.switchTranslateFor(activity, content, name);
        }
    }
}
