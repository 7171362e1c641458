/*
 * Shows the media controller's current item (title, artist and art) plus a play or pause button,
 * and turns taps into playback commands or playlist events on the EventBus. onCreateView binds the
 * views and calls reload. reload reads the controller held by MediaBrowserHelper.instance and
 * feeds onMetadataChanged and onPlaybackStateChanged. Those two are public and can be called again
 * on later changes, but both do nothing until the views exist. The play button asks isPlaying for
 * the current state and sends pause or play through the transport controls.
 */
package mobi.quarador.music.standard.mainView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lib.app.music.player.library.MusicLibrary;
import lib.app.music.ui.event.EventType;
import lib.app.music.ui.event.PlaylistEvent;
import lib.app.music.ui.playback.MediaBrowserHelper;

import org.greenrobot.eventbus.EventBus;

import quarador.android.a049jalvarez.R;

/**
 * The player page: art, title and artist of the current item, and play/pause. A tap on the art
 * opens or closes the playlist.
 */
public class ImageFragment extends Fragment {
    public ImageView ivArt;
    public TextView tvTitle;
    public TextView tvArtist;
    public ImageView ivPlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ivArt = view.findViewById(R.id.ivPlayerArt);
        tvTitle = view.findViewById(R.id.tvPlayerTitle);
        tvArtist = view.findViewById(R.id.tvPlayerArtist);
        ivPlay = view.findViewById(R.id.ivPlayerPlay);
        ivPlay.setOnClickListener(v -> togglePlayback());
        // Art taps never touch playback; they only post togglePlaylist for whichever subscriber
        // shows the playlist.
        ivArt.setOnClickListener(v -> EventBus.getDefault().post(new PlaylistEvent(EventType.togglePlaylist)));
        // Fills the new views at once, so the page is right even if no change arrives after it is
        // shown.
        reload(false);
        return view;
    }

    /**
     * Shows the controller's current item and state again.
     */
    public void reload(boolean force) {
        MediaControllerCompat controller = MediaBrowserHelper.instance.getController();
        // A null controller becomes null metadata here and a not-playing state in isPlaying, so
        // the page shows its placeholder art and the play icon.
        onMetadataChanged(controller == null ? null : controller.getMetadata());
        onPlaybackStateChanged();
    }

    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Guards calls made before onCreateView. tvTitle is set together with the other views, so
        // checking it stands for all of them.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        tvArtist.setText(metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // With null metadata, or metadata without album art, the notzz_icon drawable replaces any
        // art left from the previous item.
        Bitmap art = metadata == null ? null : metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
        if (art != null) {
            ivArt.setImageBitmap(art);
        } else {
            ivArt.setImageResource(R.drawable.notzz_icon);
        }
    }

    public void onPlaybackStateChanged() {
        if (ivPlay != null) {
            // The icon shows the action a tap will take: pause while playing, play otherwise.
            ivPlay.setImageResource(isPlaying() ? R.drawable.notzz_nav_pause : R.drawable.notzz_nav_play);
        }
    }

    private boolean isPlaying() {
        MediaControllerCompat controller = MediaBrowserHelper.instance.getController();
        PlaybackStateCompat state = controller == null ? null : controller.getPlaybackState();
        // Only STATE_PLAYING counts. Paused, buffering, stopped or a missing state all read as not
        // playing, so togglePlayback sends play for them.
        return state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * With no music in the library, the playlist opens instead, where the device's music can be
     * loaded.
     */
    private void togglePlayback() {
        MediaControllerCompat.TransportControls controls = MediaBrowserHelper.instance.getTransportControls();
        // The library check comes before the controls check, so an empty library opens the
        // playlist even when there are no transport controls.
        if (MusicLibrary.instance.getItems().isEmpty()) {
            EventBus.getDefault().post(new PlaylistEvent(EventType.openPlaylist));
            return;
        }
        if (controls == null) {
            return;
        }
        if (isPlaying()) {
            controls.pause();
        } else {
            controls.play();
        }
    }
}
