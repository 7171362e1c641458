/*
 * Passes the three standard view constructors to AppCompatImageView and adds nothing else, so it
 * inflates and draws exactly like its parent.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The tab icon; its selector drawable follows the tab's selected state.
 */
public class TintableImageView extends AppCompatImageView {
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
