/*
 * The only comment type, Message, which CommentSendTask passes to createComment.
 */
package app.music.core.task;

public enum CommentType {
    Message
}
