package lib.app.music.player;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import lib.app.music.player.adapter.PlaylistAdapter;
import lib.app.music.ui.playback.MediaBrowserHelper;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * Fills MainActivity's playlist drawer with the player's queue; a tapped row is played.
 */
public class PlaylistView {
    public static PlaylistView instance = new PlaylistView();

    public boolean initialized;
    public Context context;
    public PlaylistAdapter adapter;

    public PlaylistView() {
        context = SysApplication.appContext;
        adapter = new PlaylistAdapter(context);
    }

    public void init(Context context) {
        this.context = context;
    }

    public void attach(Activity activity) {
        ExpandableListView list = ((MainActivity) activity).lvPlaylist;
        if (list.getExpandableListAdapter() == adapter) {
            return;
        }
        list.setAdapter(adapter);
        list.setOnChildClickListener((parent, v, group, child, id) -> {
            MediaControllerCompat.TransportControls controls = MediaBrowserHelper.instance.getTransportControls();
            if (controls != null) {
                controls.skipToQueueItem(id);
            }
            return true;
        });
        refresh();
    }

    /**
     * Reads the queue again from the player.
     */
    public void refresh() {
        MediaControllerCompat controller = MediaBrowserHelper.instance.getController();
        List<MediaSessionCompat.QueueItem> queue = controller == null ? null : controller.getQueue();
        adapter.queue = queue == null ? new ArrayList<>() : new ArrayList<>(queue);
        adapter.notifyDataSetChanged();
    }

    public void release() {
        adapter.queue = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }
}
