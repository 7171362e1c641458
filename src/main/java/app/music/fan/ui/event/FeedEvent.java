package app.music.fan.ui.event;

import androidx.recyclerview.widget.RecyclerView;

import lib.app.music.ui.event.EventType;

/**
 * An event with a type; postId and holder are public and stay at 0 and null unless set after
 * construction.
 */
public class FeedEvent {
    public EventType type;
    public long postId;
    public RecyclerView.ViewHolder holder;

    public FeedEvent(EventType type) {
        this.type = type;
    }
}
