// Stand-in for the app's targeted-ads set-up (ad service not rebuilt): init only keeps the context.
package app.music.ads;

import android.content.Context;

public class TargetedAdCallback {
    public static TargetedAdCallback instance;

    public Context context;

    public void init(Context context) {
        this.context = context;
    }
}
