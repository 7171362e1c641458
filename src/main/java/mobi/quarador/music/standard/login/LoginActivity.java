/*
 * Runs a two-step phone sign-in on one screen. The visibility of the code field decides the step.
 * While it is hidden, next sends the phone number to request a code. Once the server accepts, the
 * number is locked and the code field is shown, and next then signs in with both. After the server
 * login, SysApplication.afterLogin must also succeed before signedIn is set, and onDestroy uses
 * that flag to decide whether to report a cancelled login.
 */
package mobi.quarador.music.standard.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.callbacks.AppHelper;
import app.fab.AppUtils;
import app.music.core.ui.event.LoginEvent;
import io.swagger.client.ApiException;
import io.swagger.client.member.model.MembershipUser;
import lib.app.music.ui.event.EventType;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.account.EnterUserNameActivtiy;

import org.greenrobot.eventbus.EventBus;

import quarador.android.a049jalvarez.R;

/**
 * Phone sign-in: the number, then the code the server texts to it. Once signed in, the app's
 * after-login steps run and a member without a nickname goes on to choose one. Closed without
 * signing in, it reports a cancelled login.
 */
public class LoginActivity extends AppCompatActivity {
    public EditText phoneInput;
    public EditText codeInput;
    public Button nextButton;
    /**
     * Set only after afterLogin succeeds; a failure at either server step leaves it false.
     */
    public boolean signedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_title);
        setContentView(R.layout.login_activity);
        phoneInput = findViewById(R.id.etLoginPhone);
        codeInput = findViewById(R.id.etLoginCode);
        nextButton = findViewById(R.id.btnLoginNext);
        nextButton.setOnClickListener(v -> next());
        findViewById(R.id.btnLoginClose).setOnClickListener(v -> finish());
    }

    /** Asks for the code while only the phone number shows, else signs in with the code. */
    void next() {
        // The step is read from the screen: a visible code field means the code was already
        // requested.
        EditText input = codeInput.getVisibility() == View.VISIBLE ? codeInput : phoneInput;
        // The input is trimmed, so a value of only spaces counts as empty and gets the required
        // error without any request.
        String value = input.getText().toString().trim();
        if (value.isEmpty()) {
            input.setError(getString(R.string.required));
            return;
        }
        if (input == phoneInput) {
            ApiManager.getInstance().requestPhoneCode(value, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Locking the phone field keeps the number used to sign in equal to the one
                    // the code was sent to.
                    phoneInput.setEnabled(false);
                    codeInput.setVisibility(View.VISIBLE);
                    nextButton.setText(R.string.login_title);
                }

                @Override
                public void onFailure(Object error) {
                    showError(error);
                }
            });
            return;
        }
        // The phone number is read again from the locked field and trimmed the same way as when
        // the code was requested.
        ApiManager.getInstance().loginWithSms(phoneInput.getText().toString().trim(), value, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                SysApplication.instance.afterLogin(new ApiCallback() {
                    @Override
                    public void onSuccess(Object user) {
                        signedIn = true;
                        // The user object from afterLogin decides the next screen: an empty or
                        // null display name opens the nickname screen before this one closes.
                        if (TextUtils.isEmpty(((MembershipUser) user).getDisplayName())) {
                            startActivity(new Intent(LoginActivity.this, EnterUserNameActivtiy.class));
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(Object error) {
                        showError(error);
                    }
                });
            }

            @Override
            public void onFailure(Object error) {
                showError(error);
            }
        });
    }

    void showError(Object error) {
        if (error instanceof ApiException) {
            AppHelper.showApiError(this, (ApiException) error);
        } else {
            // Other errors are shown in their string form; a null error shows the text null.
            AppUtils.makeCustomToast(this, String.valueOf(error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is only being recreated, for example on rotation,
        // so no cancel is reported then. Closing after a failed afterLogin does report one.
        if (isFinishing() && !signedIn) {
            EventBus.getDefault().post(new LoginEvent(EventType.loginCancel));
        }
    }
}
