/*
 * Tells whether the device ringer is set to silent or vibrate, through one shared static instance.
 * The mode is read from AudioManager on each call: silent and vibrate give true, and any other
 * mode gives false. The result is logged at verbose level.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import timber.log.Timber;

public class RingerModeChecker {
    public static RingerModeChecker instance = new RingerModeChecker();

    public boolean isSilentOrVibrate(Context context) {
        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        boolean isSilentOrVibrate = false;
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            isSilentOrVibrate = true;
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            isSilentOrVibrate = true;
        }
        Timber.v("isSilentOrVibrate boolean = " + isSilentOrVibrate);
        return isSilentOrVibrate;
    }
}
