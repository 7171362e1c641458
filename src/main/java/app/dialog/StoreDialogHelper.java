/*
 * One shared holder for the dialog's text and host. Each getInstance call points context at the
 * activity that SysApplication reports as current, so message and buttonText carry over between
 * calls while the host is refreshed every time.
 */
package app.dialog;

import android.content.Context;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The text and host of the Go Live dialog. The host is the resumed activity, since the dialog is
 * built on it.
 */
public class StoreDialogHelper {
    private static final StoreDialogHelper instance = new StoreDialogHelper();

    public Context context;
    public String message;
    public String buttonText;

    public static StoreDialogHelper getInstance() {
        instance.context = SysApplication.instance.getCurrentActivity();
        return instance;
    }
}
