/*
 * Handles the result of a nickname request made by EnterUserNameActivtiy, and always dismisses the
 * progress dialog first. On success it switches the screen to the avatar step. It shows the avatar
 * layout with 33 dp padding, hides the hint, rebuilds the title with the stored nickname, relabels
 * the upload button and wires it to onUploadClick, and shows the skip button. On failure only an
 * ApiException is displayed; other failure objects are ignored.
 */
package app.account;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import app.api.ApiCallback;
import app.callbacks.AppHelper;
import app.fab.UserPrefs;

import quarador.android.a049jalvarez.R;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.util.account.EnterUserNameActivtiy;

public class UserNameCallback implements ApiCallback {
    public final EnterUserNameActivtiy activity;

    public UserNameCallback(EnterUserNameActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        EnterUserNameActivtiy.dismissProgressDialog(activity);
        activity.avatarLayout.setVisibility(View.VISIBLE);
        AppHelper.setPaddingDp(activity.avatarLayout, 33, 33, 33, 33, activity);
        activity.hintView.setVisibility(View.GONE);
        String nickname = UserPrefs.instance.getNickName();
        int length = nickname.length();
        String text = activity.getString(R.string.AccountCreateAvatarUpload).replace("%@", nickname);
        SpannableString boldString = new SpannableString(text);
        // Bolds indices 2 up to 3 + nickname length; for "Ann" that is indices 2 through 5. The
        // offsets are fixed rather than found in the text.
        boldString.setSpan(new StyleSpan(Typeface.BOLD), 2, 3 + length, 0);
        activity.titleView.setText(boldString);
        activity.uploadButton.setText(activity.getResources().getString(R.string.phonelogin_upload));
        activity.uploadButton.setOnClickListener(v -> activity.onUploadClick(v));
        activity.skipButton.setVisibility(View.VISIBLE);
        activity.skipButton.setOnClickListener(v -> activity.onSkipClick(v));
    }

    @Override
    public void onFailure(Object o) {
        EnterUserNameActivtiy.dismissProgressDialog(activity);
        if (o instanceof ApiException)
            AppHelper.showApiError(activity, (ApiException) o);
    }
}
