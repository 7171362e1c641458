/*
 * Music player tests run against real files and a simulated media stack. Before each test, two WAV
 * files are written under the app's songs folder, and every ShadowMediaPlayer source is made to
 * report a length of one minute. start() builds MainActivity, waits for the MediaBrowserHelper
 * controller, and then calls linkSession. linkSession joins that controller to the media service's
 * session by reflection, so transport commands reach the session callbacks and metadata flows back
 * to the controller. Tests read playback state through the controller, then check the
 * notification, the music button's icon and the player page.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.fab.NotificationHelper;
import lib.app.music.player.PlaylistView;
import lib.app.music.player.adapter.PlaylistAdapter;
import lib.app.music.player.library.PlaylistItem;
import lib.app.music.ui.playback.MediaBrowserHelper;
import mobi.quarador.music.standard.application.TestSysApplication;
import quarador.android.a049jalvarez.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The music player: playlist drawer, media service, notification, music button and player page. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * The Robolectric application. Its files folder holds the songs the player lists.
     */
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Null until start() runs. Tests that never call start() leave it unset.
     */
    MainActivity main;

    @Before
    public void songs() throws IOException {
        wav(new File(app.getFilesDir(), "songs/First song.wav"));
        wav(new File(app.getFilesDir(), "songs/Second song.wav"));
        // MediaInfo(60000, 0) gives every data source a duration of 60000 ms and no preparation
        // delay, so prepare completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** A short silent WAV of our own. */
    static void wav(File file) throws IOException {
        // 844 bytes is a 44-byte header plus 800 bytes of samples. RIFF fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(844).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields are: RIFF size 836 (844 − 8); fmt chunk size 16; format 1 (PCM); 1
        // channel; 8000 samples/s; 8000 bytes/s; block align 1; 8 bits per sample; and a data size
        // of 800, which makes 0.1 s. The sample bytes are left as allocate() zeroed them.
        b.put("RIFF".getBytes()).putInt(836).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(800);
        // Creates the songs folder the first time a file is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The controller exists only once the browser has connected to the media service, and
        // linkSession needs it.
        TestSysApplication.waitFor(() -> MediaBrowserHelper.instance.getController() != null);
        linkSession();
    }

    /**
     * Reads a private field through reflection and returns its old value. It writes only when
     * value is non-null, so passing null makes it a plain read.
     */
    static Object swap(Class<?> type, Object o, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(o);
        if (value != null) {
            f.set(o, value);
        }
        return old;
    }

    /**
     * Robolectric has no media session service: this joins the app's controller to the service's
     * session as the system would, commands one way and metadata the other.
     */
    static void linkSession() throws Exception {
        MediaController controller = (MediaController) MediaBrowserHelper.instance.getController().getMediaController();
        MediaSession session = (MediaSession) TestSysApplication.mediaService.session.getMediaSession();
        // Called with null, so these two swaps only fetch the session's callback stub and binder
        // for the proxies below.
        Object callbacks = swap(MediaSession.class, session, "mCbStub", null);
        Object binder = swap(MediaSession.class, session, "mBinder", null);
        ShadowMediaController shadow = Shadows.shadowOf(controller);
        // Replaces the session's binder with a proxy. A setMetadata call is also pushed into the
        // shadow controller, which fires its metadata callbacks.
        swap(MediaSession.class, session, "mBinder", Proxy.newProxyInstance(binder.getClass().getClassLoader(), binder.getClass().getInterfaces(), (p, m, a) -> {
            if (m.getName().equals("setMetadata")) {
                shadow.setMetadata((MediaMetadata) a[0]);
                shadow.executeOnMetadataChanged((MediaMetadata) a[0]);
            }
            // Every call, setMetadata included, still goes to the original binder, so the real
            // session keeps working.
            return m.invoke(binder, a);
        }));
        // The controller-side interface is loaded by name.
        Class<?> commands = Class.forName("android.media.session.ISessionController");
        // Replaces the controller's binder with a proxy that turns each command into a direct call
        // on the session's callback stub. No command reaches the original binder.
        swap(MediaController.class, controller, "mSessionBinder", Proxy.newProxyInstance(commands.getClassLoader(), new Class<?>[]{commands}, (p, m, a) -> {
            // Maps each command name to its callback name. For example, "pause" becomes "onPause",
            // and "skipToQueueItem" becomes "onSkipToTrack".
            String name = m.getName().equals("skipToQueueItem") ? "onSkipToTrack" : "on" + Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1);
            for (Method c : callbacks.getClass().getMethods()) {
                // The callback must take exactly two more parameters than the command. A command
                // called with no arguments (a is null) never matches.
                if (c.getName().equals(name) && a != null && c.getParameterCount() == a.length + 2) {
                    // Keeps a[0] first, puts 0 in the second slot and the process uid in the
                    // third, then shifts the rest along. For example, a = [pkg, x] becomes [pkg,
                    // 0, uid, x].
                    Object[] args = new Object[a.length + 2];
                    args[0] = a[0];
                    args[2] = android.os.Process.myUid();
                    args[1] = 0;
                    System.arraycopy(a, 1, args, 3, a.length - 1);
                    return c.invoke(callbacks, args);
                }
            }
            // A command with no matching callback does nothing and returns null.
            return null;
        }));
    }

    /**
     * Reads state through the controller, so it sees only what the session has published.
     */
    int state() {
        return MediaBrowserHelper.instance.getController().getPlaybackState().getState();
    }

    /**
     * Returns the resource id the button's drawable was created from, which tells the play icon
     * from the pause icon.
     */
    int fabIcon() {
        return Shadows.shadowOf(((ImageView) main.findViewById(R.id.fab_music)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingASongFromThePlaylistPlaysIt() throws Exception {
        start();
        main.ivPlaylistHandle.performClick();
        assertTrue(main.playlistDrawer.isOpened());
        ExpandableListView list = main.lvPlaylist;
        assertEquals(View.VISIBLE, list.getVisibility());
        // The two files appear in the drawer's list at positions 1 and 2, in name order.
        assertEquals("First song.wav", ((PlaylistItem) list.getItemAtPosition(1)).song.getDescription().getTitle());
        assertEquals("Second song.wav", ((PlaylistItem) list.getItemAtPosition(2)).song.getDescription().getTitle());

        // Clicking position 2 plays the second song. Playback is confirmed through the state that
        // the linked session publishes.
        list.performItemClick(null, 2, 0);
        TestSysApplication.waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        // The player notification uses id 1. It must also be the notification the service runs in
        // the foreground with.
        Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Second song.wav", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(notification, Shadows.shadowOf(TestSysApplication.mediaService).getLastForegroundNotification());
        assertEquals("previous, pause, next", 3, notification.actions.length);

        // The player page shows the same title, and a pause icon while playing.
        main.setCurrentPage(MainActivity.imagePageIndex);
        ShadowLooper.idleMainLooper();
        View page = main.getFragment(MainActivity.imagePageIndex).getView();
        assertEquals("Second song.wav", ((TextView) page.findViewById(R.id.tvPlayerTitle)).getText().toString());
        assertEquals(R.drawable.notzz_nav_pause, Shadows.shadowOf(((ImageView) page.findViewById(R.id.ivPlayerPlay)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aStateWithoutSkipsShowsOnlyItsOwnActionInTheCompactView() {
        // The state allows only ACTION_PLAY. The notification therefore has a single action, and
        // the compact view lists just index 0.
        PlaybackStateCompat state = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY)
                .setState(PlaybackStateCompat.STATE_PAUSED, 0, 1f).build();
        // Built straight from the helper with empty metadata and null as the third argument, so no
        // activity or service is needed.
        Notification notification = NotificationHelper.instance.createNotification(new MediaMetadataCompat.Builder().build(), state, null);
        assertEquals(1, notification.actions.length);
        assertArrayEquals(new int[]{0}, notification.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
    }

    @Test
    public void musicButtonPausesAndPlaysAgainWithItsIcon() throws Exception {
        start();
        assertTrue(main.findViewById(R.id.fab_music).isShown());
        // While idle the button shows the play icon. Each click toggles playback, and the icon
        // follows the state.
        assertEquals(R.drawable.notzz_nav_play, fabIcon());
        main.findViewById(R.id.fab_music).performClick();
        TestSysApplication.waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(R.drawable.notzz_nav_pause, fabIcon());

        main.findViewById(R.id.fab_music).performClick();
        TestSysApplication.waitFor(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        assertEquals(R.drawable.notzz_nav_play, fabIcon());
        // Checks the service's own player as well as the published state.
        assertFalse(TestSysApplication.mediaService.player.isPlaying());
    }

    @Test
    public void playlistOpensFromThePlayerPageAndLoadsTheDeviceMusic() throws Exception {
        // Removes both files so the app's own folder has nothing to play.
        new File(app.getFilesDir(), "songs/First song.wav").delete();
        new File(app.getFilesDir(), "songs/Second song.wav").delete();
        // Registers Robolectric's fake media provider under the "media" authority. One music row
        // is then inserted as device music.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "Device song.mp3");
        song.put(MediaStore.Audio.Media.TITLE, "Device song");
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        start();
        main.setCurrentPage(MainActivity.imagePageIndex);
        ShadowLooper.idleMainLooper();
        View page = main.getFragment(MainActivity.imagePageIndex).getView();
        page.findViewById(R.id.ivPlayerPlay).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("nothing to play: the playlist opens", main.playlistDrawer.isOpened());
        // Clicking the art on the player page closes the drawer again.
        page.findViewById(R.id.ivPlayerArt).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.playlistDrawer.isOpened());

        main.ivPlaylistHandle.performClick();
        // Expanding group 1 gives three rows. Before storage permission, the row at position 2 has
        // no song.
        main.lvPlaylist.expandGroup(1);
        assertEquals(3, main.lvPlaylist.getCount());
        assertNull(((PlaylistItem) main.lvPlaylist.getItemAtPosition(2)).song);
        // With permission granted, clicking that row loads the device music in place. The row
        // becomes MY_MUSIC holding "Device song", and the count stays at 3.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.lvPlaylist.performItemClick(null, 2, 0);
        ShadowLooper.idleMainLooper();
        PlaylistItem item = (PlaylistItem) main.lvPlaylist.getItemAtPosition(2);
        assertEquals(PlaylistAdapter.MY_MUSIC, item.name);
        assertEquals("Device song", item.song.getDescription().getTitle());
        assertEquals(3, main.lvPlaylist.getCount());
    }
}
