/*
 * Lets code read a post's superstar list without knowing which kind of post it is.
 */
package app.main.core.ui.model;

import java.util.List;

public interface PostInfo {
    List<FanStar> getSuperstars();
}
