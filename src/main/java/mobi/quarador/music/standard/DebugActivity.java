/*
 * Shows diagnostic facts in one text view: the package name, SysApplication.shortName, the user
 * id, and the stored "appVersion" preference. The version is empty when that preference is absent.
 * A switch mirrors SysApplication.instance.hasStarted.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fab.UserPrefs;

import mobi.quarador.music.standard.application.SysApplication;

import quarador.android.a049jalvarez.R;

/**
 * Opened by tapping the drawer avatar 15 times. Shows the app's ids and version; the switch turns
 * on the debug ids that the feed cards show while SysApplication.hasStarted is set.
 */
public class DebugActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity);
        ((TextView) findViewById(R.id.tvDebugInfo)).setText(getString(R.string.debug_info,
                getPackageName(), SysApplication.shortName, String.valueOf(UserPrefs.instance.getUserId()),
                PreferenceManager.getDefaultSharedPreferences(this).getString("appVersion", "")));
        Switch debugIds = findViewById(R.id.switchDebugIds);
        // The switch starts from the flag's current value and writes each toggle straight back to
        // the shared instance. Other screens therefore see the change at once, without restarting.
        debugIds.setChecked(SysApplication.instance.hasStarted);
        debugIds.setOnCheckedChangeListener((view, on) -> SysApplication.instance.hasStarted = on);
    }
}
