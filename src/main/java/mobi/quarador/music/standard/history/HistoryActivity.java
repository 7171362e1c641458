/*
 * Hosts the subscription fragment and gives it one shared loading dialog, which cannot be
 * cancelled, to show around its requests.
 */
package mobi.quarador.music.standard.history;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import quarador.android.a049jalvarez.R;

/**
 * Hosts MySubscriptionFragment; one progress dialog covers its server calls.
 */
public class HistoryActivity extends AppCompatActivity {
    public ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        // After recreation the fragment manager restores the fragment itself; replacing it again
        // would add a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flHistory, new MySubscriptionFragment()).commit();
        }
    }

    public void showLoading() {
        // Built on first use and reused after that; hideLoading does nothing if the dialog was
        // never created.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading_content));
            // Back presses cannot close it, so only hideLoading ends it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
