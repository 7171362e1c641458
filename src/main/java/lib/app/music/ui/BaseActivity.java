/*
 * Builds a shared shell for screens. onCreate installs the base layout, finds the content frame,
 * loads the default shared preferences and builds the drawer helper. Subclasses then put their own
 * layout into that frame through setContentView, and must call super.onCreate first, since
 * contentFrame is only assigned there.
 */
package lib.app.music.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.drawer.NavigationDrawerHelper;

import quarador.android.a049jalvarez.R;

/**
 * Base of the app's screens: a navigation drawer around a content frame, with a toolbar that
 * stays hidden until a screen gives it a title.
 */
public class BaseActivity extends AppCompatActivity {
    public ViewGroup contentFrame;
    public NavigationDrawerHelper navigationHelper;
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called here because the overridden setContentView inflates into contentFrame,
        // which is still null at this point.
        super.setContentView(R.layout.activity_base);
        contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        navigationHelper = new NavigationDrawerHelper(this);
    }

    /**
     * The screen's own layout goes into the content frame, inside the drawer.
     */
    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, contentFrame);
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; a missing resource gives id
        // 0, and the height is then reported as 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void setToolbarTitle(int titleId) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleId);
        toolbar.setVisibility(View.VISIBLE);
    }
}
