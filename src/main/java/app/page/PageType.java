/*
 * Lists the twelve deep-link targets; adding new ones at the end keeps every existing ordinal,
 * while inserting or reordering shifts them.
 */
package app.page;

/**
 * Page a deep link opens. AppUtils.dispatchPageWithExtra switches on the ordinal, so the order is
 * fixed.
 */
public enum PageType {
    FANFEED_LIST_PAGE,
    SINGLE_PAGE,
    COMMENT_PAGE,
    REPLY_PAGE,
    FEED_LIST_PAGE,
    FANFEED_SINGLE_PAGE,
    FANFEED_COMMENT_PAGE,
    FANFEED_REPLY_PAGE,
    STAR_PAGE,
    BROWSER,
    REDEEM,
    NONE
}
