/*
 * Message with a single isArtist flag, which is set when the message is constructed.
 */
package lib.app.music.ui.event;

public class IdentityChangeEvent {
    public boolean isArtist;

    public IdentityChangeEvent(boolean isArtist) {
        this.isArtist = isArtist;
    }
}
