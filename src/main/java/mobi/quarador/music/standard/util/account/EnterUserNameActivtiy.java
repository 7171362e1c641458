/*
 * Collects a nickname and sends it to the membership service, then lets the user pick an image
 * that is copied to the cache, previewed and uploaded to a URL fetched from the server. The static
 * helpers take the activity as a parameter, so UserNameCallback, AvatarUploadCallback and the
 * upload task can drive the dialog, messages and upload. One ProgressDialog is shared by both
 * steps, and the uploading flag blocks a second image pick once an upload has begun.
 */
package mobi.quarador.music.standard.util.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AvatarUploadCallback;
import app.account.FileUploadTask;
import app.account.UserNameCallback;
import app.api.ApiManager;
import app.fab.AppUtils;
import app.fab.UserPrefs;

import java.io.File;
import java.io.IOException;

import mobi.quarador.music.standard.NotzzUploadActivity;

import quarador.android.a049jalvarez.R;

/**
 * Account set-up: first the nickname, sent to the server, then an optional avatar upload.
 */
public class EnterUserNameActivtiy extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult for the image picker.
     */
    public static final int REQUEST_PICK = 1;

    /**
     * Set when an upload starts and not cleared in this class, so later picks are ignored for the
     * life of the activity.
     */
    public boolean uploading;
    public View avatarLayout;
    public View hintView;
    public TextView titleView;
    public TextView uploadButton;
    public View skipButton;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_user_name_activity);
        avatarLayout = findViewById(R.id.avatarLayout);
        hintView = findViewById(R.id.hintView);
        titleView = findViewById(R.id.titleView);
        uploadButton = findViewById(R.id.uploadButton);
        skipButton = findViewById(R.id.skipButton);
        // The upload button sends the nickname; picking an image goes through onUploadClick.
        uploadButton.setOnClickListener(v -> sendNickName());
    }

    /**
     * Stores the nickname and sends it; UserNameCallback then shows the avatar step.
     */
    public void sendNickName() {
        EditText input = findViewById(R.id.etNickName);
        String nickName = input.getText().toString().trim();
        // Blank or whitespace-only input marks the field with an error and sends nothing.
        if (nickName.isEmpty()) {
            input.setError(getString(R.string.required));
            return;
        }
        // Stored locally before the request, so the preference keeps the name whatever the call's
        // outcome.
        UserPrefs.instance.setNickName(nickName);
        showProgressDialog();
        ApiManager.getInstance().getMembershipService().updateNickName(nickName, new UserNameCallback(this));
    }

    public void showProgressDialog() {
        // Built once and reused; not cancelable, so it stays up until dismissProgressDialog is
        // called.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading_content));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public static void dismissProgressDialog(EnterUserNameActivtiy activity) {
        // Does nothing if the dialog was never created.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    public static void showMessage(EnterUserNameActivtiy activity, String message) {
        AppUtils.makeCustomToast(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void onUploadClick(View view) {
        if (!uploading) {
            // ACTION_GET_CONTENT with an image type lets any picker return an image.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    public void onSkipClick(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and missing data are ignored.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        File file;
        try {
            // The picked content is copied to a cache file before use; a copy failure shows the
            // picker error and leaves uploading false, so the user can pick again.
            file = NotzzUploadActivity.copyToCache(this, data.getData(), "avatar");
        } catch (IOException e) {
            showMessage(this, getString(R.string.ErrorMsgSelectFileFromOtherPicker));
            return;
        }
        ((ImageView) findViewById(R.id.ivAvatar)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        // Set before the URL request, so further taps cannot open another picker.
        uploading = true;
        // The upload URL comes back through AvatarUploadCallback, which holds the activity and the
        // file.
        ApiManager.getInstance().getAvatarUploadUrl(new AvatarUploadCallback(this, file));
    }

    /**
     * Puts the file at the upload URL; when it is stored the profile is re-read for the new
     * portrait and the screen closes.
     */
    public static void uploadAvatar(EnterUserNameActivtiy activity, File file, String url) {
        // The dialog stays up while the file is put.
        activity.showProgressDialog();
        new FileUploadTask(file, url, new FileUploadTask.UploadCallback() {
            // Progress values are ignored; only the dialog shows that work is going on.
            @Override
            public void onProgress(Integer value) {
            }

            @Override
            public void onError(String message) {
                // On error the dialog closes and the message is shown; the screen stays open and
                // uploading stays true.
                dismissProgressDialog(activity);
                showMessage(activity, message);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog(activity);
                // The profile request has no callback, and finish does not wait for it.
                ApiManager.getInstance().getUserProfile(null);
                activity.finish();
            }
        }).execute();
    }
}
