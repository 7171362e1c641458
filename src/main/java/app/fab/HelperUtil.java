/*
 * Holds static slots for a shared instance and the loading dialog on screen, plus readers for the
 * signed-in user's account and member code. getMemberCode reads default preferences through the
 * context that init stores, so init must run first. setLoadingDialog keeps at most one dialog,
 * dismissing the previous one if it is still showing; clear drops the dialog and then calls back.
 */
package app.fab;

import android.content.Context;
import android.preference.PreferenceManager;

import app.api.ApiManager;
import app.net.dialog.LoadingDialog;
import app.player.core.api.listener.ClearListener;

/**
 * Account values of the signed-in user and the loading dialog on screen.
 */
public class HelperUtil {
    public static HelperUtil instance;
    public static LoadingDialog loadingDialog;

    public Context context;

    public void init(Context context) {
        // Keeps the application context rather than the given one, so this long-lived object does
        // not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    /** The stored account of the signed-in user, "" when none. */
    public String getAccount() {
        return ApiManager.getInstance().getOldAccount();
    }

    /** The member code stored by SysApplication.updateMembership, "" when none. */
    public String getMemberCode() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("memberId", "");
    }

    /** Dismisses the held dialog and holds the given one (null holds none). */
    public static void setLoadingDialog(LoadingDialog dialog) {
        // Setting the same dialog again does not dismiss it.
        if (loadingDialog != null && loadingDialog != dialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = dialog;
    }

    /** Drops the held dialog, then tells the listener. */
    public static void clear(ClearListener listener) {
        setLoadingDialog(null);
        if (listener != null) {
            listener.onCleared();
        }
    }
}
