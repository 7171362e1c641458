/*
 * Holds the one cancel reason, logout.
 */
package app.metrics;

public enum CancelReason {
    logout
}
