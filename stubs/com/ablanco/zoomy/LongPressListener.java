// Stand-in: Zoomy's LongPressListener (com.ablanco.zoomy, not served).
package com.ablanco.zoomy;

import android.view.View;

public interface LongPressListener {
    void onLongPress(View view);
}
