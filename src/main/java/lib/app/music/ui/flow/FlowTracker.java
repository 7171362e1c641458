/*
 * Singleton that remembers the last page and logs each move as "previous -> next (extra)". After
 * reset, the first move logged shows null as the previous page.
 */
package lib.app.music.ui.flow;

import timber.log.Timber;

/**
 * The pages the user moves through on the main screen, logged one after the other.
 */
public class FlowTracker {
    public static final FlowTracker instance = new FlowTracker();

    public enum Page {
        TYPE_TO_FEED, TYPE_TO_ACTIVITY, TYPE_TO_PLAYER
    }

    public Page current;

    public void reset() {
        current = null;
    }

    public void track(Page page, Object extra) {
        Timber.d("flow: %s -> %s (%s)", current, page, extra);
        current = page;
    }
}
