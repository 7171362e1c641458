// Adapter: androidx.fragment.app.FragmentPagerAdapter under its obfuscated name.
package h.m.a;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class l_2 extends FragmentPagerAdapter {
    public l_2(FragmentManager fm) {
        super(fm);
    }
}
