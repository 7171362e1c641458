/*
 * Process-wide singleton that owns one video view per post id, builds each lazily from the stored
 * context, and tracks which one is current. getVideoView makes a post current, onStarted pauses
 * every other playing view, and pause, setActive and release act on the current view or on all of
 * them. init must run before the first getVideoView, since the views are built from the context it
 * stores.
 */
package lib.app.music.ui.media;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.video.EscapeVideoView;

/**
 * The one video player of the app: a video view per post, of which one plays at a time.
 */
public class MediaPlayerHolder {
    private static final MediaPlayerHolder instance = new MediaPlayerHolder();

    public Context context;
    public boolean playing;
    public boolean prepared;
    /**
     * -1 means no post is current; release resets the value to it.
     */
    public long currentId = -1L;
    public long activeKey;
    public final Map<Long, EscapeVideoView> videoViews = new HashMap<>();

    public static MediaPlayerHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so this static singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The post's video view, made on first use; it becomes the current one.
     */
    public EscapeVideoView getVideoView(long postId) {
        EscapeVideoView view = videoViews.get(postId);
        if (view == null) {
            view = new EscapeVideoView(context);
            videoViews.put(postId, view);
        }
        currentId = postId;
        return view;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * The current video started: every other one stops.
     */
    public void onStarted() {
        prepared = true;
        for (Map.Entry<Long, EscapeVideoView> entry : videoViews.entrySet()) {
            // entry.getKey() is a Long and currentId a long, so the comparison unboxes and
            // compares the values, not references.
            if (entry.getKey() != currentId && entry.getValue().isPlaying()) {
                entry.getValue().pause();
            }
        }
    }

    public void pause() {
        EscapeVideoView view = videoViews.get(currentId);
        if (view != null && view.isPlaying()) {
            view.pause();
        }
        // playing is cleared even when no view is current.
        playing = false;
    }

    /**
     * An inactive app plays nothing.
     */
    public void setActive(boolean active) {
        if (!active) {
            pause();
        }
    }

    public void release() {
        for (EscapeVideoView view : videoViews.values()) {
            view.stopPlayback();
        }
        // After release, the next getVideoView builds a fresh view.
        videoViews.clear();
        playing = false;
        prepared = false;
        currentId = -1L;
    }
}
