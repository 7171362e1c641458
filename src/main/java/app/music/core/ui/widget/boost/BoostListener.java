/*
 * Callbacks of a boost widget: actions with their parameters, and the credits once boosted.
 */
package app.music.core.ui.widget.boost;

import java.util.HashMap;

public interface BoostListener {
    void onAction(BoostAction action, HashMap<String, Object> params);

    void onBoosted(int credits);
}
