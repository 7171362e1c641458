/*
 * Application class for Robolectric tests. onCreate starts a fresh LocalBackend, clears static
 * state left by the previous test's app and points the api_base_url preference at the backend. It
 * then runs SysApplication.onCreate, waits for the startup restore thread and wires a
 * MediaBrowserService for binding, while onTerminate waits for requests still running. The order
 * in onCreate matters: the resets and the URL must come before super.onCreate, which reads them.
 * The static helpers are what the tests use: waitFor pumps the main looper until a condition
 * holds, signIn and loadConfig seed the backend and run the app's own steps, and settle draws
 * frames.
 */
package mobi.quarador.music.standard.application;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.media.MediaBrowserServiceCompat;

import butterknife.internal.DebouncingOnClickListener;

import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.api.ApiManager;
import app.api.BaseApiCallback;
import app.api.BaseService;
import app.callbacks.StartupDataThread;
import app.config.ConfigManager;
import app.config.ForumConfigManager;
import app.fab.FanFeedUtils;
import app.fab.UserPrefs;
import app.remote.RemoteConfig;
import backend.LocalBackend;
import lib.app.music.player.PlaylistView;
import lib.app.music.ui.playback.MediaBrowserHelper;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;
import mobi.quarador.music.standard.service.MediaBrowserService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import timber.log.Timber;

/**
 * Robolectric's application for tests (and the start): a fresh backend stand-in on this machine for
 * each run, and the base URL setting pointed at it before the app starts.
 */
public class TestSysApplication extends SysApplication {
    /**
     * Static so that tests reach it directly; each onCreate stops the previous backend and
     * replaces it.
     */
    public static LocalBackend backend;
    /**
     * Service created in onCreate whose binder answers the app's MediaBrowser connections.
     */
    public static MediaBrowserService mediaService;

    @Override
    public void onCreate() {
        try {
            // Null only for the first app in the JVM.
            if (backend != null) {
                backend.stop();
            }
            backend = LocalBackend.start();
        } catch (IOException e) {
            // onCreate cannot throw IOException, so a failed start or stop ends as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        // The JVM host has no Android native libraries for Fresco's SoLoader to unpack.
        SoLoader.setInTestMode();
        // Statics outlive a test's app; a new process starts without an earlier app's log trees,
        // Firebase apps, API clients (on that app's backend port), upload database, config,
        // subscription status, media connection, playlist (on that app) and event-bus subscribers
        // (that test's activities).
        Timber.uprootAll();
        FirebaseApp.clearInstancesForTest();
        ApiManager.instance = null;
        if (UploadDataDB.Companion.instance != null) {
            // Closed before being nulled, so the next getInstance opens a new database for this
            // app.
            UploadDataDB.Companion.instance.close();
            UploadDataDB.Companion.instance = null;
        }
        ForumConfigManager.instance.forumConfig = null;
        ConfigManager.config.load(null);
        RemoteConfig.load(null);
        UserPrefs.cachedSubscriptionStatus = -1;
        // Nor the authors blocked there.
        FanFeedUtils.blockedUserIds.clear();
        MediaBrowserHelper.instance.disconnect();
        // With defaultInstance null, EventBus.getDefault builds a new bus with no subscribers.
        setStatic(EventBus.class, "defaultInstance", null);
        // ButterKnife re-enables taps from a message that the last test's looper may have dropped.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // No Play services here: the Facebook SDK's advertising-id lookup finds no service instead of
        // holding an AsyncTask thread for ever (tests after it would find no thread for theirs).
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // commit rather than apply writes the base URL synchronously, before super.onCreate builds
        // its API clients from it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("api_base_url", backend.baseUrl()).commit();
        super.onCreate();
        // As at a real process start, the app reads its upload database (StartupDataThread) before
        // anyone can post: a test's uploads would otherwise race with that restore.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof StartupDataThread) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        PlaylistView.instance.release();
        PlaylistView.instance = new PlaylistView();
        // Robolectric binds no service by itself: MediaBrowser connections reach the app's service.
        mediaService = Robolectric.buildService(MediaBrowserService.class).create().get();
        // The binder handed to bindService is the one onBind returns for the
        // MediaBrowserServiceCompat interface action.
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MediaBrowserService.class),
                mediaService.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /**
     * Robolectric ends each test's app here and empties the main looper before the next one: the
     * app's requests still running (a forum config refresh on resume, say) finish first, or their
     * answers would reach the next test's app.
     */
    @Override
    public void onTerminate() {
        // Reads BaseService's private EXECUTOR, which the cast expects to be a ThreadPoolExecutor.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) getStatic(BaseService.class, "EXECUTOR");
        // Polls every 5 ms for at most 10 s; past that deadline termination goes on even with
        // requests still active.
        long end = System.currentTimeMillis() + 10000;
        while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onTerminate();
    }

    /**
     * Reads a static field declared on the type itself, as getDeclaredField does not search
     * superclasses; any reflective failure becomes an IllegalStateException.
     */
    static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a static field the same way; a boolean field such as "enabled" takes the boxed value
     * and unboxes it.
     */
    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 10 s, after which the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Runs everything already due without moving the clock, then sleeps 5 ms to let other
            // threads post.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass after the condition holds, so callbacks posted along with the change also
        // run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Draws frames while time passes, so that sliding views (the drawer) come to rest. */
    public static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window: a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty draws, each followed by 16 ms of clock, move the looper on about 960 ms.
        for (int i = 0; i < 60; i++) {
            root.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Serves this forum config from the stand-in and has the app fetch it, as each resume does. */
    public static void loadConfig(String forumConfig) {
        backend.forumConfig = JsonParser.parseString(forumConfig).getAsJsonObject();
        // Cleared first, so that waitFor waits for the refreshed config rather than the old one.
        ForumConfigManager.instance.forumConfig = null;
        ForumConfigManager.instance.refresh();
        waitFor(() -> ForumConfigManager.instance.getForumConfig() != null);
    }

    /**
     * Leaves a member signed in as the sign-in screen would, without its round trips: the member is
     * put on the stand-in, then the app's after-login steps run.
     */
    public static JsonObject signIn(long userId, String name, boolean artist, boolean superFan) {
        // userId and memberId get the same value, and artistMember is always false.
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("memberId", userId);
        user.addProperty("displayName", name);
        user.addProperty("artist", artist);
        user.addProperty("artistMember", false);
        user.addProperty("superFan", superFan);
        backend.user = user;
        // The empty callback takes no action of its own on the result.
        instance.afterLogin(new BaseApiCallback() {
        });
        // Done once UserPrefs holds both the id and the nickname, meaning the after-login steps
        // stored the profile.
        waitFor(() -> UserPrefs.instance.getUserId() == userId && name.equals(UserPrefs.instance.getNickName()));
        return user;
    }
}
