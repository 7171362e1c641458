/*
 * Message to HubFragment, which acts only on the scrollToTop type by scrolling its list to the
 * first row.
 */
package lib.app.music.ui.event;

public class HubEvent {
    public EventType type;

    public HubEvent(EventType type) {
        this.type = type;
    }
}
