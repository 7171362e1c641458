// Stand-in: an unidentified outside SDK object that the application creates with its context and keeps.
package k.f.a.a;

import android.content.Context;

public class a {
    public final Context context;

    public a(Context context) {
        this.context = context;
    }
}
