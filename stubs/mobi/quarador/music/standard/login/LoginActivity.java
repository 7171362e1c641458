// Stand-in for the sign-in screens (sign-in is not rebuilt): says so, and reports a cancelled login when closed.
package mobi.quarador.music.standard.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.music.core.ui.event.LoginEvent;
import lib.app.music.ui.event.EventType;

import org.greenrobot.eventbus.EventBus;

import quarador.android.a049jalvarez.R;

public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_title);
        setContentView(R.layout.login_activity);
        findViewById(R.id.btnLoginClose).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            EventBus.getDefault().post(new LoginEvent(EventType.loginCancel));
        }
    }
}
