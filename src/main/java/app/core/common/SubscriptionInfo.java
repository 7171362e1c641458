/*
 * Type with no fields or methods; it carries no data.
 */
package app.core.common;

public class SubscriptionInfo {
}
