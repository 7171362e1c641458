/*
 * Finishes a card's block request. On both paths the card's progress indicator is turned off
 * first; success then removes the post through the adapter, and failure shows the Oops toast and
 * leaves the post in place.
 */
package app.music.fan.ui.cards.holder;

import android.widget.Toast;

import app.api.ApiCallback;
import app.fab.AppUtils;
import app.main.core.ui.model.FanFeedBean;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

import quarador.android.a049jalvarez.R;

/**
 * End of blocking a post's author from the list: the post leaves the list.
 */
public class BlockUserCallback implements ApiCallback {
    public final FanFeedHolder holder;
    public final FanFeedBean post;

    public BlockUserCallback(FanFeedHolder holder, FanFeedBean post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void onSuccess(Object result) {
        FanFeedHolder.toggleProgress(holder, false);
        // Goes through the adapter, which hands the post to the event cache.
        holder.adapter.removePost(post);
    }

    @Override
    public void onFailure(Object error) {
        FanFeedHolder.toggleProgress(holder, false);
        AppUtils.makeCustomToastById(holder.context, R.string.Oops, Toast.LENGTH_SHORT).show();
    }
}
