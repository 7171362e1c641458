// Stand-in: Zoomy's TapListener (com.ablanco.zoomy, not served).
package k.a.a;

import android.view.View;

public interface d_2 {
    void a(View view);
}
