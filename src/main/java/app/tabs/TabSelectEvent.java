package app.tabs;

/**
 * An event carrying the position of the selected tab.
 */
public class TabSelectEvent {
    public int position;

    public TabSelectEvent(int position) {
        this.position = position;
    }
}
