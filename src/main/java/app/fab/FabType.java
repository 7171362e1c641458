/*
 * Lists the five kinds of floating action: store, music, the two upload targets and live.
 */
package app.fab;

public enum FabType {
    STORE, MUSIC, FEED_UPLOAD, FANFEED_UPLOAD, LIVE
}
