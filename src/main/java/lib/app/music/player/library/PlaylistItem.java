package lib.app.music.player.library;

public class PlaylistItem {
    public String name;
}
