/*
 * Backs the fan feed RecyclerView. setItems replaces a private copy of the posts, and each row
 * inflates feed_item_fanfeed into a FanFeedHolder that binds one post and keeps this adapter for
 * removal requests. removePost only forwards to the application's event cache; the list here
 * changes only through setItems.
 */
package app.music.fan.ui.cards.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.main.core.ui.model.FanFeedBean;

import java.util.ArrayList;
import java.util.List;

import lib.app.music.ui.hub.HubFragment;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

import quarador.android.a049jalvarez.R;

/**
 * The fan feed list: one FanFeedHolder card per post of the fan-feed cache.
 */
public class FeedAdapter extends RecyclerView.Adapter<FanFeedHolder> {
    public HubFragment fragment;
    public List<FanFeedBean> items = new ArrayList<>();

    public FeedAdapter(HubFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(List<FanFeedBean> posts) {
        // Copies the list so later edits to the caller's list can't change rows without a notify;
        // null gives an empty feed.
        items = posts == null ? new ArrayList<>() : new ArrayList<>(posts);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Drops a deleted or hidden post from the cache, whose list update reaches this adapter.
     */
    public void removePost(FanFeedBean post) {
        SysApplication.instance.getEventCache().removeFeedByPostId(post);
    }

    @Override
    public FanFeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder receives the adapter so its callbacks can reach removePost.
        return new FanFeedHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_fanfeed, parent, false));
    }

    @Override
    public void onBindViewHolder(FanFeedHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
