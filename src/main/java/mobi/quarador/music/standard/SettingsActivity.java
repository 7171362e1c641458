/*
 * Shows the three start-up switches and writes each change to two places: SysApplication's static
 * flag, so it takes effect at once, and the default shared preferences, so it survives a restart.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Switch;

import lib.app.music.ui.BaseActivity;

import mobi.quarador.music.standard.application.SysApplication;

import quarador.android.a049jalvarez.R;

/**
 * The three switches SysApplication reads: notifications, music and video play on start. Each
 * change is saved to the default preferences and to SysApplication's static flag.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setToolbarTitle(R.string.settings);
        Switch notification = findViewById(R.id.switchNotification);
        // The state is set before the listener is attached, so this initial value is not written
        // back as a change.
        notification.setChecked(SysApplication.switchAllNotification);
        notification.setOnCheckedChangeListener((view, on) -> {
            SysApplication.switchAllNotification = on;
            save("switch_all_notification", on);
        });
        Switch music = findViewById(R.id.switchMusic);
        music.setChecked(SysApplication.switchPlayOnStart);
        music.setOnCheckedChangeListener((view, on) -> {
            SysApplication.switchPlayOnStart = on;
            // Keys are written exactly as given; any reader must use the same string, the _2
            // suffix included.
            save("switch_music_play_on_start_2", on);
        });
        Switch video = findViewById(R.id.switchVideo);
        video.setChecked(SysApplication.switchVideoPlayOnStart);
        video.setOnCheckedChangeListener((view, on) -> {
            SysApplication.switchVideoPlayOnStart = on;
            save("switch_video_play_on_start", on);
        });
    }

    public void save(String key, boolean on) {
        // apply writes in the background without blocking the switch, and the static flag already
        // holds the new value.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, on).apply();
    }
}
