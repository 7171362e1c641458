/*
 * Single shared instance whose init has an empty body.
 */
package app.core.common;

/**
 * The in-app purchase check run at start-up; nothing in the app has work for it yet.
 */
public class InAppChecker {
    public static final InAppChecker instance = new InAppChecker();

    public void init() {
    }
}
