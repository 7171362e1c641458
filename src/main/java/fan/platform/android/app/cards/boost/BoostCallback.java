/*
 * A boost-menu listener tied to one feed card and its post. A failed boost that carries the
 * isNoCredit key shows the no-stars toast. A finished boost redraws the card's star board from the
 * newest copy of the post held by the data manager.
 */
package fan.platform.android.app.cards.boost;

import android.widget.Toast;

import app.fab.AppUtils;
import app.music.core.ui.widget.boost.BoostAction;
import app.music.core.ui.widget.boost.BoostListener;

import fan.platform.android.app.model.FeedBean;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;

import quarador.android.a049jalvarez.R;

/**
 * A boost from a feed card: the card's star board shows the new counts.
 */
public class BoostCallback implements BoostListener {
    public final NotzzListViewHolder holder;
    public final FeedBean post;

    public BoostCallback(NotzzListViewHolder holder, FeedBean post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void onAction(BoostAction action, HashMap<String, Object> params) {
        // All other actions, and failures without that key, are ignored.
        if (action == BoostAction.FAIL && params != null && params.containsKey("isNoCredit")) {
            AppUtils.makeCustomToastById(holder.itemView.getContext(), R.string.boost_no_stars, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBoosted(int stars) {
        // Falls back to the post held here when the data manager has nothing under its id.
        FeedBean latest = SysApplication.getInstance().getDataManager().getPost(post.getPostId());
        holder.bindStarboard(latest != null ? latest : post);
    }
}
