/*
 * loadLocal rebuilds the shared item list from the songs folder and, with permission, from
 * MediaStore, then may post playlistChanged. refreshMetadata later fills in each item's details on
 * one background thread, replacing items in place. The list is copy-on-write so that background
 * loop iterates a snapshot while loads replace the contents. release stops the worker, and a later
 * refreshMetadata creates a new one.
 */
package lib.app.music.player.library;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lib.app.music.ui.event.EventType;
import lib.app.music.ui.event.PlaylistEvent;

import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * The music the player plays: the downloaded songs in the songs folder and, with the storage
 * permission, the device's music. Media id and media URI are the item's URI.
 */
public class MusicLibrary {
    public static final MusicLibrary instance = new MusicLibrary();

    /**
     * Final and returned as is by getItems, so callers see reloads and metadata updates in the
     * same list object.
     */
    public final List<MediaMetadataCompat> items = new CopyOnWriteArrayList<>();
    /**
     * Set by every loadLocal from the permission check; PlaylistAdapter reads it to decide whether
     * to show the load row.
     */
    public boolean deviceMusic;
    private ExecutorService executor;
    private Future<?> refresh;

    public List<MediaMetadataCompat> getItems() {
        return items;
    }

    public static File getSongsDir(Context context) {
        return new File(context.getFilesDir(), "songs");
    }

    /**
     * Lists the music again once the storage permission is granted, and tells the playlist screens.
     */
    public void load() {
        loadLocal(true);
    }

    /**
     * Lists the music again, the device's music only with the storage permission; with notify, the
     * playlist screens are told.
     */
    public void loadLocal(boolean notify) {
        Context context = SysApplication.appContext;
        deviceMusic = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        List<MediaMetadataCompat> list = new ArrayList<>();
        // Null when the folder is missing or unreadable, which just yields no local songs.
        File[] files = getSongsDir(context).listFiles();
        if (files != null) {
            // Sorted by path, which compares case-sensitively: B.mp3 comes before a.mp3.
            Arrays.sort(files);
            for (File file : files) {
                // The file name serves as title and the artist stays null until refreshMetadata
                // reads the tags.
                list.add(item(Uri.fromFile(file), file.getName(), null));
            }
        }
        if (deviceMusic) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Column order matters: the loop below reads _ID, TITLE and ARTIST by index 0, 1 and
            // 2.
            String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};
            // Keeps rows whose IS_MUSIC is not 0, ordered by title; try-with-resources closes the
            // cursor, and a null cursor just skips the loop.
            try (Cursor cursor = context.getContentResolver().query(uri, columns,
                    MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE)) {
                while (cursor != null && cursor.moveToNext()) {
                    list.add(item(ContentUris.withAppendedId(uri, cursor.getLong(0)), cursor.getString(1), cursor.getString(2)));
                }
            } catch (RuntimeException e) {
                // A failed query is logged and device music is skipped; the folder songs already
                // listed are kept.
                Timber.w(e, "MusicLibrary - device music");
            }
        }
        // The new list is built fully first, so the shared list changes in two calls rather than
        // once per item. Items built here have no duration, so the next refreshMetadata reads them
        // all again.
        items.clear();
        items.addAll(list);
        if (notify) {
            EventBus.getDefault().post(new PlaylistEvent(EventType.playlistChanged));
        }
    }

    static MediaMetadataCompat item(Uri uri, String title, String artist) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, uri.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .build();
    }

    /**
     * Reads title, artist, duration and album art from the items not read yet, in the background.
     */
    public synchronized void refreshMetadata() {
        // A read still running wins; this call returns instead of queueing a second one.
        if (refresh != null && !refresh.isDone()) {
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        refresh = executor.submit(() -> {
            // Iterates the snapshot taken when the loop starts, so the set calls below and reloads
            // do not disturb it.
            for (MediaMetadataCompat item : items) {
                if (item.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)) {
                    continue;
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(SysApplication.appContext, Uri.parse(item.getDescription().getMediaId()));
                    String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    byte[] art = retriever.getEmbeddedPicture();
                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(item)
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration == null ? 0 : Long.parseLong(duration));
                    if (title != null) {
                        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
                    }
                    if (artist != null) {
                        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
                    }
                    if (art != null) {
                        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeByteArray(art, 0, art.length));
                    }
                    // An item no longer found in the list is not written back, rather than being
                    // added.
                    int index = items.indexOf(item);
                    if (index >= 0) {
                        items.set(index, builder.build());
                    }
                } catch (RuntimeException e) {
                    Timber.w(e, "MusicLibrary - metadata of %s", item.getDescription().getMediaId());
                } finally {
                    try {
                        // In finally so each retriever is freed even after a failure; an exception
                        // from release itself is swallowed.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Stops a metadata read that is under way.
     */
    public synchronized void stop() {
        if (refresh != null) {
            // cancel(true) interrupts the worker; since the executor has one thread, a new read
            // queues behind any item still being read.
            refresh.cancel(true);
            refresh = null;
        }
    }

    public void clear() {
        items.clear();
    }

    public synchronized void release() {
        stop();
        if (executor != null) {
            // shutdownNow drops queued work and interrupts the worker; nulling the field lets
            // refreshMetadata create a fresh executor.
            executor.shutdownNow();
            executor = null;
        }
    }
}
