/*
 * Abstract base type with no members; subclasses define everything.
 */
package app.core.model;

public abstract class FeedItem {
}
