/*
 * Reordering the constants changes their ordinals, and so which grant type each one maps to.
 */
package app.api;

/**
 * Sign-in platforms. ApiManager.loginWithToken maps the ordinals 1-3 to grant types.
 */
public enum LoginPlatform {
    NONE,
    FACEBOOK,
    GOOGLE,
    PHONE
}
