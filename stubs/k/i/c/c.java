// Adapter: com.google.firebase.FirebaseApp under its obfuscated name.
package k.i.c;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public final class c {
    /** initializeApp */
    public static FirebaseApp a(Context context, d_2 options, String name) {
        return FirebaseApp.initializeApp(context, options.options, name);
    }
}
