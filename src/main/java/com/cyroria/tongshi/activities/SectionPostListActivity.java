/*
 * Shows the posts of one section or one tag in a pull-to-refresh list. init reads the extras, then
 * finds views, sets the title, builds data and adds listeners, in that order. initDatas builds
 * PostListAdapter for a section, with an intro header taken first from the database and then from
 * the server, or TagPostListAdapter for a tag, and shows a loading overlay until the first refresh
 * ends. Refresh, load-more, removal and single-post refresh are each sent to whichever adapter was
 * built. Results from the publish page (8801) and post detail (8802) reload the list or update one
 * post.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.adapters.TagPostListAdapter;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.SectionIntro;
import com.cyroria.tongshi.entity.SectionIntroDao;
import com.cyroria.tongshi.entity.Tag;
import com.cyroria.tongshi.httptask.FetchSectionIntroHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The post feed of one open-community section ("section_post", with the section intro as list
 * header) or of one tag ("tag_post"). Rows open PostDetailActivity with request 8802.
 */
public class SectionPostListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private TextView tvEmpty;
	private FrameLayout mFlLoading;
	private TextView mTvSectionDesc;
	private TextView mTvSectionCount;

	private Section mSection;
	private Tag mTag;
	/**
	 * Read once in init and reused for both adapters, the publish extras and the intro request.
	 */
	private int mOpenGroupId;
	// Exactly one of the two is set: the section feed or the tag feed.
	private PostListAdapter mAdapter;
	private TagPostListAdapter mTagAdapter;
	/**
	 * Makes the first automatic load-more call setRefreshing(true), and every later one false.
	 */
	private boolean firstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_post_list);
		init();
	}

	private void init() {
		mSection = (Section) getIntent().getSerializableExtra("section_post");
		// The section extra takes precedence: every branch tests mSection first, and the tag is
		// used only when no section was passed.
		mTag = (Tag) getIntent().getSerializableExtra("tag_post");
		mOpenGroupId = UserInfoManager.getOpenGroupid();
		initViewByIds();
		initView();
		initDatas();
		initListener();
	}

	private void initViewByIds() {
		mListView = (PullToRefreshListView) findViewById(R.id.main_refresh_list);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		mFlLoading = (FrameLayout) findViewById(R.id.fl_loading);
	}

	private void initView() {
		setHomeBackEnable(true);
		if (mSection != null) {
			setTitle(mSection.getName());
			// Only a section that allows sending gets the publish button.
			setRightImageButton(R.drawable.topbar_publish2, mSection.canSend(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SectionPostListActivity.this, PostPublishActivity.class);
					// The publish page's result comes back under request 8801, where a published
					// post triggers a refresh.
					intent.putExtra("section_id", mSection.getSectionId().intValue());
					intent.putExtra("group_id", mOpenGroupId);
					startActivityForResult(intent, 8801);
				}
			});
		} else {
			setTitle(mTag.getDescription());
		}
	}

	private void initDatas() {
		if (mSection != null) {
			// The header goes in before setAdapter.
			View header = getLayoutInflater().inflate(R.layout.layout_section_intro_header, null);
			// The layout params are set by hand because a view inflated with a null parent keeps
			// none of its root's layout params.
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			mTvSectionDesc = (TextView) header.findViewById(R.id.tv_section_desc);
			mTvSectionCount = (TextView) header.findViewById(R.id.tv_section_count);
			mListView.getRefreshableView().addHeaderView(header);
			SectionIntroDao introDao = DatabaseManager.getSectionIntroDao();
			// The cached intro is shown at once; with no DAO or no stored row, the count line is
			// hidden. fetchIntro then replaces it when the server answers.
			showIntro(introDao == null ? null : introDao.load(mSection.getSectionId()));
			fetchIntro();

			mAdapter = new PostListAdapter(this, mSection.getSectionId().intValue(), mOpenGroupId);
			// Cached posts are loaded before setAdapter, so the list has rows while the first
			// refresh runs.
			mAdapter.loadAllFromDb();
			mListView.setAdapter(mAdapter);
			mAdapter.setrefreshCompleteListener(new PostListAdapter.refreshCompleteListener() {
				@Override
				public void onRefreshComplete(boolean ishint) {
					// The empty notice is updated only when the adapter passes true; a finished
					// load-more changes nothing here.
					if (ishint) {
						setTvEmptVisibility();
					}
				}

				@Override
				public void onLoadMoreComlete(boolean ishint) {
				}
			});
		} else {
			// TagPostListAdapter asks for the tag by the id of the Section it is given.
			Section tagSection = new Section(mTag.getTagId());
			tagSection.setName(mTag.getDescription());
			// mHandler is a field initialised when the object is built, before onCreate, so it is
			// already set here; the adapter reports the end of a refresh through it.
			mTagAdapter = new TagPostListAdapter(this, tagSection, mOpenGroupId, mHandler);
			mListView.setAdapter(mTagAdapter);
		}
		// The overlay is shown before the first refresh. PostListAdapter hides it through
		// setLoading, and the tag adapter hides it through message 2 to mHandler.
		setLoading(true);
		refresh(null);
	}

	private void initListener() {
		ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
		endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
		endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
		endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
		ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
		startLayout.setPullLabel(getString(R.string.glb_pull_down_label));
		startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
		startLayout.setReleaseLabel(getString(R.string.glb_pull_down_release_label));
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setShowViewWhileRefreshing(true);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (hasMore()) {
					PullToRefreshBase.Mode mode = mListView.getMode();
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					if (firstTime) {
						mListView.setRefreshing(true);
						firstTime = false;
					} else {
						mListView.setRefreshing(false);
					}
					mListView.setMode(mode);
				}
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				BatchManager.forceRequest();
				refresh(refreshView);
				// Only section feeds have the intro header, so only they fetch the intro again;
				// for a tag feed the header views are null.
				if (mSection != null) {
					fetchIntro();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore()) {
					if (mAdapter != null) {
						mAdapter.loadMore(refreshView);
					} else {
						mTagAdapter.loadMore(refreshView);
					}
				}
			}
		});
	}

	/**
	 * Message 2 is the tag adapter's "refresh finished", on success or error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 2) {
				setLoading(false);
				setTvEmptVisibility();
			}
		}
	};

	private void refresh(IPullToRefresh list) {
		if (mAdapter != null) {
			mAdapter.refresh(list);
		} else {
			mTagAdapter.refresh(list);
		}
	}

	private boolean hasMore() {
		// One of the two adapters is always set, so the tag adapter is used whenever mAdapter is
		// null.
		return mAdapter != null ? mAdapter.hasMore() : mTagAdapter.hasMore();
	}

	/**
	 * The intros of the open group are stored, and this section's is shown.
	 */
	private void fetchIntro() {
		List<Integer> groupIds = new ArrayList<Integer>();
		groupIds.add(mOpenGroupId);
		new FetchSectionIntroHttpTask() {
			@Override
			public void onSuccess(FetchSectionIntroHttpTask task) {
				SectionIntroDao introDao = DatabaseManager.getSectionIntroDao();
				if (introDao != null) {
					// Every intro returned for the group is stored, not only this section's; rows
					// with the same key are replaced.
					introDao.insertOrReplaceInTx(task.getRspIntros().values());
				}
				// If this section has no intro in the answer, the header keeps what it already
				// shows.
				SectionIntro intro = task.getRspIntros().get(mSection.getSectionId());
				if (intro != null) {
					showIntro(intro);
				}
			}
		}.setReqGroupIds(groupIds).setReqLastFetchTime(0).execute();
	}

	private void showIntro(SectionIntro intro) {
		// The description comes from the Section extra, so it appears even when no intro exists.
		mTvSectionDesc.setText(mSection.getDescription());
		if (intro == null) {
			mTvSectionCount.setVisibility(View.GONE);
		} else {
			mTvSectionCount.setVisibility(View.VISIBLE);
			// For example, 12 posts and 30 comments read "12个帖子  30条评论".
			mTvSectionCount.setText(intro.getTotalPostCount() + "个帖子  " + intro.getTotalCommentCount() + "条评论");
		}
	}

	/**
	 * Shows or hides the loading overlay. PostListAdapter hides it when its refresh ends.
	 */
	public void setLoading(boolean isLoading) {
		// This method is public so that PostListAdapter can hide the overlay when its refresh
		// ends.
		if (mFlLoading != null) {
			mFlLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
	}

	public void setTvEmptVisibility() {
		boolean isEmpty = mAdapter != null ? mAdapter.isEmpty() : mTagAdapter.isEmpty();
		if (isEmpty) {
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("这里还没有帖子");
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 8801:
			// Only a published post reloads the list; cancelling the publish page leaves the list
			// as it is.
			if (resultCode == POST_HAS_BEEN_PUBLISHED) {
				refresh(null);
			}
			break;
		case 8802:
			// Any result code other than cancel is handled, as long as it carries data.
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				// A "delete" id drops that post; otherwise "postId" names the post to refresh.
				String delete = data.getStringExtra("delete");
				if (!TextUtils.isEmpty(delete)) {
					if (mAdapter != null) {
						mAdapter.removePostById(delete);
					} else {
						mTagAdapter.removePostById(delete);
					}
				} else {
					String refresh = data.getStringExtra("postId");
					if (!TextUtils.isEmpty(refresh)) {
						if (mAdapter != null) {
							mAdapter.refreshPostById(refresh);
						} else {
							mTagAdapter.refreshPostById(refresh);
						}
					}
				}
			}
			break;
		}
	}
}
