/*
 * Holds the pages of a fragment pager in a list, in the order they were added, and passes refresh,
 * pull, scroll and post-removal requests to each page of the matching fragment type. Methods that
 * take a plate number apply it only to EmailListFragment and FriendReqListFragment pages whose
 * getPlate equals it. PostListFragment, XuXuFragment and SettingFragment pages are acted on
 * whatever the plate. Pages exist only after addFragment calls, and getCount is the size of the
 * list.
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

public class MainFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Page order is the order of the addFragment calls; index i is pager position i.
	 */
	private ArrayList<Fragment> fragments;
	
	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<Fragment>();
	}
	
	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
		
		// Tells the pager that the page count changed, so the new page can be shown.
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance itself; position must be between 0 and getCount() - 1.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates to the base class; the fragment stays in the list.
        super.destroyItem(container, position, object);
    }
	/**
	 * 讨论区 信箱 刷新
	 * @param plate 
	 */
	public void refresh(int plate) {
		// Email and friend-request pages refresh only when their plate matches, while every
		// XuXuFragment page refreshes whatever plate is passed.
		for (Fragment fragment : fragments) {
			if(fragment!=null && fragment instanceof EmailListFragment){
				if(((EmailListFragment) fragment).getPlate()==plate){
					((EmailListFragment) fragment).refresh();
				}
			}
			if(fragment!=null && fragment instanceof FriendReqListFragment){
				if(((FriendReqListFragment) fragment).getPlate()==plate){
					((FriendReqListFragment) fragment).refresh();
				}
			}
			if(fragment!=null && fragment instanceof XuXuFragment){
				((XuXuFragment) fragment).refresh();
			}

		}
	}
	/**
	 * 刷新 喧喧 列表
	 */
	public void refreshXuXuList() {
		// Stops at the first XuXuFragment found, unlike the other methods, which visit every page.
		for (Fragment fragment : fragments) {
			if(fragment!=null && fragment instanceof XuXuFragment){
				((XuXuFragment) fragment).pullFromStart();
				break;
			}
		}
	}
	 /**
	  * Updates the nickname and the avatar on every SettingFragment page.
	  */
	 public void refreshSettingFragment(final int pos){
    	for (Fragment fragment : fragments) {
    		if(fragment!=null && fragment instanceof SettingFragment){
				((SettingFragment) fragment).setTvNickName();
				((SettingFragment) fragment).setUserAvatarforNet();
    		}
    	}
    }
	 
	 public void refreshSettingUi(){
		 for (Fragment fragment : fragments) {
	    		if(fragment!=null && fragment instanceof SettingFragment){
					((SettingFragment) fragment).refreshUi();
	    		}
	    	}
	 }
	/**
	 * 讨论区 信箱 刷新
	 * @param plate 
	 */
	public void pullFromStart(int plate) {
		// Starts a pull-to-refresh on every post and XuXu page, and on email and friend-request
		// pages only when the plate matches.
		for (Fragment fragment : fragments) {
			
			if(fragment!=null && fragment instanceof PostListFragment){
				((PostListFragment) fragment).pullFromStart();
			}
			if(fragment!=null && fragment instanceof XuXuFragment){
				((XuXuFragment) fragment).pullFromStart();
			}
		
			if(fragment!=null && fragment instanceof EmailListFragment){
				if(((EmailListFragment) fragment).getPlate()==plate){
					((EmailListFragment) fragment).pullFromStart();
				}
			}
			if(fragment!=null && fragment instanceof FriendReqListFragment){
				if(((FriendReqListFragment) fragment).getPlate()==plate){
					((FriendReqListFragment) fragment).pullFromStart();
				}
			}

		}	
	}
	/**
	 * Scrolls post and XuXu pages to the top whatever the plate; email and friend-request pages
	 * scroll only when the plate matches.
	 */
	public void scrollToTop(int plate) {
		for (Fragment fragment : fragments) {
			if(fragment!=null && fragment instanceof PostListFragment){
				((PostListFragment) fragment).scrollToTop();
			}
			if(fragment!=null && fragment instanceof EmailListFragment){
				if(((EmailListFragment) fragment).getPlate()==plate){
					((EmailListFragment) fragment).scrollToTop();
				}
			}
			if(fragment!=null && fragment instanceof FriendReqListFragment){
				if(((FriendReqListFragment) fragment).getPlate()==plate){
					((FriendReqListFragment) fragment).scrollToTop();
				}
			}
			if(fragment!=null && fragment instanceof XuXuFragment){
				((XuXuFragment) fragment).scrollToTop();
			}
		}
	}
	/**
	 * 按id刷新帖子
	 * @param pid
	 */
	public void refreshPostById(String pid){
		// Passes the post id to every PostListFragment and XuXuFragment page so each one can
		// update that post.
		for (Fragment fragment : fragments) {
			if(fragment!=null && fragment instanceof PostListFragment){
				((PostListFragment) fragment).refreshPostById(pid);
			}
			if(fragment!=null && fragment instanceof XuXuFragment){
				((XuXuFragment) fragment).refreshPostById(pid);
			}
		}
	}
	/**
	 * 按id刷新帖子
	 * @param pid
	 */
	public void refreshPostByIdNew(String pid){
		// Goes through the same pages with the same call as refreshPostById.
		for (Fragment fragment : fragments) {
			
			if(fragment!=null && fragment instanceof PostListFragment){
				((PostListFragment) fragment).refreshPostById(pid);
			}
			if(fragment!=null && fragment instanceof XuXuFragment){
				((XuXuFragment) fragment).refreshPostById(pid);
			}
		}
	}
	/**
	 * 用于删除某个帖子
	 * @param pid
	 */
	public void removePostById(String pid){
		// Asks every post and XuXu page to drop the post with this id.
		for (Fragment fragment : fragments) {
			
			if(fragment!=null && fragment instanceof PostListFragment){
				((PostListFragment) fragment).removePostById(pid);
			}
			if(fragment!=null && fragment instanceof XuXuFragment){
				((XuXuFragment) fragment).removePostById(pid);
			}
		}
	}
}
