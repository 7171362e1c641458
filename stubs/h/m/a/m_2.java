// Adapter: androidx.fragment.app.FragmentStatePagerAdapter under its obfuscated name.
package h.m.a;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class m_2 extends FragmentStatePagerAdapter {
    public m_2(FragmentManager fm) {
        super(fm);
    }
}
