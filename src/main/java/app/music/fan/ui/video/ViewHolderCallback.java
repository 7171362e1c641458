/*
 * Lets a video list item hand over its thumbnail view, player layout and progress bar, and react
 * to a long click.
 */
package app.music.fan.ui.video;

import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

/**
 * A list item that shows a video.
 */
public interface ViewHolderCallback {
    SimpleDraweeView getVideoThumbnail();

    AspectRatioFrameLayout getVideoLayout();

    ProgressBar getVideoProgressBar();

    void onLongClick();
}
