/*
 * Rebuilds its two row lists from MusicLibrary each time notifyDataSetChanged runs, then serves
 * them to an ExpandableListView. Group positions pick a list, child positions index into it, and
 * every row is a stock one-line text layout. Ids are plain positions, which is why stable ids are
 * off.
 */
package lib.app.music.player.adapter;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lib.app.music.player.library.MusicLibrary;
import lib.app.music.player.library.PlaylistItem;

import quarador.android.a049jalvarez.R;

/**
 * The playlist drawer's list over the music library: group 0 holds the app's songs, group 1
 * ("MyMusic") the device's music, or a row that loads it.
 */
public class PlaylistAdapter extends BaseExpandableListAdapter {
    public static final String SONGS = "Songs";
    public static final String MY_MUSIC = "MyMusic";

    public Context context;
    /**
     * Public, and swapped for new lists on every rebuild, so a reference held from before goes
     * stale.
     */
    public List<PlaylistItem> songs = new ArrayList<>();
    public List<PlaylistItem> myMusic = new ArrayList<>();

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reads the library again; device music is the items with a content URI.
     */
    @Override
    public void notifyDataSetChanged() {
        songs = new ArrayList<>();
        myMusic = new ArrayList<>();
        for (MediaMetadataCompat song : MusicLibrary.instance.getItems()) {
            // A songs-folder file has an id starting with file: and lands in songs; a MediaStore
            // track's id starts with content: and lands in myMusic.
            boolean device = song.getDescription().getMediaId().startsWith("content:");
            (device ? myMusic : songs).add(item(device ? MY_MUSIC : SONGS, song));
        }
        // Without the storage permission no device music was read, so myMusic holds only this
        // placeholder with no name and no song, which shows as the load row.
        if (!MusicLibrary.instance.deviceMusic) {
            myMusic.add(item(null, null));
        }
        // Called last so observers see the finished lists.
        super.notifyDataSetChanged();
    }

    static PlaylistItem item(String name, MediaMetadataCompat song) {
        PlaylistItem item = new PlaylistItem();
        item.name = name;
        item.song = song;
        return item;
    }

    List<PlaylistItem> group(int groupPosition) {
        // Any position other than 0 maps to myMusic.
        return groupPosition == 0 ? songs : myMusic;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return group(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Header text comes from string resources: the queue title for group 0 and the my-music
        // title otherwise.
        return context.getString(groupPosition == 0 ? R.string.playlist_queue : R.string.playlist_my_music);
    }

    /**
     * The row at that position, or null past the end.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<PlaylistItem> items = group(groupPosition);
        return childPosition >= 0 && childPosition < items.size() ? items.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift whenever the lists rebuild, so they cannot be reported
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PlaylistItem item = (PlaylistItem) getChild(groupPosition, childPosition);
        // The placeholder gets the load label; a song with no title shows empty text.
        Object text = item.song == null ? context.getString(R.string.playlist_load_my_music)
                : item.song.getDescription().getTitle();
        return row(android.R.layout.simple_list_item_1, text, convertView, parent);
    }

    private View row(int layout, Object text, View convertView, ViewGroup parent) {
        // ExpandableListView recycles group and child rows as separate view types, so a
        // convertView already has the layout asked for.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text == null ? null : text.toString());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Must be true: the list reports child taps, and so PlaylistView's click listener runs,
        // only for selectable children.
        return true;
    }
}
