/*
 * Feeds a pager with fragments held in an in-memory list, so a page's position is the order in
 * which it was added. The other public methods broadcast actions such as refresh, pull to reload,
 * scroll to top and update or remove a post. Each one loops over every stored fragment and calls
 * into the ones of the matching class. Where a position argument is compared with getPlate(), only
 * EmailListFragment and FriendReqListFragment instances are filtered by it. PostListFragment and
 * XuXuFragment instances act regardless of position.
 */
package com.cyroria.tongshi.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cyroria.tongshi.fragments.EmailListFragment;
import com.cyroria.tongshi.fragments.FriendReqListFragment;
import com.cyroria.tongshi.fragments.PostListFragment;
import com.cyroria.tongshi.fragments.SettingFragment;
import com.cyroria.tongshi.fragments.XuXuFragment;

import java.util.ArrayList;

public class GuestMainFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * The list is the single source for getItem and getCount. Null entries are not rejected, so
	 * every loop checks for null.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
		// Notifying the pager lets it see the new count. Without this call, a page added later
		// would not show up.
		this.notifyDataSetChanged();
	}

	public GuestMainFragmentAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int position) {
		// Position maps straight to the list index. An index outside 0..size-1 throws
		// IndexOutOfBoundsException from ArrayList.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		super.destroyItem(container, position, object);
	}

	/**
	 * For example, with position 2, only the email and friend-request fragments whose plate is 2
	 * refresh, while every XuXuFragment refreshes.
	 */
	public void refresh(int position) {
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof XuXuFragment) {
				((XuXuFragment) fragment).refresh();
			}
			if (null != fragment && (fragment instanceof EmailListFragment)) {
				if (((EmailListFragment) fragment).getPlate() == position) {
					((EmailListFragment) fragment).refresh();
				}
			}
			if (null != fragment && (fragment instanceof FriendReqListFragment)) {
				if (((FriendReqListFragment) fragment).getPlate() == position) {
					((FriendReqListFragment) fragment).refresh();
				}
			}
			if (null != fragment && (fragment instanceof XuXuFragment)) {
				((XuXuFragment) fragment).refresh();
			}
		}
	}

	/**
	 * Only the first XuXuFragment in the list is reloaded; the early return skips any later ones.
	 */
	public void refreshXuXuList() {
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof XuXuFragment) {
				((XuXuFragment) fragment).pullFromStart();
				return;
			}
		}
	}

	/**
	 * Updates the nickname and then the avatar on every SettingFragment. The pos argument plays no
	 * part.
	 */
	public void refreshSettingFragment(int pos) {
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof SettingFragment) {
				((SettingFragment) fragment).setTvNickName();
				((SettingFragment) fragment).setUserAvatarforNet();
			}
		}
	}
	
	public void refreshSettingUi(){
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof SettingFragment) {
				((SettingFragment) fragment).refreshUi();
			}
		}
	}

	/**
	 * Post and XuXu fragments reload whatever the position. Email and friend-request fragments
	 * reload only when their plate equals it.
	 */
	public void pullFromStart(int position) {
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof PostListFragment) {
				((PostListFragment) fragment).pullFromStart();
			}
			if (null != fragment && fragment instanceof XuXuFragment) {
				((XuXuFragment) fragment).pullFromStart();
			}
			if (null != fragment && fragment instanceof EmailListFragment) {
				if (((EmailListFragment) fragment).getPlate() == position) {
					((EmailListFragment) fragment).pullFromStart();
				}
			}
			if (null != fragment && fragment instanceof FriendReqListFragment) {
				if (((FriendReqListFragment) fragment).getPlate() == position) {
					((FriendReqListFragment) fragment).pullFromStart();
				}
			}
		}
	}

	/**
	 * Uses the same position rule as pullFromStart, applied to scrolling.
	 */
	public void scrollToTop(int position) {
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof PostListFragment) {
				((PostListFragment) fragment).scrollToTop();
			}
			if (null != fragment && fragment instanceof EmailListFragment) {
				if (((EmailListFragment) fragment).getPlate() == position) {
					((EmailListFragment) fragment).scrollToTop();
				}
			}
			if (null != fragment && fragment instanceof FriendReqListFragment) {
				if (((FriendReqListFragment) fragment).getPlate() == position) {
					((FriendReqListFragment) fragment).scrollToTop();
				}
			}

			if (null != fragment && (fragment instanceof XuXuFragment)) {
				((XuXuFragment) fragment).scrollToTop();
			}
		}

	}

	/**
	 * The id is passed to every post list and XuXu fragment, and each handles it itself.
	 */
	public void refreshPostById(String id) {
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof PostListFragment) {
				((PostListFragment) fragment).refreshPostById(id);
			}
			if (null != fragment && fragment instanceof XuXuFragment) {
				((XuXuFragment) fragment).refreshPostById(id);
			}

		}

	}

	/**
	 * Sends the id to the same targets as refreshPostById.
	 */
	public void refreshPostByIdNew(String id) {
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof PostListFragment) {
				((PostListFragment) fragment).refreshPostById(id);
			}
			if (null != fragment && fragment instanceof XuXuFragment) {
				((XuXuFragment) fragment).refreshPostById(id);
			}

		}

	}

	/**
	 * Removes the post with the given id from every post list and XuXu fragment.
	 */
	public void removePostById(String id) {
		for (Fragment fragment : fragments) {
			if (null != fragment && fragment instanceof PostListFragment) {
				((PostListFragment) fragment).removePostById(id);
			}
			if (null != fragment && fragment instanceof XuXuFragment) {
				((XuXuFragment) fragment).removePostById(id);
			}

		}

	}
}
