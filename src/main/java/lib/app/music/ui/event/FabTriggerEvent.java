/*
 * Message HubFragment posts when its page is selected, telling subscribers whether the fan feed
 * page is showing.
 */
package lib.app.music.ui.event;

public class FabTriggerEvent {
    public boolean isFanFeedPage;
}
