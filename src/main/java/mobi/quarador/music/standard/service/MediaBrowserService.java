/*
 * Exposes the MusicLibrary items as one flat list of playable children and plays them in order
 * through a single MediaPlayer, driven by the MediaSession callback. The fields index, current,
 * player, prepared and started are shared by play, releasePlayer, setState and every callback, and
 * a new player replaces the old one on each play rather than being reused. play picks the item,
 * builds a player and prepares it asynchronously. The prepared listener starts playback, and
 * completion calls play again for the next item, wrapping at the end. setState publishes each
 * state to the session and decides foreground status and the notification.
 */
package mobi.quarador.music.standard.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import app.fab.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import lib.app.music.player.library.MusicLibrary;
import lib.app.music.ui.playback.PlaylistSync;

import timber.log.Timber;

/**
 * Plays the MusicLibrary items with one MediaPlayer behind a MediaSession. While playing it runs in
 * the foreground with the NotificationHelper notification.
 */
public class MediaBrowserService extends MediaBrowserServiceCompat {
    /**
     * Every client gets this same root, and onLoadChildren ignores the parent id, so any id
     * browses the full library.
     */
    private static final String ROOT_ID = "root";
    /**
     * Shared by startForeground and NotificationManager.notify, so the paused notification
     * replaces the playing one.
     */
    private static final int NOTIFICATION_ID = 1;

    public MediaSessionCompat session;
    public MediaPlayer player;
    public MediaMetadataCompat current;
    /**
     * Position of the current item in the MusicLibrary list; skips move it by one and play wraps
     * it into range.
     */
    public int index;
    /**
     * True only between the prepared listener and the next releasePlayer. During buffering player
     * is non-null while this is false, so player calls are gated on this flag.
     */
    public boolean prepared;
    /**
     * Set on the first play so startService runs once; onStop clears it, so the next play starts
     * the service again.
     */
    public boolean started;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "MediaBrowserService");
        session.setCallback(new SessionCallback());
        setSessionToken(session.getSessionToken());
        // current is still null here, so setState only clears foreground status and posts no
        // notification.
        setState(PlaybackStateCompat.STATE_NONE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Media button intents arrive as start commands and are routed to the session callback.
        MediaButtonReceiver.handleIntent(session, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // No extras, and the package and uid are not checked, so every client is accepted.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // Each library item becomes a playable MediaItem built from its description; an empty
        // library sends an empty list.
        for (MediaMetadataCompat metadata : MusicLibrary.instance.getItems()) {
            items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        result.sendResult(items);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        stopForeground(true);
        session.release();
        super.onDestroy();
    }

    /**
     * Works whether or not a player exists. Clearing prepared keeps setState and the callbacks
     * from calling into a released or missing player.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /**
     * Takes any integer, including index + 1 past the end or index - 1 below zero, and maps it
     * into the library.
     */
    public void play(int position) {
        List<MediaMetadataCompat> items = MusicLibrary.instance.getItems();
        // With an empty library nothing changes: index, current and the player stay as they were.
        if (items.isEmpty()) {
            return;
        }
        // The double modulo keeps negative positions in range. With 5 items, -1 gives (-1 % 5 + 5)
        // % 5 = 4, and 5 gives (0 + 5) % 5 = 0.
        index = (position % items.size() + items.size()) % items.size();
        current = items.get(index);
        // The old player is released before the new one is built, so at most one MediaPlayer
        // exists at a time.
        releasePlayer();
        if (!started) {
            started = true;
            // Starting itself keeps the service alive after clients unbind, until onStop calls
            // stopSelf.
            startService(new Intent(this, MediaBrowserService.class));
        }
        session.setActive(true);
        session.setMetadata(current);
        player = new MediaPlayer();
        // Playback begins only once preparation finishes. prepared is set before PLAYING is
        // published, so setState reads the real position.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        });
        // Completion advances to the next item; after the last one the modulo wraps to the first,
        // so the list loops.
        player.setOnCompletionListener(mp -> play(index + 1));
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        player.setOnErrorListener((mp, what, extra) -> {
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(this, Uri.parse(current.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)));
            // BUFFERING is published before prepareAsync, so clients see it before the prepared
            // listener can report PLAYING.
            setState(PlaybackStateCompat.STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure in setting the source or preparing leaves no player and publishes ERROR;
            // the session stays active.
            Timber.w(e, "MediaBrowserService - play");
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    /**
     * Previous and next are always advertised: the notification's compact view shows three
     * actions.
     */
    public void setState(int state) {
        // The position is read only from a prepared player; while buffering, after errors and
        // after stop it is reported as 0.
        long position = prepared ? player.getCurrentPosition() : 0;
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(state, position, 1f)
                .build();
        session.setPlaybackState(playbackState);
        // With no current item, or on stop, foreground status and the notification are both
        // removed.
        if (current == null || state == PlaybackStateCompat.STATE_STOPPED) {
            stopForeground(true);
            return;
        }
        Notification notification = NotificationHelper.instance.createNotification(current, playbackState, session.getSessionToken());
        // A null notification still leaves the new state published on the session, but foreground
        // status and the notification are unchanged.
        if (notification == null) {
            return;
        }
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Paused, buffering and error states drop foreground status but keep the notification,
            // reposted under the same id so it shows the new state.
            stopForeground(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Maps session transport controls onto play, the player and setState, working directly on the
     * service's fields.
     */
    public class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            // A prepared player resumes where it paused. Otherwise the item at index is loaded
            // from the start, which covers the stopped and error cases.
            if (prepared) {
                player.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                play(index);
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            List<MediaMetadataCompat> items = MusicLibrary.instance.getItems();
            // The first item whose media id matches is played; an unknown id does nothing.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getDescription().getMediaId().equals(mediaId)) {
                    play(i);
                    return;
                }
            }
        }

        @Override
        public void onPause() {
            // Only a playing, prepared player is paused, so a pause during buffering is ignored
            // and the prepared listener still starts playback.
            if (prepared && player.isPlaying()) {
                player.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            // Releasing the player and publishing STOPPED removes the notification; clearing
            // started before stopSelf makes the next play start the service anew.
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED);
            session.setActive(false);
            started = false;
            stopSelf();
        }

        /**
         * PlaylistSync: the library becomes the queue, one item per library position.
         */
        @Override
        public void onCustomAction(String action, Bundle extras) {
            // Other actions are ignored. Queue ids are library positions, which onSkipToQueueItem
            // passes straight to play.
            if (PlaylistSync.ACTION_SYNC.equals(action)) {
                List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
                List<MediaMetadataCompat> items = MusicLibrary.instance.getItems();
                for (int i = 0; i < items.size(); i++) {
                    queue.add(new MediaSessionCompat.QueueItem(items.get(i).getDescription(), i));
                }
                session.setQueue(queue);
            }
        }

        @Override
        public void onSkipToQueueItem(long id) {
            // The id is cast to int and wrapped by play, so any id selects some item.
            play((int) id);
        }

        @Override
        public void onSkipToNext() {
            // After the last item this wraps to the first.
            play(index + 1);
        }

        @Override
        public void onSkipToPrevious() {
            // From the first item this wraps to the last.
            play(index - 1);
        }

        @Override
        public void onSeekTo(long pos) {
            // A seek before preparation finishes is dropped.
            if (prepared) {
                player.seekTo((int) pos);
                // The state is republished so the reported position follows the seek, keeping
                // PLAYING or PAUSED to match the player.
                setState(player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
            }
        }
    }
}
