/*
 * Shows one comment with its author, floor, time, like state and first picture, lists that
 * comment's nested replies, and lets the user post, target and delete replies. The comment arrives
 * as a serialized "comment" extra, and its sender must already be in the local user table or an
 * error layout is shown instead. Replies are fetched by refresh (offset 0) or loadMore (offset
 * equal to the current list size), and each fetch ends by posting ADAPTER_REFRESH to mHandler,
 * which rebuilds the list adapter. mTargetCommentId is shared state: list taps, the hint row, the
 * nest icon and onResume all overwrite it, and sendComment sends whatever it holds when the button
 * is pressed.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.adapters.NestCommentAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.event.NestCommentEvent;
import com.cyroria.tongshi.httptask.CommentHttpTask;
import com.cyroria.tongshi.httptask.DeleteCommentHttpTask;
import com.cyroria.tongshi.httptask.FetchCommentHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.CheckUrlUtil;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.InputMethodUtils;
import com.cyroria.tongshi.utils.SmallIconUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.cyroria.tongshi.views.NoScrollListView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentActivity extends BaseActivity
{

    private CircleImageView ivHeader;
    private TextView tvNickname;
    private TextView tvFloor;
    private TextView tvCommentContent;
    private TextView tvReplyHint;
    private TextView tv_like_number;
    private TextView tv_add_time;
    private LinearLayout mNestCommentContainer;
    private EditText etComment;
    private Button btnComment;
    private NoScrollListView mListView;
    private ImageView iv_nest_comment;
    private ImageView iv_like;
    private ImageView iv_comment_pic;

    private FrameLayout flPbLoading;

    private UserInfo mUserInfo;

    private Comment mCurComment;

    private List<Comment> mCommentList = new ArrayList<Comment>();

    public static final int ADAPTER_REFRESH = 0;

    public static final int POST_COMMENT = 1;

    public static final int DEL_COMMENT = 2;

    public static final int DEL_COMMENT_SUCCESS = 3;

    private String mTargetCommentId;
    private String mLordName;

    /**
     * Message hub for the list. NestCommentAdapter receives this handler and sends POST_COMMENT or
     * DEL_COMMENT with arg1 set to a row index in mCommentList, and the fetch callbacks send
     * ADAPTER_REFRESH.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ADAPTER_REFRESH:
                    // A new adapter is built on every refresh over the current mCommentList
                    // reference, because refresh replaces that reference rather than filling the
                    // old list.
                    ReplyCommentActivity.this.mListView.setAdapter(new NestCommentAdapter(mCommentList, ReplyCommentActivity.this, mCurComment, mHandler));

                    // Both branches hide tvReplyHint, so the only visible difference is the reply
                    // container, which is shown only when at least one reply exists.
                    if (ReplyCommentActivity.this.mCommentList == null || ReplyCommentActivity.this.mCommentList.isEmpty())
                    {
                        ReplyCommentActivity.this.tvReplyHint.setVisibility(View.GONE);
                        ReplyCommentActivity.this.mNestCommentContainer.setVisibility(View.GONE);
                    }
                    else
                    {
                        ReplyCommentActivity.this.tvReplyHint.setVisibility(View.GONE);
                        ReplyCommentActivity.this.mNestCommentContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                case POST_COMMENT:

                    // arg1 is the tapped row index. For example, arg1 = 2 makes the third reply
                    // the target, puts its sender's nickname in the hint, and scrolls the list to
                    // row 2.
                    int i = msg.arg1;
                    Comment comment = mCommentList.get(i);
                    // The nickname comes only from the local user table, which refresh and
                    // loadMore fill. If the sender is not stored, the hint becomes "回复 : " with no
                    // name.
                    UserInfo userInfo = DatabaseManager.getUserInfoDao().load((long) comment.getSender());
                    etComment.requestFocus();
                    InputMethodUtils.showSoftInput(ReplyCommentActivity.this, etComment);
                    etComment.setHint("回复 " + (userInfo == null ? "" : userInfo.getNickname()) + ": ");
                    mTargetCommentId = comment.getCommentId();

                    mListView.setSelection(i);
                    break;
                case DEL_COMMENT:
                    final int del_i = msg.arg1;
                    // The keyboard is hidden first so the delete dialog is not covered by the soft
                    // input.
                    if (InputMethodUtils.isShowSoftInput(ReplyCommentActivity.this))
                    {
                        InputMethodUtils.hideSoftInput(ReplyCommentActivity.this, etComment);
                    }
                    final Comment comment_del = mCommentList.get(del_i);
                    showDelDialog(comment_del);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Item 0 deletes through the server and item 1 only dismisses. Nothing changes locally until
     * the server call reports success.
     */
    private void showDelDialog(final Comment comment_del)
    {
        new AlertDialog.Builder(ReplyCommentActivity.this).setItems(new String[] { "删除", "取消" }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                case 0:
                    new DeleteCommentHttpTask()
                    {
                        @Override
                        public void onSuccess(DeleteCommentHttpTask task)
                        {
                            Toast.makeText(ReplyCommentActivity.this, "删除评论成功", Toast.LENGTH_LONG).show();
                            // The reply is removed locally by object equality and then reloaded
                            // from the server by refresh, so the list matches the server even if
                            // the removal finds nothing.
                            mCommentList.remove(comment_del);
                            refresh();
                            EventManager.fire(new NestCommentEvent());
                            // RESULT_OK tells the launching screen that the replies changed, and
                            // the NestCommentEvent notifies other listeners in the app.
                            setResult(RESULT_OK);
                        }
                    }.setReqCommentId(comment_del.getCommentId()).execute();
                    break;
                case 1:
                    break;
                }
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_comment);

        // Both mCurComment and mUserInfo may be null here; the check below decides whether any of
        // the normal views get set up.
        mCurComment = (Comment) getIntent().getSerializableExtra("comment");

        mUserInfo = mCurComment == null ? null : DatabaseManager.getUserInfoDao().load((long) mCurComment.getSender());
        mLordName = mUserInfo == null ? "" : mUserInfo.getNickname();
        setHomeBackEnable(true);
        if (mCurComment != null)
        {
            // Floor 0 is labelled "楼主", and any other floor shows its number, so floor 3 gives the
            // title "3楼评论 · 同事APP".
            String floor = "" + (mCurComment.getFloor() == 0 ? "楼主" : (mCurComment.getFloor() + "楼"));
            setTitle(floor + "评论 · 同事APP");
            mTargetCommentId = mCurComment.getCommentId();
        }
        // 若评论还没有从服务器获取到，将会出现空指针异常
        if (mCurComment == null || mUserInfo == null)
        {
            setContentView(R.layout.activity_error);
            ToastUtil.showToast("获取信息失败");
        }
        else
        {
            initView();
            initData();
            initEvent(); 
        }
    }

    /**
     * Binds every view field. It must run before initData and initEvent, which use these fields
     * without null checks.
     */
    private void initView()
    {
        ivHeader = (CircleImageView) findViewById(R.id.aty_reply_iv_header);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvFloor = (TextView) findViewById(R.id.tv_floor);
        tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        mListView = (NoScrollListView) findViewById(R.id.lv_secondary_comment);
        etComment = (EditText) findViewById(R.id.et_pop_colleague_comment);
        btnComment = (Button) findViewById(R.id.btn_pop_colleague_commit);
        tvReplyHint = (TextView) findViewById(R.id.tv_reply_hint);
        mNestCommentContainer = (LinearLayout) findViewById(R.id.comment_ll_replay);
        iv_nest_comment = (ImageView) findViewById(R.id.iv_nest_comment);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        tv_like_number = (TextView) findViewById(R.id.tv_like_number);
        flPbLoading = (FrameLayout) findViewById(R.id.fl_pb_loading);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        iv_comment_pic = (ImageView) findViewById(R.id.iv_comment_pic);
    }

    /**
     * Fills the header from mCurComment and mUserInfo, and sets mLordName, the name used in the
     * "回复 name: " hint when replying to the main comment.
     */
    private void initData()
    {

        final boolean postAnonymous = mCurComment.isPostAnonymous();
        boolean isLord = mCurComment.getFloor() == 0;

        // The comment text goes through CheckUrlUtil rather than a plain setText, so the display
        // of links inside it is handled there.
        CheckUrlUtil.checkUrl(tvCommentContent, mCurComment.getContent(), this);
        String floor = "" + (mCurComment.getFloor() == 0 ? "楼主" : (mCurComment.getFloor() + "楼"));
        // An anonymous comment on floor 0 shows the anonymous avatar and the label "楼主". An
        // anonymous comment on any other floor still shows the real name and avatar, but hides the
        // floor label in both cases.
        if (postAnonymous)
        {
            if (isLord)
            {
                ivHeader.setImageResource(R.drawable.avatar_anonymous_small);
                mLordName = "楼主";
                tvNickname.setText(mLordName);
            }
            else
            {
                mLordName = mUserInfo.getNickname();
                UIUtils.setNickName(mUserInfo, tvNickname);
                UIUtils.setAvatarImage(mUserInfo, ivHeader);
            }
            tvFloor.setVisibility(View.GONE);
        }
        else
        {
            mLordName = mUserInfo.getNickname();
            UIUtils.setAvatarImage(mUserInfo, ivHeader);
            UIUtils.setNickName(mUserInfo, tvNickname);
            tvFloor.setVisibility(View.VISIBLE);
            tvFloor.setText(floor);
        }

        UIUtils.setFormatTime(mCurComment.getAddTime(), tv_add_time);

        // Only the first media item attached to the comment is shown; the pager opened on click
        // receives the comment id and target id instead of a single URL.
        List<Media> medias = MediaManager.getMediasById(mCurComment.getCommentId());
        if (medias != null && medias.size() > 0)
        {
            iv_comment_pic.setVisibility(View.VISIBLE);
            final Media clickedMedia = medias.get(0);
            String mUrl = "";
            if (clickedMedia.getIsNetUrl())
            {
                mUrl = TongshiApplication.CDN_BASE_URL + clickedMedia.getMediaId();
            }
            else
            {
                mUrl = "file://" + clickedMedia.getMediaId();
            }

            ImageLoader.getInstance().displayImage(mUrl, iv_comment_pic, ImageLoaderCfg.options2);
            iv_comment_pic.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.putExtra("src", "comment");
                    if (clickedMedia != null)
                    {
                        intent.putExtra("targetid", clickedMedia.getTargetId());
                    }
                    intent.putExtra("commentid", mCurComment.getCommentId());
                    intent.setClass(ReplyCommentActivity.this, ImagePagerActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_pic_in, 0);
                }
            });
        }
        else
        {
            iv_comment_pic.setVisibility(View.GONE);
        }

    }

    private void initEvent()
    {
        // Replies are fetched from offset 0 as soon as the screen opens, before any click
        // listeners are attached.
        refresh();

        btnComment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String content = etComment.getText().toString();
                // Only an empty string is rejected here, so text made only of spaces is still
                // sent.
                if (TextUtils.isEmpty(content))
                {
                    ToastUtil.showToast("请输入评论内容");
                }
                else
                {
                    sendComment(content);
                }

            }
        });

        // The hint row and the nest icon do the same thing: they point the next reply back at the
        // main comment and open the keyboard.
        tvReplyHint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                etComment.setHint("回复 " + mLordName + ": ");
                mTargetCommentId = mCurComment.getCommentId();
                etComment.requestFocus();
                InputMethodUtils.showSoftInput(ReplyCommentActivity.this, etComment);
            }
        });

        iv_nest_comment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                etComment.setHint("回复 " + mLordName + ": ");
                mTargetCommentId = mCurComment.getCommentId();
                etComment.requestFocus();
                InputMethodUtils.showSoftInput(ReplyCommentActivity.this, etComment);
            }
        });

        final CommentDao commentDao = DatabaseManager.getCommentDao();
        tv_like_number.setText(this.mCurComment.getLikeCountText());
        final Comment likedComment = this.mCurComment;
        boolean isLiked = this.mCurComment.getIsLike() == 1;
        // The listener receives the drawable id of the new state. icon_home_zan_s means the
        // comment is now liked, and any other id means the like was removed.
        SmallIconUtils.setLikeState(iv_like, isLiked, new SmallIconUtils.OnStateChangeListener()
        {

            @Override
            public void onClick(View v, int state)
            {
                // 点赞
                if (state == R.drawable.icon_home_zan_s)
                {
                    // For example, a count of 4 becomes 5 on like and goes back to 4 on unlike.
                    // The change is queued in BatchManager, stored with insertOrReplace, and
                    // announced through NestCommentEvent, all without waiting for a server reply.
                    likedComment.setLikeCount(likedComment.getLikeCount() + 1);
                    likedComment.setIsLike(1);
                    BatchManager.addLikeComment(likedComment.getCommentId());
                }
                else
                {
                    // 取消点赞
                    likedComment.setIsLike(0);
                    likedComment.setLikeCount(likedComment.getLikeCount() - 1);
                    BatchManager.removeLikeComment(likedComment.getCommentId());
                }
                tv_like_number.setText(likedComment.getLikeCountText());
                commentDao.insertOrReplace(likedComment);
                EventManager.fire(new NestCommentEvent());
            }
        });
        Intent intent = getIntent();
        // The "browse post" button is added only when the screen was not opened with the
        // post-detail reply action.
        if (intent != null && intent.getAction() != null && TextUtils.equals(intent.getAction(), "post_detail_enter_reply_nest_comment"))
        {
            // do nothing
        }
        else
        {
            setRightTextView(R.string.browse_post, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The post detail screen is opened 50 ms after the click through UIThreadTask,
                    // and its result comes back under request code 8802.
                    UIThreadTask.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(ReplyCommentActivity.this, PostDetailActivity.class);
                            intent.putExtra("post", mCurComment.getPostid());
                            startActivityForResult(intent, 8802);
                        }
                    }, 50);

                }
            });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 错误页面没有输入框
        if (etComment == null)
        {
            return;
        }
        // This runs on every resume, so the reply target and hint are reset from the intent each
        // time. Any row chosen through POST_COMMENT is replaced when the user comes back to this
        // screen.
        initIntentEvent();
        String action = getIntent().getAction();
        if (TextUtils.equals("post_detail_enter_reply_nest_comment", action))
        {
            etComment.requestFocus();
            InputMethodUtils.showSoftInput(this, etComment);
        }

    }

    /**
     * If the intent carries a "subComment", the reply target is that sub comment, but only when
     * its sender is stored locally. If the sender is not found, the hint and target keep their
     * earlier values. Without a sub comment, both point back at the main comment.
     */
    private void initIntentEvent()
    {
        Comment subComment = (Comment) getIntent().getSerializableExtra("subComment");
        if (subComment != null)
        {
            UserInfo userInfo = DatabaseManager.getUserInfoDao().load((long) subComment.getSender());
            if (userInfo != null)
            {
                etComment.requestFocus();
                InputMethodUtils.showSoftInput(ReplyCommentActivity.this, etComment);
                etComment.setHint("回复 " + userInfo.getNickname() + ": ");
                mTargetCommentId = subComment.getCommentId();
            }

        }
        else
        {
            etComment.setHint("回复 " + mLordName + ": ");
            mTargetCommentId = mCurComment.getCommentId();
        }
    }

    /**
     * Set while a reply request is running, so repeated taps on the send button start no second
     * request. Both callbacks clear it.
     */
    private boolean mPublishing = false;

    private void sendComment(String content)
    {
        if (!mPublishing)
        {
            mPublishing = true;
            flPbLoading.setVisibility(View.VISIBLE);
            new CommentHttpTask()
            {
                @Override
                public void onError(CommentHttpTask task, int errorCode, String errorStr)
                {
                    DialogUtil dialogUtil = new DialogUtil();
                    // The server's error text is shown in a dialog only when the code is 0 or
                    // less, or above 7. Codes 1 to 7 close the loading overlay without a dialog.
                    if (errorCode > 7 || errorCode <= 0)
                    {
                        dialogUtil.ShowConfirmDialog(ReplyCommentActivity.this, errorStr);
                    }

                    mPublishing = false;
                    flPbLoading.setVisibility(View.GONE);
                    // For this code, the main comment is deleted from the local table. When the
                    // dialog's positive button is pressed, a refresh event with cmd_refresh set to
                    // 1 is fired and the screen closes.
                    if (errorCode == -5038)
                    {
                        CommentDao commentDao = DatabaseManager.getCommentDao();
                        commentDao.delete(mCurComment);
                        dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked()
                        {
                            @Override
                            public void OnPositiveButtonClicked()
                            {
                                NestCommentEvent nestCommentEvent = new NestCommentEvent();
                                nestCommentEvent.setCmd_refresh(1);
                                EventManager.fire(nestCommentEvent);
                                ReplyCommentActivity.this.finish();
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(CommentHttpTask task)
                {
                    ToastUtil.showToast("回复成功");
                    flPbLoading.setVisibility(View.GONE);
                    etComment.setText("");
                    mPublishing = false;
                    // With no replies loaded, the list is fetched from offset 0. Otherwise
                    // loadMore asks from the current size, so 5 loaded replies give offset 5, and
                    // only what the server returns after that is appended.
                    if (mCommentList.size() == 0)
                    {
                        refresh();
                    }
                    else
                    {
                        loadMore();
                    }
                    EventManager.fire(new NestCommentEvent());
                    setResult(RESULT_OK);
                    InputMethodUtils.showSoftInput(ReplyCommentActivity.this, ReplyCommentActivity.this.etComment);
                }
            }.setReqPostId(mTargetCommentId).setReqContent(content).setReqAnonymous(false).setReqDomainId(UserInfoManager.getDomain().getDomainId().intValue()).setReqLackImage(false).setReqTargetType(2).execute();
        }
    }

    /*
     * 评论
     */
    private void refresh()
    {
        // Fetches up to 200 replies of the main comment from offset 0 and replaces the list with
        // the server's response.
        new FetchCommentHttpTask()
        {
            @Override
            public void onSuccess(FetchCommentHttpTask task)
            {
                mCommentList.clear();
                // The response list becomes the new mCommentList, and the handler then builds an
                // adapter over it.
                mCommentList = task.getRspComments();
                mHandler.sendEmptyMessage(ADAPTER_REFRESH);
                // Sender profiles are saved in a background DatabaseTask, so the nickname lookups
                // in POST_COMMENT and initIntentEvent can find the authors of newly fetched
                // replies.
                final List<UserInfo> rspSenderUserinfos = task.getRspSenderUserinfos();
                if (!rspSenderUserinfos.isEmpty())
                {
                    new DatabaseTask()
                    {
                        @Override
                        public void run()
                        {
                            DatabaseManager.getUserInfoDao().insertOrReplaceInTx(rspSenderUserinfos);
                        }
                    }.execute();
                }
            }
        }.setReqPostId(mCurComment.getCommentId()).setReqOffset(0).setReqTargetType(2).setReqCount(200).execute();
    }

    /*
     * 加载更多评论
     */
    private void loadMore()
    {
        // Fetches up to 200 more replies, starting at the number already held, and appends them to
        // the existing list instead of replacing it.
        new FetchCommentHttpTask()
        {
            @Override
            public void onSuccess(FetchCommentHttpTask task)
            {
                mCommentList.addAll(task.getRspComments());
                mHandler.sendEmptyMessage(ADAPTER_REFRESH);
                final List<UserInfo> rspSenderUserinfos = task.getRspSenderUserinfos();
                if (!rspSenderUserinfos.isEmpty())
                {
                    new DatabaseTask()
                    {
                        @Override
                        public void run()
                        {
                            DatabaseManager.getUserInfoDao().insertOrReplaceInTx(rspSenderUserinfos);
                        }
                    }.execute();
                }
            }
        }.setReqPostId(mCurComment.getCommentId()).setReqOffset(mCommentList.size()).setReqTargetType(2).setReqCount(200).execute();
    }
}
