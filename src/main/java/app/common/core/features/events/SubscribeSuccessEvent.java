/*
 * Marker event with no data; its type alone carries the meaning.
 */
package app.common.core.features.events;

public class SubscribeSuccessEvent {
}
