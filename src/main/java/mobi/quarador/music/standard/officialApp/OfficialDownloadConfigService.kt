/*
 * A started service that saves the loaded forum config's images to local files and remembers, in
 * default shared preferences, which config version it saved. start passes the update stamp in the
 * intent. onStartCommand compares that stamp with the one stored last, and on a mismatch hands
 * five image URLs to ArtistImageLoader.cacheImage, each with its own preference key. The
 * companion's resolveFile and saveImage turn a URL into a file name under a directory, write a
 * bitmap there as PNG and record the file name under the key.
 */
package mobi.quarador.music.standard.officialApp

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.IBinder
import android.preference.PreferenceManager
import app.artist.image.ArtistImageLoader
import app.config.ForumConfigManager
import app.core.module.common.util.PreferencesUtil
import mobi.quarador.music.standard.application.SysApplication
import java.io.File
import java.io.FileOutputStream

/**
 * Caches the images of the forum config (artist icon and photo, sticker icon, banners) in the
 * cache dir's "officialApp" folder, when the config's updatedAt is not the one cached last; an
 * empty updatedAt caches them again.
 */
class OfficialDownloadConfigService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val updatedAt = intent?.getStringExtra("updatedAt") ?: ""
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val config = ForumConfigManager.instance.forumConfig
        // With no config loaded, nothing is cached and the stored stamp stays as it was, so a
        // later start with the same stamp still does the work.
        if (config != null && (updatedAt.isEmpty() || updatedAt != prefs.getString("oaConfigUpdatedAt", null))) {
            val context = applicationContext
            ArtistImageLoader.cacheImage(context, config.artistIconUrl, PreferencesUtil.oaArtistIcon)
            ArtistImageLoader.cacheImage(context, config.artistPhotoUrl, "artistPhoto")
            ArtistImageLoader.cacheImage(context, config.stickerIconUrl, "stickerIcon")
            ArtistImageLoader.cacheImage(context, config.spotifyBannerImageUrl, "spotifyBanner")
            ArtistImageLoader.cacheImage(context, config.subscriptionBackgroundImageUrl, "subscriptionBackground")
            // The stored stamp is the config's own updatedAt, not the intent's, so the next check
            // compares against the version whose URLs were handed over.
            prefs.edit().putString("oaConfigUpdatedAt", config.updatedAt).apply()
        }
        // stopSelf(startId) stops the service only if no newer start has arrived since.
        // START_NOT_STICKY keeps the system from restarting it after a kill.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        /** The forum id is that of the config already loaded, which the service reads. */
        fun start(forumId: String?, updatedAt: String?) {
            val context = SysApplication.appContext
            context.startService(Intent(context, OfficialDownloadConfigService::class.java)
                .putExtra("forumId", forumId)
                .putExtra("updatedAt", updatedAt))
        }

        /** The file for an image URL: the URL, encoded, as its name. */
        fun resolveFile(dir: File, name: String): File {
            dir.mkdirs()
            // Uri.encode escapes slashes and colons, so a whole URL becomes one flat file name;
            // for example, a/b.png becomes a%2Fb.png.
            return File(dir, Uri.encode(name))
        }

        /** Writes the PNG and keeps its name under prefKey, where PreferencesUtil.getOaImagePath finds it. */
        fun saveImage(context: Context, file: File, bitmap: Bitmap, prefKey: String) {
            // PNG ignores the quality value. use closes the stream even if compress throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Only the file name is stored, so readers must rebuild the path with the same
            // directory.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, file.name).apply()
        }
    }
}
