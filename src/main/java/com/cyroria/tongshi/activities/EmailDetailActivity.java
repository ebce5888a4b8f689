/*
 * Shows the message thread with one conversation partner, taken from the serialized Message passed
 * as extra "msg". The partner is whichever of sender and receiver is not the current user. The
 * adapter first loads the stored thread from the database, then refreshes; pulling down refreshes,
 * and reaching the last item loads older entries while hasMore() holds. Results from child screens
 * (settings, replies, post edits) are passed back to this screen's caller through setResult.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.adapters.EmailDetailListAdapter;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.milelix.tongshi.R;

import java.util.ArrayList;

public class EmailDetailActivity extends BaseActivity {

    /**
     * Appends " · second" after firstText and sizes only that suffix at 12dp. For firstText
     * "Sales" and secondText "B", the span covers indices 5 to 9. An empty second part leaves a
     * plain title.
     */
    public void setTitleText(String firstText, String secondText) {

        if (!TextUtils.isEmpty(secondText)) {
            SpannableStringBuilder numberString = new SpannableStringBuilder();
            numberString.append(firstText);
            int start1 = numberString.length();
            numberString.append(" · ").append(secondText);
            int end = numberString.length();

            numberString.setSpan(new AbsoluteSizeSpan((int) ScreenUtils.dpToPx(
                    this, 12)), start1, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitle(numberString);
        } else {
            setTitle(firstText);
        }

    }

    private EmailDetailListAdapter mAdapter;
    private PullToRefreshListView mListView;
    private int mLastVisableItem;
    private LayoutInflater mInflater;
    private View mFootView;
    private Message msg;
    /**
     * Stored record of the conversation partner; null when the database has no row for that uid,
     * in which case the title is not set.
     */
    UserInfo targetFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email_detail_list);

        msg = (Message) getIntent().getSerializableExtra("msg");
        UserInfoDao mFriendDao = DatabaseManager.getUserInfoDao();

        if (msg != null) {
            // When the current user sent the message, the partner is the receiver, otherwise the
            // sender; the same choice is repeated for targetUid, the settings intent and
            // loadAllFromDb.
            if (UserInfoManager.getUid() == msg.getSender()) {
                targetFriend = mFriendDao.load(Long.valueOf(msg.getReceiver()));
            } else {
                targetFriend = mFriendDao.load(Long.valueOf(msg.getSender()));
            }
            if (targetFriend != null) {
                setTitle(targetFriend.getNickname() + " · " + targetFriend.getGroupName());
            }
        } else {
            setTitle("");
        }

        this.setHomeBackEnable(true);
        this.setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        mInflater = LayoutInflater.from(this);

        // Title and back button are set before this check, so a missing message still closes
        // cleanly. The return keeps the code below from dereferencing msg.
        if (msg == null) {
            finish();
            return;
        }
        // The partner's uid; the partner may have no stored user record yet.
        final long targetUid = UserInfoManager.getUid() == msg.getSender() ? msg.getReceiver() : msg.getSender();

        // The settings action is left out when the partner uid is 10001. Otherwise it opens
        // SessionSettingActivity with the partner uid under request code 8007, handled in
        // onActivityResult.
        if (targetUid != 10001) {
            this.setRightTextView(R.string.email_detail_setting, new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(EmailDetailActivity.this,
                            SessionSettingActivity.class);
                    if(UserInfoManager.getUid() == msg.getSender()) {
                        intent.putExtra("uid", msg.getReceiver());
                    } else {
                        intent.putExtra("uid", msg.getSender());
                    }
                    startActivityForResult(intent, 8007);
                }
            });
        }

        mListView = (PullToRefreshListView) this.findViewById(R.id.main_refresh_list);
        mAdapter = new EmailDetailListAdapter(this, targetUid);

        if (UserInfoManager.getUid() == msg.getSender()) {
            mAdapter.loadAllFromDb(msg.getReceiver());
        } else {
            mAdapter.loadAllFromDb(msg.getSender());
        }

        mListView.setAdapter(mAdapter);
        // The stored thread is shown first, and refresh(null) then starts a server refresh with no
        // pull view to complete.
        mAdapter.refresh(null);

        // 设置刷新文本
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
                false);
        String label = getString(R.string.glb_pull_down_label);// 下拉刷新
        String releaseLabel = getString(R.string.glb_pull_down_release_label);// 放开刷新
        startLabels.setPullLabel(label);// 刚下拉时，显示的提示
        startLabels
                .setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));// 刷新时
        startLabels.setReleaseLabel(releaseLabel);// 下来达到一定距离时，显示的提示

        // 设置刷新模式
        mListView.setPullToRefreshOverScrollEnabled(false);
        mListView.setMode(Mode.PULL_FROM_START); // 下拉刷新
        mListView.setShowViewWhileRefreshing(true);
        mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mAdapter.hasMore()) {
                    Mode currentMode = mListView.getMode();
                    // The mode is switched to PULL_FROM_END only for the setRefreshing call, so
                    // the bottom loading view is the one shown. It is then restored, so users can
                    // still pull only from the top.
                    mListView.setMode(Mode.PULL_FROM_END);
                    // 第一次进入页面加载更多
                    if (firstTime) {
                        // Only the first automatic load-more passes true to setRefreshing; later
                        // ones pass false.
                        mListView.setRefreshing(true);
                        firstTime = false;
                    } else {
                        mListView.setRefreshing(false);
                    }
                    mListView.setMode(currentMode);
                }
            }
        });

        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mAdapter.refresh(refreshView);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // loadMore runs only while the adapter reports more entries, so a pull-up at the
                // end of the thread does nothing.
                if (mAdapter.hasMore()) {
                    mAdapter.loadMore(refreshView);
                }
            }
        });
    }

    /**
     * These lists grow over the screen's life, and each update puts the whole list into the shared
     * mResultData. The caller therefore gets every id collected, not just the last one.
     */
    private ArrayList<String> mDeletedPostIds = new ArrayList<String>();
    private ArrayList<String> mUpdatedPostIds = new ArrayList<String>();
    private boolean firstTime = true;
    Intent mResultData = new Intent();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8012:
                // Result 9903 from either child screen is passed on and closes this thread too.
                if (resultCode == 9903) {
                    setResult(9903);
                    finish();
                }

                if (resultCode == 9904) {
                    if (data != null) {
                        // This local msg hides the field, so the field that opened the screen is
                        // unchanged; the returned message is inserted into the list and 9904 is
                        // passed on.
                        Message msg = (Message) data.getSerializableExtra("msg");
                        mAdapter.insert(msg);
                        mAdapter.notifyDataSetChanged();
                        setResult(9904);
                    }
                }

                break;
            case 8007:
                if (resultCode == 9903) {
                    setResult(9903);
                    finish();
                }
                
                break;
            case 8802:
                if (data != null) {
                    String deletedPostId = data.getStringExtra("delete");
                    // A deleted id takes precedence, and postId is read only when no "delete"
                    // extra is present. Both paths report result code 0.
                    if (!TextUtils.isEmpty(deletedPostId)) {
                        mDeletedPostIds.add(deletedPostId);
                        mResultData.putExtra("delete", mDeletedPostIds);
                        setResult(0, mResultData);
                    } else {
                        String postId = data.getStringExtra("postId");
                        if (!TextUtils.isEmpty(postId)) {
                            mUpdatedPostIds.add(postId);
                            mResultData.putExtra("postId", mUpdatedPostIds);
                            setResult(0, mResultData);

                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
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
}
