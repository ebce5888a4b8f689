/*
 * Hosts the main post feed in a ViewPager and keeps its unread markers and local cache in step
 * with the server. Once a minute while the screen is resumed, an IntervalTask checks the user's
 * group for new posts, checks for new activity on the user's own posts, and reports the push
 * token; the first resume after onCreate also runs these checks at once. Results are written
 * through the DatabaseManager DAOs and into UserInfoManager's red-point flags: 0 and 1 for the two
 * title tabs, 2 for the my-posts button. The title and button handlers read and clear those flags.
 * Screens opened for a result report deleted or changed posts back through onActivityResult, and a
 * pending push message is fetched, cached and opened in the post detail screen on resume.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.Session;
import com.cyroria.tongshi.entity.SessionDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.fragments.DiscoveryFragment;
import com.cyroria.tongshi.httptask.CheckGroupNewPostHttpTask;
import com.cyroria.tongshi.httptask.CheckUserNewPostHttpTask;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.httptask.FetchUserInfoHttpTask;
import com.cyroria.tongshi.httptask.ReportPushTokenHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.IntervalTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.milelix.tongshi.R;
import com.umeng.message.UmengRegistrar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostHomeActivity extends BaseHomeActivity implements EventListenerInterface{

    public static final int PAGER_LEFT = 0;
    public static final int PAGER_RIGHT = 1;

    /**
     * Index of the page the title bar reflects; it is updated only when onPageSelected reports a
     * different page.
     */
    private int mCurrentPager = PAGER_LEFT;

    private boolean mFirstTimeEnterSquare = true;
    /**
     * Set at the end of onCreate and cleared by the next onResume, so the immediate check runs
     * once per creation rather than on every resume.
     */
    private boolean mAfterOnCreate = false;

    private int mNewMessageCount = 0;//最新通知数量
    private int mNewMyPostCount = 0;//我的帖子中新的通知数

    private ViewPager mViewPager;
    private MainFragmentAdapter mViewPagerAdapter;
    /**
     * Created lazily in the first onResume and reused after that; it is started on each resume and
     * stopped on each pause.
     */
    private IntervalTask miniteInterval;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8801 returns from the publish screen, 8802 from a post detail opened by a push message,
        // and 8803 from the user's own posts screen; other codes are ignored.
        switch (requestCode) {
            case 8801: {
                // Only a result code of 0 triggers the reload: the page currently shown, 0 or 1,
                // is refreshed and scrolled to the top.
                if (resultCode == 0) {
                    if (mViewPager.getCurrentItem() == 0) {
                        this.mViewPagerAdapter.refresh(0);
                        this.mViewPagerAdapter.scrollToTop(0);
                    } else if (mViewPager.getCurrentItem() == 1) {
                        this.mViewPagerAdapter.refresh(1);
                        this.mViewPagerAdapter.scrollToTop(1);
                    }
                }
            }
            break;
            case 8802: {
                if (data != null) {
                    String deletePostId = data.getStringExtra("delete");
                    // A non-empty delete extra wins; the postId extra is read only when no
                    // deletion was reported.
                    if (!TextUtils.isEmpty(deletePostId)) {
                        mViewPagerAdapter.removePostById(deletePostId);
                    } else {
                        String postId = data.getStringExtra("postId");
                        if (!TextUtils.isEmpty(postId)) {
                            mViewPagerAdapter.refreshPostById(postId);
                        }
                    }
                }
            }
            break;
            case 8803:{

                // 9901 clears the stored user data, restarts the app from its launch intent with
                // CLEAR_TOP and finishes this screen; any returned data is ignored in that case.
                if (resultCode == 9901) {
                    UserInfoManager.clearData();
                    Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                    finish();
                } else if (data != null) {
                    // Here both extras carry an ArrayList of post ids rather than a single string.
                    // As with 8802, a deletion list takes precedence, and each id in a postId list
                    // is refreshed in turn.
                    Serializable serializable = data.getSerializableExtra("delete");
                    if (serializable != null && serializable instanceof ArrayList) {
                        ArrayList<String> post = (ArrayList<String>) serializable;
                        if (post != null) {
                            for (String delete : post) {
                                this.mViewPagerAdapter.removePostById(delete);
                            }
                        }
                    } else {
                        serializable  = data.getSerializableExtra("postId");
                        if (serializable != null && serializable instanceof ArrayList) {
                            ArrayList<String> post = (ArrayList<String>) serializable;
                            if (post != null) {
                                for (String delete : post) {
                                    this.mViewPagerAdapter.refreshPostById(delete);
                                }
                            }
                        }
                    }
                }



            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_home);

        this.setLeftImageButton(R.drawable.icon_topbar_chat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the user's own posts clears both menu markers and red point 2, which
                // checkUserNewPost sets when the user's posts get new activity.
                hideMenuTitleRed();
                hideMenuNumRed();
                UserInfoManager.setRedPointVisibility(false, 2);
                Intent intent = new Intent(PostHomeActivity.this, PostMineActivity.class);
                startActivityForResult(intent, 8803);
            }
        });


        this.setRightImageButton(R.drawable.icon_post, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the left page the publish screen is opened for result 8801 with plate 0,
                // since mCurrentPager is 0 in this branch; on any other page the section picker is
                // opened without a result.
                if (mCurrentPager == 0) {
                    Intent intent = new Intent(PostHomeActivity.this, PostPublishActivity.class);
                    intent.putExtra("plate", mCurrentPager == PAGER_LEFT ? 0 : 1);
                    startActivityForResult(intent, 8801);
                }else {
                    Intent intent = new Intent(PostHomeActivity.this, PlatePublishActivity.class);
                    startActivity(intent);
                }
            }
        });


        // Only the discovery fragment for index 0 is added here.
        mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());
        mViewPagerAdapter.addFragment(DiscoveryFragment.newInstance(0));
        mViewPager = (ViewPager) findViewById(R.id.main_viewPager);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(PAGER_LEFT);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The title changes only when the page actually changes, and mCurrentPager follows
                // it.
                if (mCurrentPager != position) {
                    changeTitle(position);
                    mCurrentPager = position;
                    if (mCurrentPager == PAGER_RIGHT) {
                    }
                }
            }
        });

        setTitle(UserInfoManager.getDomain().getCompanyName());
        this.setLeftTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the left title while already on the left page reloads from the start
                // only if red point 0 is showing, but always scrolls up. From the other page it
                // also switches back to the left page. The left title's dot is hidden in both
                // cases.
                if (mViewPager.getCurrentItem() == PAGER_LEFT) {
                    if (UserInfoManager.isRedPointVisible(0)) {
                        UserInfoManager.setRedPointVisibility(false,0);
                        mViewPagerAdapter.pullFromStart(0);
                    }
                    mViewPagerAdapter.scrollToTop(0);
                } else {
                    if (UserInfoManager.isRedPointVisible(0)) {
                        UserInfoManager.setRedPointVisibility(false,0);
                        mViewPagerAdapter.pullFromStart(0);
                        mViewPagerAdapter.scrollToTop(0);
                    }
                    mViewPager.setCurrentItem(PAGER_LEFT);
                }
                hideLeftTitleRed();
            }
        });
        this.setRightTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left title handler, using red point 1 and the right page.
                if (mViewPager.getCurrentItem() == PAGER_RIGHT) {
                    if (UserInfoManager.isRedPointVisible(1)) {
                        UserInfoManager.setRedPointVisibility(false,1);
                        mViewPagerAdapter.pullFromStart(1);
                    }
                    mViewPagerAdapter.scrollToTop(1);
                } else {
                    if (UserInfoManager.isRedPointVisible(1)) {
                        UserInfoManager.setRedPointVisibility(false,1);
                        mViewPagerAdapter.pullFromStart(1);
                        mViewPagerAdapter.scrollToTop(1);
                    }
                    mViewPager.setCurrentItem(PAGER_RIGHT);
                }
                hideRightTitleRed();
            }
        });
        // Profile data is requested once per creation.
        refreshFriendList();
        refreshMyUserInfo();
        mAfterOnCreate = true;
    }

    /**
     * Called through EventManager while this activity is registered, between onResume and onPause.
     * The badge shows new messages plus new activity on the user's own posts: 2 messages and 3
     * comments show 5. A total of 0 leaves the badge as it is.
     */
    public void onEvent(NewMessagesEvent event){
        mNewMessageCount = event.getNewMessageCount();
        if (mNewMyPostCount + mNewMessageCount > 0) {
            final int postNum = mNewMyPostCount + mNewMessageCount;
            new UIThreadTask(){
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
        // Stopping the timer and removing the listener here pairs with the start and addListener
        // in onResume.
        miniteInterval.stop();
        EventManager.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (miniteInterval == null) {
            miniteInterval = new IntervalTask.Minite() {
                @Override
                public void onInterval() {
                    checkGroupNewPost();
                    checkUserNewPost();

                    reportPushToken();
                }
            };
        }
        miniteInterval.start();

        // Forces one immediate run of the checks after creation; later resumes rely on the timer
        // alone.
        if (mAfterOnCreate) {
            mAfterOnCreate = false;
            miniteInterval.onInterval();

        }

        EventManager.addListener(this);

        // The pending push data is held in a static field of the application; clearing it after
        // handling keeps the same push from opening the post again on the next resume.
        handlePushMessage(TongshiApplication.sPushParams);
        TongshiApplication.sPushParams = null;
    }

    private void handlePushMessage(Map<String, String> data) {
        // Only a push with a non-empty postId leads to a fetch.
        if (data == null || data.isEmpty()) {
            return;
        }

        Log.d("Push", "handle push " + data.toString());
        String postId = data.get("postId");

        if (postId == null || postId.isEmpty()) {
            return;
        }

        new FetchPostsInfoHttpTask(){
            @Override
            public void onError(FetchPostsInfoHttpTask task, int errorCode, String errorMsg) {
                super.onError(task, errorCode, errorMsg);
                Log.e("Push", "unknown post code=" + errorCode);
            }

            @Override
            public void onSuccess(FetchPostsInfoHttpTask task) {
                List<Post> postList = task.getRspPosts();

                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();

                // Ends up as the id of the last post in the response, which is the post marked
                // read and opened.
                String postId = "";

                for (Post post : postList) {
                    // insertOrReplace stores rows whether or not they already exist, like the
                    // insertOrReplaceInTx calls below.
                    postDao.insertOrReplace(post);
                    postId = post.getPostId();
                }

                HashMap<String, List<Comment>> commentMap = task.getRspComments();
                for (List<Comment> commentList : commentMap.values()) {
                    for (Comment comment : commentList) {
                        commentDao.insertOrReplace(comment);
                    }
                }

                // Sender user infos and domains are stored only when present; likes go through
                // LikeManager rather than a DAO.
                if (task.getRspSenderUserinfos() != null) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    userInfoDao.insertOrReplaceInTx(task.getRspSenderUserinfos());
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && !domainList.isEmpty()){
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    domainDao.insertOrReplaceInTx(domainList);
                }

                HashMap<String, List<Like>> likes = task.getRspLikes();
                if (likes != null && !likes.isEmpty()) {
                    LikeManager.upDateLikes(likes);
                }

                UserInfoManager.setPostRead(postId);

                // Opened for result 8802 so a deletion or change made in the detail screen comes
                // back to onActivityResult.
                Intent intent = new Intent(PostHomeActivity.this, PostDetailActivity.class);
                intent.putExtra("post", postId);
                startActivityForResult(intent, 8802);
            }
        }.addReqPostIds(postId)
         .execute();
    }

    private void reportPushToken() {
        // Sent on every interval with the current Umeng registration id; the response is not used.
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        new ReportPushTokenHttpTask(){
            @Override
            public void onSuccess(ReportPushTokenHttpTask task) {

            }
        }.setPushToken(deviceToken)
         .execute();
    }

    private void checkUserNewPost() {
        new CheckUserNewPostHttpTask(){
            @Override
            public void onSuccess(CheckUserNewPostHttpTask task) {
                // The server timestamp is saved and sent as the last-check time on the next call.
                UserInfoManager.setUserNewPostCheckTime(task.getRspTimestamp());
                // Red point 2, the menu title dot and the database update happen only when the
                // response lists posts.
                if (!task.getRspPostList().isEmpty()) {
                    UserInfoManager.setRedPointVisibility(true, 2);
                    showMenuTitleRed();
                    updateDatabase(task.getRspPostList(), task.getRspPostCommentList());
                }
            }
        }.setReqLastCheckTime(UserInfoManager.getUserNewPostCheckTime())
         .execute();
    }

    /**
     * Existing MyPost and Post rows are read before insertOrReplaceInTx overwrites the posts, so
     * the comment count is compared against the stored state. If the writes came first, the
     * lookups would return the new rows.
     */
    private void updateDatabase(final List<Post> postList,
                                final HashMap<String, List<Comment>> commentMap) {
        new DatabaseTask(){
            @Override
            public void run() {
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();
                int newCommentCount = 0;//统计新的评论数
                HashMap<String,MyPost> map = PostManager.getMyPostMapByIds(PostManager.getPostIds(postList));
                HashMap<String, Post> postMap = PostManager.getPostMapByIds(PostManager.getPostIds(postList));
                for (Post p : postList) {
                    MyPost myPost = map.get(p.getPostId());
                    Post post = postMap.get(p.getPostId());
                    // Only posts already stored both as MyPost and as Post are counted.
                    if (myPost != null && post != null) {

                        //更新我的帖子中新消息的数量
                        if (p.getSender().intValue() == UserInfoManager.getUid()) {//我发布的帖子
                            // For a post the user sent, new comments are its current comment count
                            // minus MyPost's newCommentCount: 7 comments against a stored 4 adds
                            // 3.
                            int increment = p.getCommentCount().intValue() - myPost.getNewCommentCount().intValue();
                            newCommentCount += increment;
                        }
                    }
                }

                if (!postList.isEmpty()) {
                    postDao.insertOrReplaceInTx(postList);
                }

                List<Comment> commentList = new ArrayList<>();
                for (List<Comment> subList : commentMap.values()) {
                    commentList.addAll(subList);
                }

                if (!commentList.isEmpty()) {
                    commentDao.insertOrReplaceInTx(commentList);
                }

                // This replaces the previous count rather than adding to it; the badge then shows
                // it plus mNewMessageCount through a UIThreadTask.
                mNewMyPostCount = newCommentCount;
                if (mNewMyPostCount + mNewMessageCount > 0) {
                    final int postNum = mNewMyPostCount + mNewMessageCount;
                    new UIThreadTask(){
                        @Override
                        public void run() {
                            showMenuNumRed(postNum);
                        }
                    }.post();
                }
            }
        }.execute();
    }

    private void checkGroupNewPost() {
        ArrayList<Integer> reqGroups = new ArrayList<>();
        // Only the user's own group is asked about.
        reqGroups.add(UserInfoManager.getDomain().getGroupId());

        // Captured before the request so onSuccess compares with the time this request used, even
        // after setGroupNewPostCheckTime stores the new one.
        final int groupNewPostCheckTime = UserInfoManager.getGroupNewPostCheckTime();

        new CheckGroupNewPostHttpTask(){
            @Override
            public void onSuccess(CheckGroupNewPostHttpTask task) {
                UserInfoManager.setGroupNewPostCheckTime(task.getRspTimestamp());

                // Each pair holds a group id and a value. For the user's group, 0 sets red point 0
                // and the left title dot, 1 sets red point 1 and the right title dot, and other
                // values are ignored. A value of 0 is skipped when the previous check time was 0.
                List<Pair<Integer, Integer>> result = task.getRspGroupInfos();
                int myGroupId = UserInfoManager.getDomain().getGroupId();

                for (Pair<Integer, Integer> p : result) {
                    if (p.first == myGroupId) {
                        if (p.second == 0) {
                            if (groupNewPostCheckTime != 0) { // 用于忽略最开始的请求
                                UserInfoManager.setRedPointVisibility(true, 0);
                                showLeftTitleRed();
                            }
                        } else if (p.second == 1) {
                            UserInfoManager.setRedPointVisibility(true, 1);
                            showRightTitleRed();
                        }
                    }
                }
            }
        }.setReqGroupIds(reqGroups)
         .setReqLastCheckTime(groupNewPostCheckTime)
         .execute();
    }

    public void refreshFriendList() {
    }

    /**
     * Updates the stored nickname and the remaining number of nickname changes from the user's own
     * profile.
     */
    public void refreshMyUserInfo() {
        new FetchUserInfoHttpTask(){
            @Override
            public void onSuccess(FetchUserInfoHttpTask task) {
                UserInfo myInfo = task.getRspUserInfo();
                UserInfoManager.setNickname(myInfo.getNickname());

                UserInfoManager.setNicknameLeftModifyTimes(task.getRspModifyNicknameTimes());
            }
        }.setReqTargetUid(UserInfoManager.getUid())
                .execute();
    }

    /**
     * Writes sessions and user infos in two separate transactions.
     */
    public void updateFriendListDatabase(Iterable<Session> sessions, Iterable<UserInfo> userinfos) {
        SessionDao sessionDao = DatabaseManager.getSessionDao();
        sessionDao.insertOrReplaceInTx(sessions);

        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        userInfoDao.insertOrReplaceInTx(userinfos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed here with no action; other items go to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
