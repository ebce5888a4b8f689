/*
 * Pager adapter that holds the trends tab fragments in the order they were added and labels them
 * from a fixed array of four titles. The refresh, pullFromStart, scrollToTop, refreshPostById and
 * removePostById methods pass the same call to every held fragment that is one of the four known
 * list fragment types.
 */
package com.cyroria.tongshi.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cyroria.tongshi.fragments.HotCommentListFragment;
import com.cyroria.tongshi.fragments.HotTopicListFragment;
import com.cyroria.tongshi.fragments.LatestListFragment;
import com.cyroria.tongshi.fragments.PostListFragment;

import java.util.ArrayList;

public class TrendsFragmentAdapter extends FragmentPagerAdapter {

    //管理fragment
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Titles are matched to fragments by position, so the fifth and later fragments have no title.
     */
    private String[] mMainTitles = {"最新回复","最新发布","热议话题","热门评论"};

    public TrendsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends and notifies the pager right away so the new page count is used.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();//通知更新
    }

    /**
     * FragmentPagerAdapter asks for an item only when no fragment for that position is already in
     * the FragmentManager, so this returns the held instance rather than making a new one.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates unchanged; the base FragmentPagerAdapter detaches the fragment instead of
        // removing it, so the instance in fragments stays usable.
        super.destroyItem(container, position, object);
    }

    /**
     * Each fragment is checked against all four types, so a class matching more than one check
     * would get more than one refresh call; other fragment types are skipped.
     */
    public void refresh() {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof PostListFragment) {
                ((PostListFragment) fragment).refresh();
            }
            if (fragment != null && fragment instanceof LatestListFragment) {
                ((LatestListFragment) fragment).refresh();
            }
            if (fragment != null && fragment instanceof HotCommentListFragment) {
                ((HotCommentListFragment) fragment).refresh();
            }
            if (fragment != null && fragment instanceof HotTopicListFragment) {
                ((HotTopicListFragment) fragment).refresh();
            }
        }
    }

    public void pullFromStart() {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof PostListFragment) {
                ((PostListFragment) fragment).pullFromStart();
            }
            if (fragment != null && fragment instanceof LatestListFragment) {
                ((LatestListFragment) fragment).pullFromStart();
            }
            if (fragment != null && fragment instanceof HotCommentListFragment) {
                ((HotCommentListFragment) fragment).pullFromStart();
            }
            if (fragment != null && fragment instanceof HotTopicListFragment) {
                ((HotTopicListFragment) fragment).pullFromStart();
            }
        }
    }

    public void scrollToTop() {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof PostListFragment) {
                ((PostListFragment) fragment).scrollToTop();
            }
            if (fragment != null && fragment instanceof LatestListFragment) {
                ((LatestListFragment) fragment).scrollToTop();
            }
            if (fragment != null && fragment instanceof HotCommentListFragment) {
                ((HotCommentListFragment) fragment).scrollToTop();
            }
            if (fragment != null && fragment instanceof HotTopicListFragment) {
                ((HotTopicListFragment) fragment).scrollToTop();
            }
        }
    }

    /**
     * Passes the same post id to every known list fragment so any list showing that post updates
     * it.
     */
    public void refreshPostById(String postId) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof PostListFragment) {
                ((PostListFragment) fragment).refreshPostById(postId);
            }
            if (fragment != null && fragment instanceof LatestListFragment) {
                ((LatestListFragment) fragment).refreshPostById(postId);
            }
            if (fragment != null && fragment instanceof HotCommentListFragment) {
                ((HotCommentListFragment) fragment).refreshPostById(postId);
            }
            if (fragment != null && fragment instanceof HotTopicListFragment) {
                ((HotTopicListFragment) fragment).refreshPostById(postId);
            }
        }
    }

    /**
     * Removal is sent to every known list fragment; each removes the post by its own rules.
     */
    public void removePostById(String postId) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof PostListFragment) {
                ((PostListFragment) fragment).removePostById(postId);
            }
            if (fragment != null && fragment instanceof LatestListFragment) {
                ((LatestListFragment) fragment).removePostById(postId);
            }
            if (fragment != null && fragment instanceof HotCommentListFragment) {
                ((HotCommentListFragment) fragment).removePostById(postId);
            }
            if (fragment != null && fragment instanceof HotTopicListFragment) {
                ((HotTopicListFragment) fragment).removePostById(postId);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be below the title count; a higher position throws
        // ArrayIndexOutOfBoundsException.
        return mMainTitles[position];
    }

    public String[] getPageTitles() {
        // Returns the adapter's own array, not a copy, so any change a caller makes also changes
        // the titles getPageTitle returns.
        return mMainTitles;
    }
}
