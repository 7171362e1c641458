/*
 * Pager adapter that serves fragments and tab titles from two lists by the same position. The page
 * count comes from the fragment list, so the titles list must be at least as long, or getPageTitle
 * throws IndexOutOfBoundsException. Both lists are held by reference as passed in.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;


    public FragmentListAdapter(FragmentManager supportFragmentManager, List<Fragment> fragments, List<String> titles) {
        super(supportFragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
