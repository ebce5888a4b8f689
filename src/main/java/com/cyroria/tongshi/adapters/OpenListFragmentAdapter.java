/*
 * Pager adapter that holds fragments in the order addFragment receives them and broadcasts list
 * actions to them. Each broadcast method walks the whole list. For each fragment it casts to every
 * listed fragment type the fragment is an instance of, then calls that type's method with the same
 * arguments. Page titles come from a fixed four-entry array matched by position, so page i shows
 * the i-th title whatever fragment was added i-th.
 */
package com.cyroria.tongshi.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cyroria.tongshi.fragments.PostListFragment;
import com.cyroria.tongshi.fragments.XuXuFragment;
import com.cyroria.tongshi.fragments.XuXuHotCommentListFragment;
import com.cyroria.tongshi.fragments.XuXuHotTopicListFragment;
import com.cyroria.tongshi.fragments.XuXuLatestListFragment;

import java.util.ArrayList;

public class OpenListFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The order of addition equals the page position; getItem and getCount read this list
     * directly.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles exist only for positions 0 to 3; getPageTitle for a higher position throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] mMainTitles = {
            "最新回复",
            "最新发布",
            "热议话题",
            "热门评论"
    };

    public OpenListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        // Notifies the pager so the new count from getCount takes effect.
        notifyDataSetChanged();
    }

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
        // Delegates unchanged to FragmentPagerAdapter, which detaches the fragment rather than
        // removing it.
        super.destroyItem(container, position, object);
    }

    public void refresh() {
        // The type checks are independent ifs, so a fragment that is an instance of more than one
        // listed class gets the call once per match.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof XuXuFragment) {
                ((XuXuFragment) fragment).refresh();
            }
            if (fragment != null && fragment instanceof XuXuLatestListFragment) {
                ((XuXuLatestListFragment) fragment).refresh();
            }
            if (fragment != null && fragment instanceof XuXuHotCommentListFragment) {
                ((XuXuHotCommentListFragment) fragment).refresh();
            }
            if (fragment != null && fragment instanceof XuXuHotTopicListFragment) {
                ((XuXuHotTopicListFragment) fragment).refresh();
            }
        }
    }

    public void pullFromStart() {
        for (Fragment fragment : fragments) {
            // Covers the same four fragment types as refresh.
            if (fragment != null && fragment instanceof XuXuFragment) {
                ((XuXuFragment) fragment).pullFromStart();
            }
            if (fragment != null && fragment instanceof XuXuLatestListFragment) {
                ((XuXuLatestListFragment) fragment).pullFromStart();
            }
            if (fragment != null && fragment instanceof XuXuHotCommentListFragment) {
                ((XuXuHotCommentListFragment) fragment).pullFromStart();
            }
            if (fragment != null && fragment instanceof XuXuHotTopicListFragment) {
                ((XuXuHotTopicListFragment) fragment).pullFromStart();
            }
        }
    }

    public void scrollToTop() {
        for (Fragment fragment : fragments) {
            // Unlike the other broadcasts, this one targets PostListFragment instead of
            // XuXuFragment.
            if (fragment != null && fragment instanceof PostListFragment) {
                ((PostListFragment) fragment).scrollToTop();
            }
            if (fragment != null && fragment instanceof XuXuLatestListFragment) {
                ((XuXuLatestListFragment) fragment).scrollToTop();
            }
            if (fragment != null && fragment instanceof XuXuHotCommentListFragment) {
                ((XuXuHotCommentListFragment) fragment).scrollToTop();
            }
            if (fragment != null && fragment instanceof XuXuHotTopicListFragment) {
                ((XuXuHotTopicListFragment) fragment).scrollToTop();
            }
        }
    }


    public void refreshPostById(String postId) {
        // postId is passed unchanged to every matching fragment, not only the visible page.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof XuXuFragment) {
                ((XuXuFragment) fragment).refreshPostById(postId);
            }
            if (fragment != null && fragment instanceof XuXuLatestListFragment) {
                ((XuXuLatestListFragment) fragment).refreshPostById(postId);
            }
            if (fragment != null && fragment instanceof XuXuHotCommentListFragment) {
                ((XuXuHotCommentListFragment) fragment).refreshPostById(postId);
            }
            if (fragment != null && fragment instanceof XuXuHotTopicListFragment) {
                ((XuXuHotTopicListFragment) fragment).refreshPostById(postId);
            }
        }
    }

    public void removePostById(String postId) {
        // Removal is broadcast the same way, so every matching fragment is asked to drop the post.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof XuXuFragment) {
                ((XuXuFragment) fragment).removePostById(postId);
            }
            if (fragment != null && fragment instanceof XuXuLatestListFragment) {
                ((XuXuLatestListFragment) fragment).removePostById(postId);
            }
            if (fragment != null && fragment instanceof XuXuHotCommentListFragment) {
                ((XuXuHotCommentListFragment) fragment).removePostById(postId);
            }
            if (fragment != null && fragment instanceof XuXuHotTopicListFragment) {
                ((XuXuHotTopicListFragment) fragment).removePostById(postId);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes mMainTitles directly, with no bounds check.
        return mMainTitles[position];
    }
}
