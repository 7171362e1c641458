// Stand-in: the app's Zoomy fork's ZoomListener (com.ablanco.zoomy, not served).
package k.a.a;

import android.view.View;

public interface e {
    /** onViewEndedZooming */
    void a(View view);

    /** onViewStartedZooming */
    void b(View view);

    void a();

    void b();
}
