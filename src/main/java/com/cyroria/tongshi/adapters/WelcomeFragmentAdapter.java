/*
 * Pager adapter whose pages are each a WelcomeFragment built for its position. The page count
 * starts at the four CONTENT entries, and titles are taken from CONTENT.
 */
package com.cyroria.tongshi.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.cyroria.tongshi.fragments.WelcomeFragment;

public class WelcomeFragmentAdapter extends FragmentPagerAdapter {
    protected static final String[] CONTENT = new String[] { "This", "Is", "A", "Test", };
    private int mCount = CONTENT.length;

    public WelcomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return WelcomeFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range when the count exceeds four, so position 6 gets "A".
        return CONTENT[position % CONTENT.length];
    }

    /**
     * Counts outside 1 to 10 are ignored; a valid count refreshes the pager through
     * notifyDataSetChanged.
     */
    public void setCount(int count) {
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
    
}
