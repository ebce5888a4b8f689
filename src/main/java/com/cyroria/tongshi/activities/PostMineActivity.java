package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyroria.tongshi.adapters.MyPostListAdapter;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.MyPostDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.httptask.UnfollowPostsHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.BadgeView;
import com.cyroria.tongshi.views.swipemenulistview.SwipeMenu;
import com.cyroria.tongshi.views.swipemenulistview.SwipeMenuCreator;
import com.cyroria.tongshi.views.swipemenulistview.SwipeMenuItem;
import com.cyroria.tongshi.views.swipemenulistview.SwipeMenuListView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

public class PostMineActivity extends BaseActivity implements EventListenerInterface {
	private SwipeMenuListView mListView;
	private MyPostListAdapter mAdapter;
	private LayoutInflater mInflater;
	private View mFootView;
	private BadgeView mNewEmailBadge;
	private int mLastVisableItem;

	private ArrayList<String> mDeletedPostIds = new ArrayList<String>();
	private ArrayList<String> mUpdatedPostIds = new ArrayList<String>();
	boolean mScrollFinish = false;
	Intent mResultData = new Intent();
	int mNewMessageCount = 0;
	int mNewFriendCount = 0;
	int mNewOtherMessageCount = 0;

	@Override
	protected void onResume() {
		super.onResume();
		EventManager.addListener(this);
		mNewMessageCount = PrefUtils.getInt("NewMessageCount", 0,
				this);
		mNewFriendCount = PrefUtils.getInt("sNewFriendRequestCount", 0,
				this);
		mNewOtherMessageCount = PrefUtils.getInt(
				"sNewOtherMessageCount", 0, this);
		if (mNewMessageCount > 0) {
			final int postNum = mNewMessageCount;
			new UIThreadTask() {
				@Override
				public void run() {
					showMenuNumRed(postNum);
				}
			}.post();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventManager.removeListener(this);
	}

	public void onEvent(NewMessagesEvent event) {
		mNewMessageCount = event.getNewMessageCount();
		if (mNewMessageCount > 0) {
			final int postNum = mNewMessageCount;
			new UIThreadTask() {
				@Override
				public void run() {
					showMenuNumRed(postNum);
				}
			}.post();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_mine);
		this.setTitle("提醒");
		mInflater = LayoutInflater.from(this);
		mScrollFinish = getIntent().getBooleanExtra("scrollFinish",
				false);
		setSwipeBackEnable(true);
		mNewEmailBadge = new BadgeView(PostMineActivity.this,
				mRightButtonLayout);
		mNewEmailBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxInt(this, 4.5f));
		mNewEmailBadge.setBadgePosition(2);

		setRightImageButton(R.drawable.head_2, true,
				new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						Intent intent = new Intent(PostMineActivity.this,
								SettingSystemActivity.class);
						startActivityForResult(intent, 8804);

					}
				});
		setLeftImageButton(R.drawable.icon_top_left_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mScrollFinish)
							scrollToFinishActivity();
						else
							finish();
					}
				});
		setRightImageButton(R.drawable.topbar_chat2, true,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mNewEmailBadge.hide();
						PrefUtils.putInt("NewMessageCount", 0,
								PostMineActivity.this);
						PrefUtils.putInt("sNewFriendRequestCount", 0,
								PostMineActivity.this);
						PrefUtils.putInt("sNewOtherMessageCount", 0,
								PostMineActivity.this);
						Intent intent = new Intent(PostMineActivity.this,
								MessageAndFriendReqActivity.class);
						if ((mNewOtherMessageCount == 0)
								&& (mNewFriendCount > 0)) {
							intent.putExtra("ShowLeftFragment", false);
						} else {
							intent.putExtra("ShowLeftFragment", true);
						}

						startActivity(intent);
					}
				});
		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		mAdapter = new MyPostListAdapter(this, mHandler);
		mAdapter.loadAllFromDb();
		mAdapter.refresh();
		setFootView();

		mListView.setAdapter(mAdapter);

		// create a menu creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x0,
						0x0)));
				// set item width
				deleteItem
						.setWidth((int) getResources().getDimension(
								R.dimen.loading_dialog));
				deleteItem.setTitle("取消关注");
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						myPost = (MyPost) mAdapter.getItem(position);
						switch (index) {
						case 0:
							unFollowPost(myPost);
							break;
						}
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MyPost temmPost = (MyPost) mAdapter.getItem(position);
				if (null != temmPost) {
					PostDao postDao = DatabaseManager.getPostDao();
					MyPostDao myPostDao = DatabaseManager.getMyPostDao();
					Post result = postDao.load(temmPost.getPostId());
					if (result != null) {
						temmPost.setNewCommentCount(result.getCommentCount());
						temmPost.setNewLikeCount(result.getLikeCount());
						myPostDao.update(temmPost);
					}
					new UIThreadTask() {
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					}.postDelayed(200);

					UserInfoManager.setPostRead(temmPost.getPostId());

					Intent intent = new Intent(PostMineActivity.this,
							PostDetailActivity.class);
					intent.putExtra("post", temmPost.getPostId());
					startActivityForResult(intent, 8802);
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisableItem,
					int visableItemCount, int totalItemCount) {

				mLastVisableItem = firstVisableItem + visableItemCount;

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int myListAdapterCount = mListView.getAdapter().getCount();
				if (mLastVisableItem == myListAdapterCount
						&& mAdapter.hasMore() && scrollState == SCROLL_STATE_IDLE) {
					mAdapter.loadMore();
					setFootView();
				}
			}
		});
		mAdapter.setmListener(new MyPostListAdapter.OnRefreshCompleteListener() {
			@Override
			public void onRefreshComplete(boolean refreshComplete) {
				if (refreshComplete)
					setFootView();
			}
		});
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		setTvEmptVisibility();

	}

	TextView tvEmpty;

	public void setTvEmptVisibility() {
		if (mAdapter.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("你还没有任何提醒");
		} else {
			tvEmpty.setVisibility(View.GONE);
		}

	}


	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.remove((MyPost) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	MyPost myPost;

	public void unFollowPost(final MyPost mypost1) {
		List<String> idList = new ArrayList<String>();
		idList.add(mypost1.getPostId());
		new UnfollowPostsHttpTask() {

			@Override
			public void onError(UnfollowPostsHttpTask task, int code,
					String error) {
				super.onError(task, code, error);
				if (code > 7 || code <= 0) {
					DialogUtil du = new DialogUtil();
					du.ShowConfirmDialog(PostMineActivity.this, error);
				}

			}

			@Override
			public void onSuccess(UnfollowPostsHttpTask task) {
				MyPostDao myPostDao = DatabaseManager.getMyPostDao();
				myPostDao.delete(mypost1);
				mAdapter.remove(mypost1);
				mAdapter.notifyDataSetChanged();
				setTvEmptVisibility();
				ToastUtil.showToast("已取消关注该贴子");
			}

		}.setReqPostids(idList).execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 8007:
			if (resultCode == 9901) {
				setResult(9901, mResultData);
				finish();
			}
			break;
		case 8802:
			if (data != null) {
				String deleteId = data.getStringExtra("delete");
				if (!TextUtils.isEmpty(deleteId)) {
					mAdapter.removePostById(deleteId);
					mDeletedPostIds.add(deleteId);
					mResultData.putExtra("delete", mDeletedPostIds);
					setResult(0, mResultData);
				} else {
					String updpateId = data.getStringExtra("postId");
					if (!TextUtils.isEmpty(updpateId)) {
						mUpdatedPostIds.add(updpateId);
						mResultData.putExtra("postId", mUpdatedPostIds);
						setResult(0, mResultData);
					}
				}
			}
			break;
		case 8804:
			if (resultCode == 9901) {

				setResult(9901, data);
				finish();
			} 
			
			break;

		}
	}

	public void setFootView() {
		if (mFootView == null) {
			mFootView = mInflater.inflate(R.layout.list_item_loadmore, null);
		}

		if (mListView.getFooterViewsCount() == 0 && mAdapter.hasMore()) {
			mListView.addFooterView(mFootView);
		} else if (mListView.getFooterViewsCount() != 0 && !mAdapter.hasMore()) {
			mListView.removeFooterView(mFootView);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showMenuNumRed(int userAttentionNum) {
		String number = "";
		if (userAttentionNum < 10) {
			number = Integer.toString(userAttentionNum);
			mNewEmailBadge.setBadgeMargin(ScreenUtils.dpToPxInt(this, 6),
					ScreenUtils.dpToPxInt(this, 6));
		} else if (userAttentionNum >= 10 && userAttentionNum < 100) {
			number = Integer.toString(userAttentionNum);
		} else {
			number = "99+";
		}
		mNewEmailBadge.setText(number);
		mNewEmailBadge.show();

	}
}
