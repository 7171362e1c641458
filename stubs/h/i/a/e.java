// Adapter: androidx.core.app.NotificationCompat.Action under its obfuscated name.
package h.i.a;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

public class e extends NotificationCompat.Action {
    public e(int icon, CharSequence title, PendingIntent intent) {
        super(icon, title, intent);
    }
}
