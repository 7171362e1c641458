/*
 * Handles the response to a card's translation request, carrying the card, the post's content, the
 * post, its id and a name through to FanFeedHolder.toggleTranslation.
 */
package app.music.fan.ui.cards.holder;

import android.view.View;

import app.fab.TranslationManager;
import app.main.core.ui.model.FanFeedBean;

import io.swagger.client.fanfeed.model.FanFeedContent;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

import shared.net.request.RequestHelper;

/**
 * The post's translation arrived (null when it failed): it shows in place of the original.
 */
public class TranslationCallback implements RequestHelper.ResponseCallback {
    public final FanFeedHolder holder;
    public final FanFeedContent content;
    public final FanFeedBean post;
    public final long postId;
    public final String name;

    public TranslationCallback(FanFeedHolder holder, FanFeedContent content, FanFeedBean post, long postId, String name) {
        this.holder = holder;
        this.content = content;
        this.post = post;
        this.postId = postId;
        this.name = name;
    }

    @Override
    public void onResponse(Object body) {
        // Whatever the outcome, the spinner goes away and the translate control shows again.
        holder.pbTranslate.setVisibility(View.GONE);
        holder.tvTranslate.setVisibility(View.VISIBLE);
        // The card switches only when putTranslation accepts the body; otherwise the original text
        // stays.
        if (TranslationManager.putTranslation(content, body)) {
            FanFeedHolder.toggleTranslation(holder, post, postId, content, name);
        }
    }
}
