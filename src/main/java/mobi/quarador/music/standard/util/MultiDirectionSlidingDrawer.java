/*
 * Lays out its children vertically and shows or hides one content child each time the handle child
 * is clicked, fading the content in when it opens. The child ids come from styled attributes read
 * in the constructor and are resolved in onFinishInflate, so both children must be in the inflated
 * layout. The opened flag and the two listeners are the only state, and each toggle calls at most
 * one listener.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import quarador.android.a049jalvarez.R;

/**
 * A drawer that opens downward from topOffset: a handle child that toggles it, and a content
 * child shown only while it is open. The two children are named by the handle and content
 * attributes.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {
    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    /**
     * Read once from the attributes; 0 when the attribute is absent.
     */
    private final int handleId;
    private final int contentId;
    private View content;
    private boolean opened;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
        handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
        contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
        // topOffset becomes the top padding; the other three padding sides are kept.
        setTopOffset(a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0));
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(contentId);
        // Content starts hidden, matching opened being false.
        content.setVisibility(GONE);
        findViewById(handleId).setOnClickListener(v -> animateToggle());
    }

    public boolean isOpened() {
        return opened;
    }

    public void animateToggle() {
        // The flag flips first, so visibility and the chosen listener follow the new state.
        opened = !opened;
        content.setVisibility(opened ? VISIBLE : GONE);
        if (opened) {
            // Alpha is reset to zero before animating, so every opening fades in from transparent;
            // closing hides at once with no fade.
            content.setAlpha(0f);
            content.animate().alpha(1f);
        }
        if (opened && openListener != null) {
            openListener.onDrawerOpened();
        } else if (!opened && closeListener != null) {
            closeListener.onDrawerClosed();
        }
    }

    public void setTopOffset(int topOffset) {
        setPadding(getPaddingLeft(), topOffset, getPaddingRight(), getPaddingBottom());
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }
}
