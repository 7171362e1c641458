// Stand-in: the app's Zoomy fork's ZoomListener (com.ablanco.zoomy, not served).
package com.ablanco.zoomy;

import android.view.View;

public interface ZoomListener {
    void onViewEndedZooming(View view);

    void onViewStartedZooming(View view);

    void a();

    void b();
}
