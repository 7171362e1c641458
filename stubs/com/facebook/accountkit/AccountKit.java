// Stand-in: Facebook AccountKit phone sign-in (sign-in is not rebuilt); there is never a phone session.
package com.facebook.accountkit;

public final class AccountKit {
    /**
     * Always null here; AccountKit returns the signed-in user's token.
     */
    public static Object getCurrentAccessToken() {
        return null;
    }
}
