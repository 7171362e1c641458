/*
 * Binds the shared PlaylistAdapter to MainActivity's expandable list and keeps it current. attach
 * registers for EventBus events and wires taps, each playlistChanged event rebuilds the adapter on
 * the main thread, and release undoes the registration and empties the lists. One eager instance
 * serves the whole app.
 */
package lib.app.music.player;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.ExpandableListView;

import lib.app.music.player.adapter.PlaylistAdapter;
import lib.app.music.player.library.PlaylistItem;
import lib.app.music.ui.event.EventType;
import lib.app.music.ui.event.PlaylistEvent;
import lib.app.music.ui.playback.MediaBrowserHelper;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills MainActivity's playlist drawer with the music library: a tapped song is played, and the
 * "load my music" row asks for the storage permission.
 */
public class PlaylistView {
    /**
     * Built when the class is first used, so SysApplication.appContext must already be set by
     * then.
     */
    public static PlaylistView instance = new PlaylistView();

    public boolean initialized;
    public Context context;
    public PlaylistAdapter adapter;

    public PlaylistView() {
        context = SysApplication.appContext;
        adapter = new PlaylistAdapter(context);
    }

    public void init(Context context) {
        // Replaces only this object's context; the adapter keeps the one it was built with.
        this.context = context;
    }

    public void attach(Activity activity) {
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ExpandableListView list = ((MainActivity) activity).lvPlaylist;
        // Already bound: return early, so a repeat attach neither rebuilds the lists nor stacks
        // listeners.
        if (list.getExpandableListAdapter() == adapter) {
            return;
        }
        refresh();
        list.setAdapter(adapter);
        list.setOnChildClickListener((parent, v, group, child, id) -> {
            PlaylistItem item = (PlaylistItem) adapter.getChild(group, child);
            MediaControllerCompat.TransportControls controls = MediaBrowserHelper.instance.getTransportControls();
            // A row without a song is the load-my-music placeholder; tapping it asks for the
            // storage permission instead of playing.
            if (item.song == null) {
                EventBus.getDefault().post(new PlaylistEvent(EventType.requestStoragePermission));
            } else if (controls != null) {
                controls.playFromMediaId(item.song.getDescription().getMediaId(), null);
            }
            return true;
        });
        list.expandGroup(0);
    }

    /**
     * MAIN delivery lets the adapter change safely for the UI whichever thread called
     * MusicLibrary.loadLocal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaylistEvent(PlaylistEvent event) {
        if (event.type == EventType.playlistChanged) {
            refresh();
        }
    }

    /**
     * Reads the library again.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void release() {
        // Unregisters first so no playlistChanged event refills the lists after they are emptied;
        // invalidated tells the list its data is gone.
        EventBus.getDefault().unregister(this);
        adapter.songs.clear();
        adapter.myMusic.clear();
        adapter.notifyDataSetInvalidated();
    }
}
