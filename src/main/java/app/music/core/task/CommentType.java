package app.music.core.task;

/**
 * Kind of an artist-feed comment.
 */
public enum CommentType {
    Message
}
