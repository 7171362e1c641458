// Stand-in: Zoomy's DoubleTapListener (com.ablanco.zoomy, not served).
package k.a.a;

import android.view.View;

public interface b {
    void a(View view);
}
