/*
 * The steps of a boost as sent to a BoostListener; BoostManager sends ITEM_PRESS, ITEM_TAP,
 * REQUEST_START and FAIL.
 */
package app.music.core.ui.widget.boost;

/**
 * Steps reported to a BoostListener. Listeners switch on the ordinal, so the order is fixed.
 */
public enum BoostAction {
    ACTION_0,
    ACTION_1,
    ITEM_PRESS,
    ITEM_TAP,
    ACTION_4,
    ACTION_5,
    FINISH,
    REQUEST_START,
    FAIL
}
