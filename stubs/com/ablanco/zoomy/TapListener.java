// Stand-in: Zoomy's TapListener (com.ablanco.zoomy, not served).
package com.ablanco.zoomy;

import android.view.View;

public interface TapListener {
    void onTap(View view);
}
