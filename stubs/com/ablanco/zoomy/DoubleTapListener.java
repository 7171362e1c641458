// Stand-in: Zoomy's DoubleTapListener (com.ablanco.zoomy, not served).
package com.ablanco.zoomy;

import android.view.View;

public interface DoubleTapListener {
    void onDoubleTap(View view);
}
