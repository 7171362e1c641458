// Adapter: androidx.core.app.NotificationCompat.Builder under its obfuscated name and field letters.
package h.i.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class h_2 extends NotificationCompat.Builder {
    /** mActions */
    public ArrayList<NotificationCompat.Action> b = mActions;
    /** mContentIntent */
    public PendingIntent f;
    /** mColor */
    public int C;
    /** mVisibility */
    public int D;
    /** mNotification: icon and deleteIntent are read from it */
    public Notification N = new Notification();
    private h.r.w.a style;

    public h_2(Context context, String channelId) {
        super(context, channelId);
    }

    /** setContentTitle */
    public h_2 a(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /** setContentText */
    public h_2 b(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** setLargeIcon */
    public h_2 a(Bitmap icon) {
        setLargeIcon(icon);
        return this;
    }

    /** setStyle */
    public h_2 a(h.r.w.a style) {
        this.style = style;
        return this;
    }

    /** build */
    public Notification a() {
        setContentIntent(f);
        setColor(C);
        setVisibility(D);
        setSmallIcon(N.icon);
        setDeleteIntent(N.deleteIntent);
        if (style != null) {
            setStyle(style.toReal());
        }
        return build();
    }
}
