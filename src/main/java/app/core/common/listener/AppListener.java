/*
 * Marker interface with no methods to implement.
 */
package app.core.common.listener;

public interface AppListener {
}
