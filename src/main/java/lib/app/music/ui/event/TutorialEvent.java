/*
 * Empty marker message with no fields; only its type matters to subscribers.
 */
package lib.app.music.ui.event;

public class TutorialEvent {
}
