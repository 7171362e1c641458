/*
 * Singleton that reports whether a session exists and asks ApiManager for a fresh ticket.
 * isStarted treats a null or empty client ticket as not started. refresh passes the asynchronous
 * outcome straight back to ApiManager's own success and error handlers, and the success result
 * itself is not read.
 */
package lib.app.music.ui.common;

import android.text.TextUtils;

import app.api.ApiCallback;
import app.api.ApiManager;

/**
 * The app's session with the backend: a client ticket that every request carries.
 */
public class SessionManager {
    public static final SessionManager instance = new SessionManager();

    public boolean isStarted() {
        return !TextUtils.isEmpty(ApiManager.getInstance().getClientTicket());
    }

    /**
     * Gets a new client ticket; on success every service rebuilds its client with it.
     */
    public void refresh() {
        ApiManager.getInstance().createServiceTicket(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                ApiManager.getInstance().createServiceTicketSuccess();
            }

            @Override
            public void onFailure(Object error) {
                ApiManager.getInstance().onCreateServiceTicketError(error);
            }
        });
    }
}
