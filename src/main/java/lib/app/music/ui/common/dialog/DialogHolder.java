/*
 * One static field shared across the whole process; each assignment overwrites the previous
 * reference.
 */
package lib.app.music.ui.common.dialog;

import android.app.AlertDialog;

/**
 * The alert dialog AppHelper showed last; MainActivity cancels it when it is destroyed.
 */
public class DialogHolder {
    public static AlertDialog activeDialog;
}
