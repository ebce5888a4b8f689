/*
 * Shows the posts the user follows in a swipe-refresh list backed by MyConcernPostAdapter, which
 * is given mHandler so it can signal this fragment. The plate value travels through the fragment
 * arguments: newInstance stores it, onCreateView restores it, and only a plate other than -1
 * creates the adapter; without one, none of the list listeners are wired. A swipe menu unfollows a
 * post through an HTTP task, a tap clears the post's new-comment records and opens the detail
 * screen, and deletions come back through onActivityResult or a NotifyRefreshEvent. Events reach
 * the fragment from onResume until onStop.
 */
package com.cyroria.tongshi.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyroria.tongshi.activities.ActivityConst;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.adapters.MyConcernPostAdapter;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.MyPostDao;
import com.cyroria.tongshi.entity.MyPostNewComment;
import com.cyroria.tongshi.entity.MyPostNewCommentDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NotifyRefreshEvent;
import com.cyroria.tongshi.httptask.UnfollowPostsHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.SuperSwipeRefreshLayout;
import com.cyroria.tongshi.views.swipemenulistview.SwipeMenu;
import com.cyroria.tongshi.views.swipemenulistview.SwipeMenuCreator;
import com.cyroria.tongshi.views.swipemenulistview.SwipeMenuItem;
import com.cyroria.tongshi.views.swipemenulistview.SwipeMenuListView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的话题
 */
public class ConcernFragment extends BaseFragment implements ActivityConst, EventListenerInterface {

	private SwipeMenuListView mListView;
	private MyConcernPostAdapter mAdapter;
	private Context mContext;
	private LayoutInflater mInflater;
	private View mFootView;
	/**
	 * One past the last visible position, updated on each scroll and compared with the list count
	 * to detect the bottom.
	 */
	private int mLastVisableItem;
	/**
	 * Built in onCreateView; the what code of each message decides whether the loading overlay is
	 * hidden.
	 */
	Handler mHandler;

	FrameLayout rlLoading;
	SuperSwipeRefreshLayout swipe_refresh;
	TextView tvEmpty;

