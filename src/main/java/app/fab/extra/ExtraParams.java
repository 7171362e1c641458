package app.fab.extra;

import java.util.HashMap;

/**
 * Extras handed to a page when it is opened (see AppUtils.dispatchPageWithExtra), also used for
 * macro argument maps.
 */
public class ExtraParams extends HashMap<String, Object> {
}
