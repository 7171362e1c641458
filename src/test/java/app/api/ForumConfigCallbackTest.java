/*
 * Runs the forum config fetch as app start does and checks its effects. ForumConfigCallback stores
 * the config's version strings as numbers in the default shared preferences. ForumConfigManager
 * keeps the config across a reload from storage. ArtistImageLoader takes the artist's name and
 * icon from the config only when isOfficialApp is set; otherwise, and before any config exists, it
 * uses this build's own string and drawable resources. The steps share the application and the
 * manager singleton, so their order matters.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonParser;

import app.artist.image.ArtistImageLoader;
import app.config.ForumConfigManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import quarador.android.a049jalvarez.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forum config from the backend: its stored versions, and the artist's name and icon taken from it. */
@RunWith(RobolectricTestRunner.class)
public class ForumConfigCallbackTest {
    @Test
    public void configIsStoredAndNamesTheArtistInTheOfficialBuild() {
        SysApplication app = SysApplication.instance;
        // Until the official build has its config, it names this build's own artist.
        app.isOfficialApp = true;
        // With no config held, even the official build falls back to the resource artist name.
        ForumConfigManager.instance.forumConfig = null;
        assertEquals(app.getString(R.string.artistName), ArtistImageLoader.getArtistName(app));
        app.isOfficialApp = false;
        String icon = TestSysApplication.backend.baseUrl() + "/uploads/icon.png";
        // The versions arrive as dotted strings. The stored longs below show the dots are dropped:
        // 2.3.1 becomes 231 and 2.40 becomes 240.
        TestSysApplication.backend.forumConfig = JsonParser.parseString("{\"forumId\":\"a049jalvarez\",\"artistName\":\"Config Artist\","
                + "\"artistIconUrl\":\"" + icon + "\",\"legacyCloudConfig\":{\"settings\":{\"versionInfo\":"
                + "{\"mandatoryVersion\":\"2.3.1\",\"optionVersion\":\"2.40\"}}}}").getAsJsonObject();

        // What the official build's start does (SysApplication.onCreate).
        ApiManager apiManager = ApiManager.getInstance();
        apiManager.getForumService().fetchForumConfig(new ForumConfigCallback(apiManager));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The callback runs after the request completes off the test thread. The test waits for
        // optionVersion to appear, then reads both keys.
        TestSysApplication.waitFor(() -> prefs.contains("optionVersion"));
        assertEquals(231, prefs.getLong("mandatoryVersion", 0));
        assertEquals(240, prefs.getLong("optionVersion", 0));

        // What MainActivity.onResume does; the next start reads the stored copy.
        ForumConfigManager.instance.refresh();
        TestSysApplication.waitFor(() -> ForumConfigManager.instance.getForumConfig() != null);
        // Dropping the in-memory config before init makes the assertions below read the copy that
        // refresh saved, as the next start would.
        ForumConfigManager.instance.forumConfig = null;
        ForumConfigManager.instance.init();

        // This build's own artist, whatever the config says.
        assertEquals(app.getString(R.string.artistName), ArtistImageLoader.getArtistName(app));
        // The non-official icon is an android.resource URI built from the package name and the
        // drawable's resource id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.drawable.notzz_icon, ArtistImageLoader.getArtistIconUrl(app));
        // The official build (its package sets the flag at start) takes the artist from the config.
        app.isOfficialApp = true;
        assertEquals("Config Artist", ArtistImageLoader.getArtistName(app));
        assertEquals(icon, ArtistImageLoader.getArtistIconUrl(app));
    }
}
