/*
 * Handles the result of asking for an avatar upload URL for one file on behalf of
 * EnterUserNameActivtiy. On success the result is turned into a string and passed with the file to
 * uploadAvatar. On failure the ApiError message is shown. Both paths clear the activity's
 * uploading flag.
 */
package app.account;

import app.api.ApiCallback;
import app.api.ApiError;

import java.io.File;

import mobi.quarador.music.standard.util.account.EnterUserNameActivtiy;
import timber.log.Timber;

public class AvatarUploadCallback implements ApiCallback {
    public final EnterUserNameActivtiy activity;
    public final File file;

    public AvatarUploadCallback(EnterUserNameActivtiy activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onSuccess(Object o) {
        Timber.d("upload - getAvatarUploadUrl onSuccess o = %s", o);
        String url = String.valueOf(o);
        EnterUserNameActivtiy.uploadAvatar(activity, file, url);
        activity.uploading = false;
    }

    @Override
    public void onFailure(Object o) {
        Timber.d("getAvatarUploadLink - onFail o = %s", o);
        String tip = "Fail, " + ((ApiError) o).message;
        EnterUserNameActivtiy.showMessage(activity, tip);
        activity.uploading = false;
    }
}
