// Adapter: androidx.appcompat.app.AlertDialog (l_2) and its Builder (l_2.a) under obfuscated names.
package h.b.a;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class l_2 {
    public static class a {
        /** Builder.P */
        public final AlertController.b a = new AlertController.b();
        private final Context context;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public a(Context context) {
            this.context = context;
        }

        /** setPositiveButton */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** create */
        public AlertDialog a() {
            return new AlertDialog.Builder(context).setCancelable(a.r).setMessage(a.h)
                    .setPositiveButton(positiveText, positiveListener).create();
        }
    }
}
