/*
 * Shared set of message kinds carried by the event classes; HubFragment, for instance, checks for
 * scrollToTop, popupBoostWindow and loginSuccess. Counting the reserved entries, togglePlaylist
 * sits at ordinal 13 and loginCancel at 19.
 */
package lib.app.music.ui.event;

/**
 * Kinds of EventBus events. Receivers switch on the ordinal, so the order is fixed.
 */
public enum EventType {
    onNativeLoaded,
    refresh,
    scrollToTop,
    createPostSuccess,
    notifyDataSetChanged,
    notifyItemChanged,
    popupBoostWindow,
    forcePlayVideo,
    // 8-12: kinds not used in this app; they keep the ordinals below in place
    reserved8,
    reserved9,
    reserved10,
    reserved11,
    reserved12,
    togglePlaylist,
    openPlaylist,
    playlistChanged,
    requestStoragePermission,
    resetHeaderBadge,
    loginSuccess,
    loginCancel
}
