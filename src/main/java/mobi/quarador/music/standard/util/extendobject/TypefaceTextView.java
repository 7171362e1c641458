/*
 * Applies a font only when inflated from XML, through AppUtils.applyCustomFont with the layout
 * attributes; built in code it keeps the parent's typeface.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.fab.AppUtils;

/**
 * A TextView that takes its font from the layout's fontPath attribute.
 */
public class TypefaceTextView extends AppCompatTextView {
    public TypefaceTextView(Context context) {
        super(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppUtils.applyCustomFont(this, context, attrs);
    }
}
