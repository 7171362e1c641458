/*
 * Wraps VideoView with Runnable-based prepared and completion hooks and a helper for the loading
 * overlay; startPlayback and onPlaybackCompleted are thin calls to start and seekTo(0).
 */
package mobi.quarador.music.standard.video;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

/**
 * The video view of a post, kept by MediaPlayerHolder.
 */
public class EscapeVideoView extends VideoView {
    public EscapeVideoView(Context context) {
        super(context);
    }

    /**
     * While loading, the thumbnail and the spinner show over the video box; when done both hide.
     */
    public void setLoading(boolean loading, SimpleDraweeView thumbnail, ProgressBar progressBar, AspectRatioFrameLayout box) {
        int visibility = loading ? View.VISIBLE : View.GONE;
        thumbnail.setVisibility(visibility);
        progressBar.setVisibility(visibility);
        // The box is made visible in both cases; nothing here hides it.
        box.setVisibility(View.VISIBLE);
    }

    public void setOnPreparedListener(Runnable listener) {
        // Adapts the Runnable to the MediaPlayer listener, dropping the player argument; it
        // replaces any earlier prepared listener.
        setOnPreparedListener(mp -> listener.run());
    }

    public void setOnCompletionListener(Runnable listener) {
        setOnCompletionListener(mp -> listener.run());
    }

    public void startPlayback() {
        start();
    }

    /**
     * Back to the start, ready to play again.
     */
    public void onPlaybackCompleted() {
        seekTo(0);
    }
}
