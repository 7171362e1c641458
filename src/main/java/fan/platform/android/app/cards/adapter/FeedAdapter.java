/*
 * A RecyclerView adapter for the artist feed that keeps its own copy of the post list. Each
 * FeedBean is bound to a NotzzListViewHolder card inflated from feed_item_notzz. Holders receive
 * the adapter itself and call back into it for the tap-here hint and for boosting. applyBoost
 * reads the user's stars on the post and builds a star record through buildBoostRequest. It then
 * opens the boost menu in a popup at the bottom of the window, with a BoostCallback that redraws
 * the card.
 */
package fan.platform.android.app.cards.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fab.BoostManager;
import app.fab.FanFeedUtils;
import app.fab.UserPrefs;
import app.main.core.ui.model.FanStar;
import fan.platform.android.app.cards.boost.BoostCallback;
import fan.platform.android.app.model.FeedBean;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;

import quarador.android.a049jalvarez.R;

/**
 * The artist feed list: one NotzzListViewHolder card per post.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public NotzzFragment fragment;
    public Activity activity;
    public Handler handler;
    /**
     * Typed as Object, so entries other than FeedBean can sit in the list; onBindViewHolder binds
     * only FeedBean entries and leaves other holders as they are.
     */
    public List<Object> items = new ArrayList<>();

    public FeedAdapter(NotzzFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        // The no-argument Handler binds to the Looper of the thread that builds the adapter.
        this.handler = new Handler();
    }

    public void setItems(List<?> posts) {
        // The caller's list is copied, so its later changes reach the adapter only through another
        // setItems call. Null clears the feed.
        items = posts == null ? new ArrayList<>() : new ArrayList<>(posts);
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    public Object getItem(int position) {
        // Out-of-range positions, such as -1 or items.size(), give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * The tap-here hint goes away, for good, once it is tapped.
     */
    public void attachTapHere(TextView tapHere) {
        tapHere.setOnClickListener(v -> {
            // The application-wide flag is cleared first; only the tapped view is hidden, and
            // other visible hints stay until those cards are rebound.
            SysApplication.instance.setTapHere(false);
            v.setVisibility(View.GONE);
        });
    }

    /**
     * The current user's star record on the post, seeded with the given count.
     */
    public FanStar buildBoostRequest(long postId, int seed) {
        long userId = UserPrefs.instance.getUserId();
        // Reuses the record cached under the key (0, postId, userId), so repeated boosts on one
        // post share one object. On a miss, a new record is initialised and cached under the same
        // key.
        FanStar star = SysApplication.instance.getFeedItem(0, postId, userId);
        if (star == null) {
            star = new FanStar();
            star.postId = postId;
            star.userId = userId;
            star.init();
            SysApplication.instance.putFeedItem(0, postId, userId, star);
        }
        // The seed overwrites the count on both new and cached records; for example, a cached
        // record holding 5 that is called with seed 3 now holds 3.
        star.superstarCount = seed;
        return star;
    }

    /**
     * Opens the boost menu for a post the user has already starred; a boost refreshes the card.
     */
    public void applyBoost(NotzzListViewHolder holder, FeedBean post) {
        int myStars = post.getMe() != null ? post.getMe().getBoosted() : 0;
        int top = FanFeedUtils.getBoostTop1Stars(FanFeedUtils.getFirstSuperstarOfPost(post),
                UserPrefs.instance.getUserId(), myStars);
        int tens = FanFeedUtils.getBalanceTens();
        BoostCallback callback = new BoostCallback(holder, post);
        PopupWindow popup = FanFeedUtils.showBoostOptionPopup(activity);
        // When top is 0 or less, the top slot gets no listener, and the tens slot gets one only
        // when the balance is positive. The last slot always gets the callback, and one callback
        // instance serves every slot.
        BoostManager.getInstance().showBoost(activity, buildBoostRequest(post.getPostId(), myStars), popup,
                top, top <= 0 ? null : callback, tens, tens > 0 ? callback : null, callback);
        // The popup is shown only after showBoost has set it up, anchored to the decor view at the
        // bottom with no offset.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotzzListViewHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_notzz, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof FeedBean) {
            ((NotzzListViewHolder) holder).bindModel((FeedBean) item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
