/*
 * Message carrying a map of query key-value pairs; the map is null until a sender sets it.
 */
package lib.app.music.ui.event;

import java.util.Map;

public class DeepLinkSwitchEvent {
    public Map<String, String> queryPairs;
}
