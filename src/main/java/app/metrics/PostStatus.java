/*
 * Holds the two post outcomes, fail and cancel.
 */
package app.metrics;

public enum PostStatus {
    fail, cancel
}
