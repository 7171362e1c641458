package lib.app.music.player.adapter;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lib.app.music.player.library.PlaylistItem;

import quarador.android.a049jalvarez.R;

/**
 * The playlist drawer's list: one group, the player's queue, with one row per item.
 */
public class PlaylistAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return queue.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return context.getString(R.string.playlist_queue);
    }

    /**
     * The item of the queue at that row, or null past the end.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition != 0 || childPosition < 0 || childPosition >= queue.size()) {
            return null;
        }
        PlaylistItem item = new PlaylistItem();
        CharSequence title = queue.get(childPosition).getDescription().getTitle();
        item.name = title == null ? null : title.toString();
        return item;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return queue.get(childPosition).getQueueId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, ((PlaylistItem) getChild(groupPosition, childPosition)).name,
                convertView, parent);
    }

    private View row(int layout, Object text, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text == null ? null : text.toString());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
