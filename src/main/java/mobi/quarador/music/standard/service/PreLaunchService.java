package mobi.quarador.music.standard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started without extras; it has nothing to do and stops at once.
 */
public class PreLaunchService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
