// Stand-in: Zoomy's LongPressListener (com.ablanco.zoomy, not served).
package k.a.a;

import android.view.View;

public interface c {
    void a(View view);
}
