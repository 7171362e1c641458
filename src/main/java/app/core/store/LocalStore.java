/*
 * init keeps the application context rather than the one passed in, so a screen passed to it is
 * not kept alive.
 */
package app.core.store;

import android.content.Context;

/**
 * Holds the application context for local storage.
 */
public class LocalStore {
    public static LocalStore instance;

    public Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