	/**
	 * -1 means no plate was set; onCreateView builds the adapter only when this differs from -1.
	 */
	private int plate = -1;
	private boolean firstTime = true;

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}

	/**
	 * The Bundle must be attached before saveDataToArguments writes into getArguments(); the plate
	 * then survives re-creation because onCreateView reads it back from there.
	 */
	public static ConcernFragment newInstance(int plate) {
		final ConcernFragment fragment = new ConcernFragment();
		fragment.setPlate(plate);
		Bundle args = new Bundle();
		fragment.setArguments(args);
		fragment.saveDataToArguments();
		LogUtils.d("ConcernFragment newInstance");
		return fragment;
	}
	
	/**
	 * Each of these public hooks does nothing while mAdapter is null, that is before onCreateView
	 * or whenever the plate is -1.
	 */
	public void refresh() {
		if(mAdapter!=null) {
			mAdapter.refresh(null);
		}
	}

	public void loadFromDb() {
		if(mAdapter!=null) {
			mAdapter.loadAllFromDb();
		}
	}

	public void notifyData() {
		if(mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requires arguments to be attached, since getArguments() returns null otherwise.
	 */
	private void saveDataToArguments() {
		final Bundle args = getArguments();
		args.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		final Bundle args = getArguments();
		// Falls back to -1 when the key is missing, which leaves the list without an adapter.
		setPlate(args.getInt("plate", -1));
	}

	/**
	 * Writes the plate back so a later onCreateView on this instance restores the current value,
	 * including any change made through setPlate.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveDataToArguments();
	}

	/**
	 * Registered on every resume and removed only on stop, so a paused but not stopped fragment
	 * still receives events.
	 */
	@Override
	public void onResume() {
		super.onResume();
		EventManager.addListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventManager.removeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the plate check below; otherwise a re-created fragment would still see
		// the default -1.
		restoreDataFromArguments();
		mContext = getActivity();
		mInflater = LayoutInflater.from(mContext);
		// The no-argument Handler binds to the calling thread's looper, here the UI thread. Each
		// message redraws the list, updates the empty text and footer, and stops the spinner. Code
		// 1 hides the loading overlay only when rows exist; codes 2 and 3 always hide it. E.g.
		// code 1 with zero rows shows the empty text but keeps the overlay.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mAdapter.notifyDataSetChanged();
				setTvEmptVisibility();
				setFootView();
				if(msg.what == 1 && !mAdapter.isEmpty()) {
					rlLoading.setVisibility(View.GONE);
				}
				if(msg.what == 2) {
					rlLoading.setVisibility(View.GONE);
				}
				if(msg.what == 3) {
					rlLoading.setVisibility(View.GONE);
				}
				swipe_refresh.setRefreshing(false);
			}
		};

		View view = inflater.inflate(R.layout.activity_post_mine, container, false);
		tvEmpty = (TextView)view.findViewById(R.id.tv_empty);
		rlLoading = (FrameLayout)view.findViewById(R.id.fl_loading);
		// Stays visible until a handler message or a non-empty list hides it.
		rlLoading.setVisibility(View.VISIBLE);

		swipe_refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		// The spinner is stopped only in handleMessage, so after a pull it keeps spinning until a
		// message reaches mHandler.
		SuperSwipeRefreshLayout.OnPullRefreshListener listener = new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				mAdapter.refresh(null);
			}

			@Override
			public void onPullDistance(int distance) {

			}

			@Override
			public void onPullEnable(boolean enable) {

			}
		};
		swipe_refresh.setOnPullRefreshListener(listener);
		// Loading further pages is driven by the scroll listener and the footer, not by the
		// layout.
		swipe_refresh.setLoadMore(false);
		// Cached rows are loaded from the database at once; the refresh started below follows once
		// the list is wired.
		if(getPlate() != -1) {
			mAdapter = new MyConcernPostAdapter(getActivity(), mHandler);
			mAdapter.loadAllFromDb();
		}

		mListView = (SwipeMenuListView) view.findViewById(R.id.listView);

		// With no adapter, no menu, scroll or click listener is installed and the loading overlay
		// stays up.
		if (mAdapter == null) {
			LogUtils.e("", "FriendReqListAdapter is null. throw NullPointerException?");
		} else {
			// Each row gets one red unfollow item, so that item's menu index is 0.
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
					deleteItem.setWidth((int) getResources().getDimension(R.dimen.loading_dialog));
					deleteItem.setTitle("取消关注");
					deleteItem.setTitleSize(15);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
			};
			mListView.setMenuCreator(creator);
			mListView.setAdapter(mAdapter);

			// Starts a refresh by hand so the spinner shows and the data reloads on first display
			// without a pull gesture.
			swipe_refresh.setRefreshing(true);
			listener.onRefresh();
			mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					final MyPost myPost = (MyPost) mAdapter.getItem(position);
					switch (index) {
						case 0: {
							unFollowPost(myPost);
						}
						break;
					}
				}
			});
			mAdapter.setmListener(new MyConcernPostAdapter.OnRefreshCompleteListener(){
				@Override
				public void onRefreshComplete(boolean isRefresh) {
					if(isRefresh){
						setFootView();
					}
				}
			});


			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					mLastVisableItem = firstVisibleItem + visibleItemCount;
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Once a footer is added, getAdapter() returns the wrapping adapter, whose
					// count includes the footer just as the visible range does; e.g. 20 posts plus
					// a footer give 21, matching when the footer is on screen. More is loaded only
					// when scrolling has stopped there and the adapter reports more pages.
					int count = mListView.getAdapter().getCount();
					if (mLastVisableItem == count && mAdapter.hasMore() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						mAdapter.loadMore();
						setFootView();
					}
				}

			});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// Before the detail opens, the post's new-comment records are deleted in one
					// transaction and the cached Post's list is emptied, so the database and
					// memory agree.
					final MyPost post = (MyPost) mAdapter.getItem(position);
					if(post!=null){
						final MyPostDao myPostDao = DatabaseManager.getMyPostDao();
						final Post mPost = PostManager.getPostById(post.getPostId());
						final MyPostNewCommentDao myPostNewCommentDao = DatabaseManager.getMyPostNewCommentDao();
						if(mPost !=null) {
							final List<MyPostNewComment> myPostNewCommentList = mPost.getMyPostNewCommentList();
							if(myPostNewCommentDao!=null){
								myPostNewCommentDao.deleteInTx(myPostNewCommentList);
							}
							mPost.getMyPostNewCommentList().clear();
						}
						// Redraws the list on the UI thread 200 ms later.
						new UIThreadTask() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						}.postDelayed(200);

						// Marks the post read, then starts the detail screen from the host
						// activity with request code 8802, so the result arrives at the activity's
						// onActivityResult and reaches this fragment only if the activity forwards
						// it.
						UserInfoManager.setPostRead(post.getPostId());
						Intent aIntent = new Intent(ConcernFragment.this.getActivity(), PostDetailActivity.class);
						aIntent.putExtra("post", post.getPostId());
						ConcernFragment.this.getActivity().startActivityForResult(aIntent, 8802);

					}
				}
			});
			// Runs after each adapter load; only a refresh updates the footer and the empty text.
			mAdapter.setmListener(new MyConcernPostAdapter.OnRefreshCompleteListener(){
				@Override
				public void onRefreshComplete(boolean isRefresh) {
					if(isRefresh){
						setFootView();
						setTvEmptVisibility();
					}
				}
			});
		}

		return view;
	}

	/**
	 * Sends a request with one post id. On success the MyPost row is deleted, the post's follow
	 * flag is cleared and saved, and the row leaves the list.
	 */
	public void unFollowPost(final MyPost myPost){
		final List<String> list = new ArrayList<>();
		list.add(myPost.getPostId());
		new UnfollowPostsHttpTask() {

			@Override
			public void onError(UnfollowPostsHttpTask task, int error, String errorString) {
				super.onError(task, error, errorString);
				// Only error codes of 0 or below or above 7 show a dialog; e.g. code 3 is left to
				// the superclass handling alone.
				if(error > 7 || error <= 0){
					DialogUtil dialogUtil = new DialogUtil();
					dialogUtil.ShowConfirmDialog(mContext, errorString);
				}
			}

			@Override
			public void onSuccess(UnfollowPostsHttpTask task) {
				final MyPostDao myPostDao = DatabaseManager.getMyPostDao();
				myPostDao.delete(myPost);
				myPost.getPost().setIsFollow(false);
				PostManager.updatePost(myPost.getPost());
				mAdapter.remove(myPost);
				mAdapter.notifyDataSetChanged();
				setTvEmptVisibility();
				ToastUtil.showToast("已取消关注该贴子");
			}
		}.setReqPostids(list).execute();
	}

	/**
	 * The footer view is inflated once and reused. It is added only when absent and more pages
	 * exist, and removed only when present and none remain, so repeated calls do not add it twice.
	 */
	public void setFootView(){
		if(mFootView ==null){
			mFootView = mInflater.inflate(R.layout.list_item_loadmore, null);
		}
		if(mListView.getFooterViewsCount()==0 && mAdapter.hasMore()) {
			mListView.addFooterView(mFootView);
		}else if(mListView.getFooterViewsCount()!=0 && !mAdapter.hasMore()){
			mListView.removeFooterView(mFootView);
		}
	}

	/**
	 * A non-empty list also hides the loading overlay, so any update that brings rows ends the
	 * loading state.
	 */
	public void setTvEmptVisibility(){
		if(mAdapter.isEmpty()){
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("怎么，没找到感兴趣的话题?");
		}else{
			tvEmpty.setVisibility(View.INVISIBLE);
			rlLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Result code 9906 carries a deleted post's id under the key delete; the post leaves the
	 * adapter and the Post table. The empty text is updated for every result, not only deletions.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//返回结果为删除post
		if (resultCode == 9906){
			String deletePostId = data.getStringExtra("delete");
			LogUtils.d(deletePostId);

			mAdapter.removePostById(deletePostId);

			PostDao postDao = DatabaseManager.getPostDao();
			postDao.deleteByKey(deletePostId);

			mAdapter.notifyDataSetChanged();
		}
		setTvEmptVisibility();
	}

	/**
	 * A follow refresh only redraws the list; a deleted post is removed locally and then a full
	 * refresh is started.
	 */
	public void onEvent(NotifyRefreshEvent event) {
		if(event.refreshFllow){
			mAdapter.notifyDataSetChanged();
		}
		if(event.hasDelPost){
			mAdapter.removePostById(event.postId);
			mAdapter.refresh(null);
		}
	}
}
