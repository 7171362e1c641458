// Adapter: androidx.media.app.NotificationCompat.MediaStyle's fields under obfuscated names.
package h.r.w;

import android.app.PendingIntent;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.app.NotificationCompat.MediaStyle;

public class a {
    /** mActionsToShowInCompact */
    public int[] e;
    /** mToken */
    public MediaSessionCompat.Token f;
    /** mCancelButtonIntent */
    public PendingIntent g;

    public MediaStyle toReal() {
        return new MediaStyle().setShowActionsInCompactView(e).setMediaSession(f).setCancelButtonIntent(g);
    }
}
