package mobi.quarador.music.standard.application;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.media.MediaBrowserServiceCompat;

import com.facebook.soloader.SoLoader;

import java.io.IOException;

import backend.LocalBackend;
import mobi.quarador.music.standard.service.MediaBrowserService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Robolectric's stand-in application for tests: a fresh backend stand-in on this machine for each
 * test, and the base URL setting pointed at it before the app starts.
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
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("api_base_url", backend.baseUrl()).commit();
        super.onCreate();
        // Robolectric binds no service by itself: MediaBrowser connections reach the app's service.
        MediaBrowserService service = Robolectric.buildService(MediaBrowserService.class).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MediaBrowserService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }
}
