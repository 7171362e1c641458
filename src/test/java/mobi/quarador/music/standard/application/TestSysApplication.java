package mobi.quarador.music.standard.application;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.media.MediaBrowserServiceCompat;

import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.api.ApiManager;
import app.config.ForumConfigManager;
import app.fab.UserPrefs;
import backend.LocalBackend;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;
import mobi.quarador.music.standard.service.MediaBrowserService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import timber.log.Timber;

/**
 * Robolectric's application for tests (and the start): a fresh backend stand-in on this machine for
 * each run, and the base URL setting pointed at it before the app starts.
 */
public class TestSysApplication extends SysApplication {
    public static LocalBackend backend;

    @Override
    public void onCreate() {
        try {
            if (backend != null) {
                backend.stop();
            }
            backend = LocalBackend.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The JVM host has no Android native libraries for Fresco's SoLoader to unpack.
        SoLoader.setInTestMode();
        // Statics outlive a test's app; a new process starts without an earlier app's log trees,
        // Firebase apps, API clients (on that app's backend port), upload database and forum config.
        Timber.uprootAll();
        FirebaseApp.clearInstancesForTest();
        ApiManager.instance = null;
        if (UploadDataDB.Companion.instance != null) {
            UploadDataDB.Companion.instance.close();
            UploadDataDB.Companion.instance = null;
        }
        ForumConfigManager.instance.forumConfig = null;
        // No Play services here: the Facebook SDK's advertising-id lookup finds no service instead of
        // holding an AsyncTask thread for ever (tests after it would find no thread for theirs).
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("api_base_url", backend.baseUrl()).commit();
        super.onCreate();
        // Robolectric binds no service by itself: MediaBrowser connections reach the app's service.
        MediaBrowserService service = Robolectric.buildService(MediaBrowserService.class).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MediaBrowserService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Leaves a member signed in as the (not rebuilt) sign-in screens would: known to the stand-in, loaded by the app. */
    public static JsonObject signIn(long userId, String name, boolean artist, boolean superFan) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("memberId", userId);
        user.addProperty("displayName", name);
        user.addProperty("artist", artist);
        user.addProperty("artistMember", false);
        user.addProperty("superFan", superFan);
        backend.user = user;
        instance.updateDevice(true);
        ApiManager.getInstance().getUserProfile(null);
        waitFor(() -> UserPrefs.instance.getUserId() == userId && name.equals(UserPrefs.instance.getNickName()));
        return user;
    }
}
