package app.api;

/**
 * Sign-in platform; ApiManager.loginWithToken maps the ordinal to the grant type.
 */
public enum LoginPlatform {
    NONE,
    FACEBOOK,
    GOOGLE,
    PHONE
}
