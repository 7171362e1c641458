/*
 * Receives the translation response for one comment or reply and restores the row's translate
 * controls. The fields capture, when the request is made, everything switchTranslate needs to
 * redraw the text. The row is switched only when TranslationManager.putTranslation accepts the
 * body.
 */
package app.client.core.ui.fanfeed.callback;

import android.view.View;
import android.widget.EditText;

import app.analytics.AnalyticsEvent;
import app.fab.TranslationManager;

import io.swagger.client.fanfeed.model.FanFeedContent;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

import shared.net.request.RequestHelper;

/**
 * A comment's or reply's translation arrived (null when it failed): it shows in place of the
 * original.
 */
public class TranslationCallback implements RequestHelper.ResponseCallback {
    public final FanFeedCommentHolder holder;
    public final FanFeedContent content;
    public final String name;
    public final EditText editText;
    public final View.OnClickListener listener;
    public final long commentId;
    public final String eventName;
    public final AnalyticsEvent event;

    public TranslationCallback(FanFeedCommentHolder holder, FanFeedContent content, String name, EditText editText,
                               View.OnClickListener listener, long commentId, String eventName, AnalyticsEvent event) {
        this.holder = holder;
        this.content = content;
        this.name = name;
        this.editText = editText;
        this.listener = listener;
        this.commentId = commentId;
        this.eventName = eventName;
        this.event = event;
    }

    @Override
    public void onResponse(Object body) {
        // The spinner is hidden and the translate button shown on every response, including a
        // failed one, so the row never stays in the loading state.
        holder.pbTranslate.setVisibility(View.GONE);
        holder.translateTextView.setVisibility(View.VISIBLE);
        // When putTranslation returns false, the row keeps the original text.
        if (TranslationManager.putTranslation(content, body)) {
            FanFeedCommentHolder.switchTranslate(holder, content, name, editText, listener, commentId, eventName, event);
        }
    }
}
