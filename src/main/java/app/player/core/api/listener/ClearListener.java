package app.player.core.api.listener;

/**
 * A single callback telling a listener that something was cleared, with no details.
 */
public interface ClearListener {
    void onCleared();
}
