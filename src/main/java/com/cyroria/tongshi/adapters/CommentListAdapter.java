/*
 * Shows the comments of one post in an Android list, plus the menus and dialogs that act on a
 * single comment. Rows come from the local database through loadAllFromDb, or from the server
 * through refresh, loadMore and loadMoreAll. Each server page is also written back to the
 * database. refresh puts group hot comments first, then daily hot comments, then regular comments,
 * and records how many hot rows lead the list. That count drives paging offsets, section headers
 * and like syncing in CommentBinder. Replies are kept per comment id and shown under each row.
 * When there is no data, the adapter shows one placeholder row instead.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.activities.AddFriendActivity;
import com.cyroria.tongshi.activities.ImagePagerActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.ReplyCommentActivity;
import com.cyroria.tongshi.activities.SendEmailActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.NotifyRefreshEvent;
import com.cyroria.tongshi.httptask.DeleteCommentHttpTask;
import com.cyroria.tongshi.httptask.FetchCommentHttpTask;
import com.cyroria.tongshi.httptask.ReportExtHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.DomainManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.SectionHelper;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.CheckUrlUtil;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.SmallIconUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.cyroria.tongshi.views.NestCommentListView;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.GroupHotComments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Rows are bound through CommentBinder. getCount, getItem, getItemId, getView and getItemViewType
 * are overridden so that an empty data set still yields one placeholder row; super.getCount() is
 * the real comment count.
 */
public class CommentListAdapter extends BaseDataViewAdapter<Comment> {
    /**
     * Mirrors the comments loaded from the server in this adapter's life. loadMore and loadMoreAll
     * use contains on it, which depends on Comment.equals, to drop comments they already have;
     * refresh replaces its contents, while setData and loadAllFromDb leave it untouched.
     */
    List<Comment> mCommentList = new ArrayList<>();
    /**
     * Reassigned on every row bind to the media of the comment being bound; only its first element
     * is displayed.
     */
    List<Media> mMedias = new ArrayList<>();

    /**
     * Number of hot rows (group hot plus daily hot) at the head of the list. It is subtracted from
     * getCount to get the server offset, and the binder uses it to tell hot rows from regular
     * ones. Only refresh resets it.
     */
    private int mAllHotCommentCount;

    /**
     * Maps a comment id to its reply list. refresh replaces the map and loadMore merges into it.
     * The binder trims and refills these lists in place, so the map itself changes as rows bind.
     */
    private HashMap<String, List<Comment>> mNestComments;
    List<GroupHotComments> mGroupHotCommentses;
    /**
     * Maps a group id, as a string, to the header label for that group's hot comments. The binder
     * looks it up with the comment's isGroupHot value, so a group hot comment is expected to carry
     * its group id there. It is built only when refresh returns at least one group.
     */
    private HashMap<String, String> mGroupHotMap;

    /**
     * May be null for refresh and the load methods, which check it. deleteComment calls it without
     * a check, so it must be set before any deletion succeeds.
     */
    private OnRefreshCompleteListener mListener;

    public OnRefreshCompleteListener getmListener() {
        return mListener;
    }

    public void setmListener(OnRefreshCompleteListener mListener) {
        this.mListener = mListener;
    }

    /**
     * True when the last server page came back with exactly as many comments as were requested.
     */
    private boolean mHasMore = true;
    /**
     * Created lazily by updateList on the first load and reused afterwards.
     */
    CommentBinder mBinder;

    /**
     * Size of the daily hot list from the last refresh.
     */
    private int mHotCommentCount;

    /**
     * Looked up from the post id in the constructor. refresh, loadMore and loadMoreAll dereference
     * it when they build their requests.
     */
    Post mPost;
    /**
     * Used to set the result, finish, and start reply screens for a result, so the results come
     * back to this activity.
     */
    Activity mPostDetailActivity;
    /**
     * Field initializers run after super(context), so the base class inflater is ready here. This
     * view is the single row shown while there are no comments.
     */
    View mPublishFirstCommentView = getLayoutInflater().inflate(R.layout.list_item_post_comment_empty, null);

    /**
     * Offset 0 makes updateList clear every existing row before adding the list.
     */
    public void setData(List<Comment> list) {
        updateList(0, list);
    }


    public void setEmptyCommentText(String text) {
        mTvEmpty.setText(text);
    }

    /**
     * Must stay declared after mPublishFirstCommentView, because initializers run in textual order
     * and this one searches that view.
     */
    private final TextView mTvEmpty = (TextView) mPublishFirstCommentView.findViewById(R.id.tv_publish_comment);

    /**
     * Deletes a nested reply. Only the first item starts the server delete; on success the reply
     * is removed from the shared list, which the nested adapter and mNestComments both hold, and
     * both adapters redraw. The database is not touched here.
     */
    private void showDelDialog(Comment data, List<Comment> subComments, CustomNestCommentAdapter adapter) {
        new AlertDialog.Builder(mContext).setItems(new String[]{"删除", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        new DeleteCommentHttpTask() {
                            public void onSuccess(DeleteCommentHttpTask task) {
                                Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_LONG).show();
                                subComments.remove(data);
                                adapter.notifyDataSetChanged();
                                notifyDataSetChanged();
                            }
                        }.setReqCommentId(data.getCommentId()).execute();
                    }
                    default:
                        break;
                }
            }
        }).show();
    }


    /**
     * With notify-on-change enabled, base add and remove calls redraw the list without an explicit
     * notify.
     */
    public CommentListAdapter(Context context, String postid, Activity activity) {
        super(context);
        this.mPost = PostManager.getPostById(postid);
        this.mPostDetailActivity = activity;
        setNotifyOnChange(true);
    }

    /**
     * The chosen menu index is turned into a reason code, 101 to 104 in menu order. Any other
     * index gives -1, and nothing is sent. Callers in this file pass 1 as the target type.
     */
    void reportComment(final String targetId, final int reportTargetType) {
        new AlertDialog.Builder(mContext).setItems(new String[]{"恶意攻击", "虚假广告", "违法", "其他"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int type;
                switch (which)
                {
                    case 0:
                        type = 101;
                        break;
                    case 1:
                        type = 102;
                        break;
                    case 2:
                        type = 103;
                        break;
                    case 3:
                        type = 104;
                        break;
                    default:
                        type = -1;
                        break;
                }

                if(type >= 0) {
                    new ReportExtHttpTask() {
                        @Override
                        public void onSuccess(ReportExtHttpTask task) {
                            ToastUtil.showToast("举报成功");
                        }
                    }.setReqTargetId(targetId).setReqTargetType(reportTargetType).setReqReason(type).execute();
                }
            }
        }).show();
    }

    /**
     * Same pattern as reportComment, with reason codes 105 to 108 for the four user-related
     * choices.
     */
    void reportUser(final String id, final int reportTargetType) {
        new AlertDialog.Builder(mContext).setItems(new String[]{"该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论", "该用户滥用APP功能"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int type;

                switch (which)
                {
                    case 0:
                        type = 105;
                        break;
                    case 1:
                        type = 106;
                        break;
                    case 2:
                        type = 107;
                        break;
                    case 3:
                        type = 108;
                        break;
                    default:
                        type = -1;
                        break;
                }

                if(type >= 0) {
                    new ReportExtHttpTask() {
                        @Override
                        public void onSuccess(ReportExtHttpTask task) {
                            ToastUtil.showToast("举报成功");
                        }
                    }.setReqTargetId(id).setReqTargetType(reportTargetType).setReqReason(type).execute();
                }
            }
        }).show();
    }

    /**
     * Runs only after the server confirms. It then removes the row through the base remove,
     * deletes the local database row, and calls the listener.
     */
    void deleteComment(final Comment data) {
        new DeleteCommentHttpTask() {
            public void onSuccess(DeleteCommentHttpTask task) {
                Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_LONG).show();
                remove(data);
                CommentDao commentDao = DatabaseManager.getCommentDao();
                commentDao.delete(data);
                mListener.onDeleteCommentComplete();
            }
        }.setReqCommentId(data.getCommentId()).execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public Post getmPost() {
        return mPost;
    }

    /**
     * Real number of comments, unlike getCount, which reports 1 for the placeholder when empty.
     */
    public int getCommentCount() {
        return super.getCount();
    }


    /**
     * Reads the post's comments on an io thread, sorts them, and hands them to the main thread. On
     * the main thread they replace every row. mCommentList is not updated.
     */
    public void loadAllFromDb() {

        Observable.create(new Observable.OnSubscribe<List<Comment>>() {

            @Override
            public void call(Subscriber<? super List<Comment>> subscriber) {
                mPost.resetCommentList();
                List<Comment> commentList = mPost.getCommentList();

                if (commentList != null) {
                    Collections.sort(commentList, new Comparator<Comment>() {
                        @Override
                        public int compare(Comment lhs, Comment rhs) {
                            // Sorts by add time, oldest first. A null comment or null time sorts
                            // before everything else. For example, times 30, null, 10 end up as
                            // null, 10, 30.
                            if ((null == lhs || null == lhs.getAddTime()) && (null == rhs || null == rhs.getAddTime()))
                                return 0;
                            if (null == lhs || null == lhs.getAddTime())
                                return -1;
                            if (null == rhs || null == rhs.getAddTime())
                                return 1;
                            return lhs.getAddTime() - rhs.getAddTime();
                        }
                    });
                }

                subscriber.onNext(commentList);

                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Comment>>() {

            @Override
            public void call(List<Comment> comments) {
                // Runs on the main thread because of observeOn, so adapter changes happen on the
                // UI thread.
                updateList(0, comments);
            }

        });

    }

    /**
     * Offset 0 means the comments replace all rows; any other offset appends them after the rows
     * already shown.
     */
    void updateList(int offset, Iterable<Comment> comments) {
        if (0 == offset) {
            clearData();
        }

        if (null == mBinder)
            mBinder = new CommentBinder(getContext());
        add(comments, mBinder, false);
    }


    /**
     * Writes on a background DatabaseTask. comments must not be null, since isEmpty is called on
     * it. Media lists are stored per comment id through MediaManager. The offset argument is not
     * read.
     */
    void updateDatabase(final int offset, final List<Comment> comments, final HashMap<String, List<Media>> medias) {
        new DatabaseTask() {
            @Override
            public void run() {
                CommentDao commentDao = DatabaseManager.getCommentDao();

                if (!comments.isEmpty()) {
                    commentDao.insertOrReplaceInTx(comments);
                }

                if (null != medias && !medias.isEmpty()) {
                    Set<String> keys = medias.keySet();

                    for (String commentid : keys) {
                        MediaManager.upDateById(commentid, medias.get(commentid));
                    }
                }

            }
        }.execute();
    }

    /**
     * Fetches the first 200 comments with target type 1. On success the rows are rebuilt in this
     * order: hot comments of each group, then daily hot comments, then regular comments. For
     * example, groups with 2 and 3 comments and 4 daily hot comments fill rows 0-1, 2-4 and 5-8,
     * and regular comments start at row 9 with mAllHotCommentCount set to 9.
     */
    public void refresh() {
        new FetchCommentHttpTask() {
            public void onError(FetchCommentHttpTask task, int errno, String desc) {
                super.onError(task, errno, desc);
                // For this error code the post is removed locally: its row is deleted, the
                // activity result carries the post id under "delete", and a NotifyRefreshEvent
                // marks it deleted. A confirm dialog shows the server text, and its positive
                // button closes the activity.
                if (errno == -5027) {
                    if (null == mPost) {
                        return;
                    }

                    PostDao postDao = DatabaseManager.getPostDao();
                    postDao.delete(mPost);
                    Intent in = new Intent();
                    in.putExtra("delete", mPost.getPostId());
                    mPostDetailActivity.setResult(9906, in);
                    NotifyRefreshEvent event = new NotifyRefreshEvent();
                    event.hasDelPost = true;
                    event.postId = mPost.getPostId();
                    EventManager.fire(event);
                    DialogUtil dialogUtil = new DialogUtil();
                    dialogUtil.ShowConfirmDialog(mContext, desc);
                    dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
                        @Override
                        public void OnPositiveButtonClicked() {
                            mPostDetailActivity.finish();

                        }
                    });

                }
                // Reached after every error, including the handled error code above.
                if (null != mListener)
                    mListener.onRefreshComplete(false);
            }

            ;

            @Override
            public void onSuccess(FetchCommentHttpTask task) {
                // With 200 requested, a reply of 200 keeps mHasMore true; a reply of 150 sets it
                // false.
                if (task.getRspCommentsConut() != task.getReqCount()) {
                    mHasMore = false;
                } else {
                    mHasMore = true;
                }

                mHotCommentCount = task.getHotComments().size();
                mAllHotCommentCount = 0;
                int list_index = 0;

                List<Comment> datas = task.getRspComments();

                //建立 nestCommentAdapter 数据
                if (null != mNestComments)
                    mNestComments.clear();
                // The old map is emptied, then replaced by the response's map.
                mNestComments = task.getRspNestComment();

                // insert group hot comments.
                mGroupHotCommentses = task.getRspGroupHotCommentses();
                // The response's group list must not be null here.
                int groupHotCommenstCount = mGroupHotCommentses.size();
                if (groupHotCommenstCount > 0) {
                    mGroupHotMap = new HashMap<>();
                    for (int i = 0; i < groupHotCommenstCount; i++) {
                        GroupHotComments groupHotComments = mGroupHotCommentses.get(i);
                        mAllHotCommentCount += groupHotComments.comments.size();
                        // Key and label for this group's header; the label is the group name with
                        // a fixed suffix.
                        mGroupHotMap.put("" + groupHotComments.group.getGroupId(), groupHotComments.group.getGroupName() + "员工热议");
                        // list_index advances by each group's size, so the groups keep their
                        // response order and all sit before the regular comments.
                        datas.addAll(list_index, mGroupHotCommentses.get(i).comments);
                        list_index += mGroupHotCommentses.get(i).comments.size();
                    }
                }

                //插入每日热门
                if (mHotCommentCount > 0) {
                    // Daily hot comments go right after the last group hot comment, so every hot
                    // row stays ahead of the regular rows.
                    datas.addAll(list_index, task.getHotComments());
                    mAllHotCommentCount += mHotCommentCount;
                }

                // mCommentList now holds the hot rows too. Later pages therefore drop any regular
                // comment that equals one already shown as hot.
                mCommentList.clear();
                mCommentList.addAll(datas);
                // Media maps are updated before the rows are added, so binding can read each
                // comment's picture through MediaManager.
                MediaManager.updateMediasMap(task.getRspMedias());
                // The request offset is 0, so this clears and replaces every row.
                updateList(task.getReqOffset(), datas);
                updateDatabase(task.getReqOffset(), task.getRspComments(), task.getRspMedias());

                // Senders are stored so that the binder's userInfoDao.load can find them for
                // avatars, names and badges.
                if (task.getRspSenderUserinfos() != null) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    userInfoDao.insertOrReplaceInTx(task.getRspSenderUserinfos());
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && !domainList.isEmpty()) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    domainDao.insertOrReplaceInTx(domainList);
                }


                if (null != mListener)
                    mListener.onRefreshComplete(true);
            }
        }.setReqPostId(mPost.getPostId()).setReqOffset(0).setReqCount(200).setReqTargetType(1).execute();
    }

    /**
     * Requests the next 200 comments. The offset counts only regular rows: with 9 hot rows and 209
     * rows shown, the offset is 200.
     */
    public void loadMore() {
        new FetchCommentHttpTask() {
            public void onError(FetchCommentHttpTask task, int errno, String desc) {
                super.onError(task, errno, desc);
                if (null != mListener)
                    mListener.onRefreshComplete(false);
            }

            ;

            @Override
            public void onSuccess(FetchCommentHttpTask task) {
                if (task.getRspCommentsConut() != task.getReqCount()) {
                    mHasMore = false;
                } else {
                    mHasMore = true;
                }
                List<Comment> datas = task.getRspComments();
                List<Comment> repeatComment = new ArrayList<>();
                // Drops comments already held in mCommentList. Only the rest are appended to the
                // rows and the mirror.
                for (Comment comment : datas) {
                    if (mCommentList.contains(comment)) {
                        repeatComment.add(comment);
                    }
                }
                if (repeatComment.size() > 0) {
                    datas.removeAll(repeatComment);
                }
                mCommentList.addAll(datas);

                //获取二级评论数据
                if (null != task.getRspNestComment() && !task.getRspNestComment().isEmpty()) {
                    // putAll replaces the reply list of any comment id that is already present.
                    if (mNestComments == null) {
                        mNestComments = task.getRspNestComment();
                    } else {
                        mNestComments.putAll(task.getRspNestComment());
                    }
                }
                // A non-zero request offset appends; an offset of 0 would clear the rows.
                updateList(task.getReqOffset(), datas);
                // The whole response is written, including comments that were dropped as repeats.
                updateDatabase(task.getReqOffset(), task.getRspComments(), task.getRspMedias());
                if (null != mListener)
                    mListener.onRefreshComplete(true);

                if (null != task.getRspSenderUserinfos()) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    userInfoDao.insertOrReplaceInTx(task.getRspSenderUserinfos());
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && !domainList.isEmpty()) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    domainDao.insertOrReplaceInTx(domainList);
                }
            }
        }.setReqPostId(mPost.getPostId()).setReqOffset(getCount() - mAllHotCommentCount).setReqTargetType(1).setReqCount(200).execute();
    }


    /**
     * Pages until the server returns a short page. Each success appends the new comments to
     * mCommentList and rebuilds every row from it, then calls itself again if the page was full.
     * The next offset follows the grown row count: with 9 hot rows and 200 regular, pages are
     * requested at offsets 200, 400 and so on. A page of 37 ends the loop and fires
     * onAllRefreshComplete.
     */
    public void loadMoreAll() {
        LogUtils.d("loadMoreAll的次数:");
        new FetchCommentHttpTask() {
            @Override
            public void onError(FetchCommentHttpTask task, int errno, String desc) {
                super.onError(task, errno, desc);
                if (null != mListener)
                    mListener.onRefreshComplete(false);
            }

            @Override
            public void onSuccess(FetchCommentHttpTask task) {
                List<Comment> datas = task.getRspComments();
                List<Comment> repeatComment = new ArrayList<>();
                for (Comment comment : datas) {
                    if (mCommentList.contains(comment)) {
                        repeatComment.add(comment);
                    }
                }

                if (repeatComment.size() > 0) {
                    datas.removeAll(repeatComment);
                }
                mCommentList.addAll(datas);
                LogUtils.d("服务器返回的量 :" + task.getRspComments().size());
                LogUtils.d("adpater 添加数据..." + datas.size());
                LogUtils.d("adpater 数据总量..." + mCommentList.size());
                // Rebuilds from mCommentList alone, so rows that came only from setData or
                // loadAllFromDb are not kept.
                updateList(0, mCommentList);

                if (task.getRspCommentsConut() != task.getReqCount()) {
                    mHasMore = false;
                    if (null != mListener)
                        mListener.onAllRefreshComplete();
                } else {
                    mHasMore = true;
                    // The next request is issued before this page's database and user writes
                    // below. Reply maps are not merged on this path.
                    loadMoreAll();
                }

                updateDatabase(task.getReqOffset(), task.getRspComments(), task.getRspMedias());

                if (null != task.getRspSenderUserinfos()) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    userInfoDao.insertOrReplaceInTx(task.getRspSenderUserinfos());
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && !domainList.isEmpty()) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    domainDao.insertOrReplaceInTx(domainList);
                }
            }

            ;
        }.setReqPostId(mPost.getPostId()).setReqOffset(getCount() - mAllHotCommentCount).setReqTargetType(1).setReqCount(200).execute();
    }

    /**
     * While only the placeholder shows, its view type is excluded from recycling, so it is never
     * handed to or taken from a comment row.
     */
    @Override
    public int getItemViewType(int position) {
        if (super.getCount() == 0) {
            return IGNORE_ITEM_VIEW_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Reports at least one row so the list can show the placeholder.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        if (count == 0) count = 1;
        return count;
    }

    /**
     * Returns the placeholder View, not a Comment, when empty. Callers must check getCommentCount
     * before casting.
     */
    @Override
    public Object getItem(int i) {
        return (super.getCount() == 0) ? mPublishFirstCommentView : super.getItem(i);
    }

    public void setOnPublishFirstCommentViewClickListener(View.OnClickListener l) {
        mPublishFirstCommentView.setOnClickListener(l);
    }

    /**
     * Fixed id for the placeholder row.
     */
    @Override
    public long getItemId(int i) {
        return (super.getCount() == 0) ? 1 : super.getItemId(i);
    }

    /**
     * The placeholder ignores the recycled view and is returned as is.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return (super.getCount() == 0) ? mPublishFirstCommentView : super.getView(i, view, viewGroup);
    }

    /**
     * Supplies the row layout and the view ids. Views found by those ids come back in a
     * SparseArray for preparing and binding. Its mContext is the adapter context passed in by
     * updateList.
     */
    class CommentBinder implements ViewDataBinder<Comment> {
        Context mContext;

        public CommentBinder(Context context) {
            this.mContext = context;
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_post_comment;
        }

        @Override
        public int[] getViewIds() {
            // prepareView and setViewValue fetch every view by id from this list, so any id they
            // use must appear here.
            return new int[]{R.id.tv_header, R.id.tv_floor, R.id.ll_avatar, R.id.comment_ll_replay, R.id.comment_clv_avatar, R.id.tv_nickname, R.id.ll_like_and_message, R.id.tv_like_number, R.id.iv_like, R.id.iv_comment_pic, R.id.lv_nest_comment, R.id.tv_content, R.id.iv_nest_comment, R.id.tv_delete_comment
                    , R.id.v_comment_bottom_line, R.id.nest_comment_more, R.id.tv_add_time, R.id.ll_all_container, R.id.ll_comment_item_container, R.id.tv_verify_icon};
        }

        @Override
        public void prepareView(SparseArray<View> views) {
            // A tap on the like count is forwarded to the like icon, so both share the handler set
            // in setViewValue.
            final TextView tv_like_number = (TextView) views.get(R.id.tv_like_number);
            final ImageView iv_like = (ImageView) views.get(R.id.iv_like);

            tv_like_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_like.performClick();
                }
            });
        }

        @Override
        public boolean setViewValue(int i, SparseArray<View> views, final Comment data) {
            final TextView tv_floor = (TextView) views.get(R.id.tv_floor);
            final View ll_avatar = views.get(R.id.ll_avatar);
            final TextView tv_nickname = (TextView) views.get(R.id.tv_nickname);
            final TextView tv_verity_icon = (TextView) views.get(R.id.tv_verify_icon);

            final TextView tv_like_number = (TextView) views.get(R.id.tv_like_number);
            final ImageView iv_like = (ImageView) views.get(R.id.iv_like);
            final ImageView iv_comment_pic = (ImageView) views.get(R.id.iv_comment_pic);
            final TextView tv_content = (TextView) views.get(R.id.tv_content);
            final View tv_delete_comment = views.get(R.id.tv_delete_comment);
            final View v_comment_bottom_line = views.get(R.id.v_comment_bottom_line);
            final ImageView iv_nest_comment = (ImageView) views.get(R.id.iv_nest_comment);
            final NestCommentListView lv_nest_comment = (NestCommentListView) views.get(R.id.lv_nest_comment);
            CircleImageView civ_avatar = (CircleImageView) views.get(R.id.comment_clv_avatar);
            LinearLayout ll_subcomment_container = (LinearLayout) views.get(R.id.comment_ll_replay);
            TextView subComment_more = (TextView) views.get(R.id.nest_comment_more);
            TextView tv_add_time = (TextView) views.get(R.id.tv_add_time);
            LinearLayout ll_comment_item_container = (LinearLayout) views.get(R.id.ll_comment_item_container);
            // A tap anywhere in the item is forwarded to the content text, whose listener, set
            // further down, opens the item menu.
            ll_comment_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_content.performClick();
                }
            });

            int uid = data.getSender();
            UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
            // Null when the sender is not in the local user table; the badge is hidden then, and
            // later steps check for null.
            final UserInfo userInfo = userInfoDao.load((long) uid);
            if (userInfo != null) {
                tv_verity_icon.setVisibility((userInfo.getVerified()) ? View.VISIBLE : View.GONE);
            } else {
                tv_verity_icon.setVisibility(View.GONE);
            }

            // At position 0 a header is always shown. A regular comment gets a fixed-height gray
            // bar with no text set here; the value 1 gets the daily hot label; any other value
            // gets its group's label. Later rows show a header only where the value differs from
            // the previous row. For values 5,5,1,1,0,0 headers appear at rows 0, 2 and 4.
            final TextView tv_header = (TextView) views.get(R.id.tv_header);
            if (0 == i) {
                if (data.getIsGroupHot() == 0) {
                    tv_header.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_header.getLayoutParams();
                    lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.v150_tv_header_cut_bar);
                    tv_header.setBackgroundColor(mContext.getResources().getColor(R.color.color_background_gray));

                } else if (1 == data.getIsGroupHot()) {
                    tv_header.setText("热门评论");
                    tv_header.setVisibility(View.VISIBLE);

                } else if (null != mGroupHotMap) {
                    tv_header.setText(mGroupHotMap.get("" + data.getIsGroupHot()));
                    tv_header.setVisibility(View.VISIBLE);
                }
                if (data.getIsGroupHot() != 0)
                    tv_header.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_bg));
            } else {
                if (mData.get(i - 1).getIsGroupHot() != data.getIsGroupHot()) {
                    if (data.getIsGroupHot() == 0) {
                        tv_header.setText("全部评论");
                        tv_header.setVisibility(View.VISIBLE);

                    } else if (1 == data.getIsGroupHot()) {
                        tv_header.setText("热门评论");
                        tv_header.setVisibility(View.VISIBLE);

                    } else if (null != mGroupHotMap) {
                        tv_header.setText(mGroupHotMap.get("" + data.getIsGroupHot()));
                        tv_header.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_header.setVisibility(View.GONE);
                }
            }

            // getCount is the adapter's own. No divider is drawn under the last row or under the
            // last hot row; for example, with 9 hot rows, row 8 has none.
            if (i == getCount() - 1 || i == mAllHotCommentCount - 1) {
                v_comment_bottom_line.setVisibility(View.GONE);
            } else {
                v_comment_bottom_line.setVisibility(View.VISIBLE);
            }


            // Both branches below hide this button, so deletion is reached only through the item
            // menus.
            tv_delete_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCommentDialog(data);
                }
            });

            /**
             * 评论是自己的时候也不显示删除按钮
             */
            if (data.getSender() == UserInfoManager.getUid()) {
                tv_delete_comment.setVisibility(View.GONE);
            } else {
                tv_delete_comment.setVisibility(View.GONE);
            }

            // When the value 4 bit of the post's extra flag is clear, rows use a compact form: no
            // avatar image, time or reply icon, and the floor label goes in the nickname slot. A
            // tap there opens showItemHintDialog. Otherwise the full form below is used.
            if ((mPost.getExtraFlag() & 4)==0) {

                tv_add_time.setVisibility(View.GONE);
                ll_avatar.setVisibility(View.VISIBLE);
                tv_nickname.setVisibility(View.VISIBLE);
                civ_avatar.setVisibility(View.GONE);
                iv_nest_comment.setVisibility(View.GONE);

                if (data.getFloor() == 0) {
                    tv_nickname.setTextColor(mContext.getResources().getColor(R.color.color_main_blue));
                    tv_nickname.setText("楼主");
                } else {
                    tv_nickname.setTextColor(mContext.getResources().getColor(R.color.v150_app_point_textcolor_small_gary));
                    tv_nickname.setText(data.getFloor() + "楼");
                }
                tv_floor.setVisibility(View.GONE);
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isOneself = false;
                        if (data.getSender() == UserInfoManager.getUid()) {
                            isOneself = true;
                        }
                        showItemHintDialog(data, isOneself);
                    }
                });

            } else {
                // A comment counts as anonymous only when it is marked post-anonymous and its
                // floor is 0.
                boolean isPostAnoymou = false;

                if (data.isPostAnonymous() && data.getFloor() == 0) {
                    isPostAnoymou = true;
                }
                final boolean isAnonymous = isPostAnoymou;

                //处理精华配置
                if (mPost.isJhPost()) {
                    Section section = SectionHelper.getInstance().loadSection(mPost);
                    tv_add_time.setVisibility(section.dispCommentTime() ? View.VISIBLE : View.INVISIBLE);
                    tv_floor.setVisibility(section.dispFloor() ? View.VISIBLE : View.GONE);
                } else {
                    tv_add_time.setVisibility(View.VISIBLE);
                    tv_floor.setVisibility(isPostAnoymou ? View.GONE : View.VISIBLE);
                }

                // The time is formatted even when it is hidden, so showing it again needs no
                // rebind.
                UIUtils.setFormatTime(data.getAddTime(), tv_add_time);

                ll_avatar.setVisibility(View.VISIBLE);
                if (data.getFloor() == 0) {
                    tv_floor.setTextColor(mContext.getResources().getColor(R.color.v150_app_point_textcolor_small_gary));
                    tv_nickname.setTextColor(mContext.getResources().getColor(R.color.blue_login));
                    tv_floor.setText("楼主");
                } else {
                    tv_floor.setTextColor(mContext.getResources().getColor(R.color.post_second_gray));
                    tv_nickname.setTextColor(mContext.getResources().getColor(R.color.v150_app_point_textcolor_small_gary));
                    tv_floor.setText(data.getFloor() + "楼");
                }

                iv_nest_comment.setVisibility(View.VISIBLE);
                iv_nest_comment.setOnClickListener(new View.OnClickListener() {
                    //二级评论入口
                    @Override
                    public void onClick(View view) {
                        enterNestComment(data);
                    }
                });

                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isOneself = false;
                        if (data.getSender() == UserInfoManager.getUid()) {
                            isOneself = true;
                        }
                        showItemDialog(data, isOneself);
                    }
                });
                //匿名帖匿名评论
                if (isPostAnoymou) {
                    civ_avatar.setImageResource(R.drawable.avatar_anonymous_small);
                } else {
                    //非匿名正常处理
                    UIUtils.setAvatarImage(userInfo, civ_avatar);
                }

                // Anonymous comments show the fixed label. For these posts the name needs user
                // info, domain and nickname all present, and includes the company only if the
                // section allows it; otherwise the name is hidden. For other posts, an unknown
                // sender hides the whole avatar block.
                if (isPostAnoymou) {
                    tv_nickname.setText("楼主");
                } else {
                    if (mPost.isJhPost()) {
                        long domainId = data.getDomainId();
                        Domain domain = DomainManager.getDomainById(domainId);
                        if (userInfo != null && domain != null && userInfo.getNickname() != null) {
                            tv_nickname.setVisibility(View.VISIBLE);
                            Section section = SectionHelper.getInstance().loadSection(mPost);
                            if (section.dispCompanyName()) {
                                UIUtils.setNickNameAndCompany(userInfo, domain, tv_nickname);
                            } else {
                                UIUtils.setNickName(userInfo, tv_nickname);
                            }
                        } else {
                            tv_nickname.setVisibility(View.GONE);
                        }

                    } else {
                        if (userInfo != null) {

                            if (userInfo.getNickname() != null) {
                                UIUtils.setNickName(userInfo, tv_nickname);
                                tv_nickname.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ll_avatar.setVisibility(View.GONE);
                        }
                    }
                }

                // Opens the profile only for a known, non-anonymous sender. The comment's parent
                // id is passed as the post id.
                civ_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != userInfo && !isAnonymous) {
                            Intent intent = new Intent(mContext, PersonalDataActivity.class);
                            intent.putExtra("userInfo", userInfo);
                            intent.putExtra("postId", data.getParentid());
                            mContext.startActivity(intent);
                        }
                    }
                });

                ll_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != userInfo && !isAnonymous) {
                            Intent intent = new Intent(mContext, PersonalDataActivity.class);
                            intent.putExtra("userInfo", userInfo);
                            intent.putExtra("postId", data.getParentid());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }


            mMedias = MediaManager.getMediasById(data.getCommentId());

            if (null != mMedias && mMedias.size() > 0) {
                iv_comment_pic.setVisibility(View.VISIBLE);

                final Media media = mMedias.get(0);
                String mUrl;
                if (media.getIsNetUrl()) {
                    mUrl = TongshiApplication.CDN_BASE_URL + media.getMediaId();
                } else {
                    mUrl = "file://" + media.getMediaId();
                }

                ImageLoader.getInstance().displayImage(mUrl, iv_comment_pic, ImageLoaderCfg.options2);

                iv_comment_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("src", "comment");
                        if (null != media) {
                            intent.putExtra("targetid", media.getTargetId());
                        }
                        intent.putExtra("commentid", data.getCommentId());
                        intent.setClass(mContext, ImagePagerActivity.class);
                        // mContext must be an Activity here, or the cast throws.
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_pic_in, 0);
                    }
                });


            } else {
                iv_comment_pic.setVisibility(View.GONE);
            }

            tv_like_number.setText(data.getLikeCountText());
            // The callback's resId is the icon after the toggle. The filled icon means the comment
            // is now liked: the count goes up and the like is queued in BatchManager; otherwise
            // the count goes down and the like is removed from the queue.
            SmallIconUtils.setPostListLikeState(iv_like, data.getIsLike() == 1, new SmallIconUtils.OnStateChangeListener() {
                @Override
                public void onClick(View view, int resId) {
                    if (resId == R.drawable.icon_home_zan_s_3x) {
                        data.setLikeCount(data.getLikeCount() + 1);
                        data.setIsLike(1);
                        BatchManager.addLikeComment(data.getCommentId());
                    } else {
                        data.setIsLike(0);
                        data.setLikeCount(data.getLikeCount() - 1);
                        BatchManager.removeLikeComment(data.getCommentId());
                    }
                    String commentId = data.getCommentId();
                    // A comment can appear both as a hot row and as a regular row, as separate
                    // objects. The other copy is found by id in the other section and updated.
                    // With 9 hot rows, liking row 3 searches rows 9 onward; liking row 12 searches
                    // rows 0-8.
                    if (i < mAllHotCommentCount) {
                        for (int k = mAllHotCommentCount; k < mData.size(); k++) {
                            if (mData.get(k).getCommentId().equals(commentId)) {
                                mData.get(k).setLikeCount(data.getLikeCount());
                                mData.get(k).setIsLike(data.getIsLike());
                                break;
                            }
                        }
                    } else {
                        for (int k = 0; k < mAllHotCommentCount; k++) {
                            if (mData.get(k).getCommentId().equals(commentId)) {
                                mData.get(k).setLikeCount(data.getLikeCount());
                                mData.get(k).setIsLike(data.getIsLike());
                                break;
                            }
                        }
                    }
                    tv_like_number.setText(data.getLikeCountText());
                    // The changed like state is also saved to the database.
                    data.insertOrReplace();
                }
            });

            int commentTimes = 0;

            // commentTimes is the number of replies held for this comment, or 0 if it has none.
            if (null != mNestComments) {
                List<Comment> subLists = mNestComments.get(data.getCommentId());
                if (null != subLists && subLists.size() > 0) {
                    commentTimes = subLists.size();
                }
            }
            if (commentTimes > 0) {
                // subLists and subComments are the same list from the map, so it is copied below
                // before subComments is cleared.
                final List<Comment> subLists = mNestComments.get(data.getCommentId());
                final List<Comment> subComments = mNestComments.get(data.getCommentId());
                if (null != subLists && subLists.size() > 0) {
                    List<Comment> twoShowComments = new ArrayList<>();
                    List<Comment> moreComments = new ArrayList<>();
                    // The first two replies are shown; entries at indices 2 to 6, at most five,
                    // are held back; anything after that is dropped. For example, 9 replies give 2
                    // shown, 5 held and 2 dropped.
                    for (int k = 0; k < subLists.size(); k++) {
                        if (k < 2) {
                            twoShowComments.add(subLists.get(k));
                        } else if (k <= 6) {
                            moreComments.add(subLists.get(k));
                        } else {
                            break;
                        }
                    }
                    if (subComments.size() > 0) {
                        ll_subcomment_container.setVisibility(View.VISIBLE);
                        // Rewrites the map's list in place. It ends with at most seven replies, so
                        // a later bind of the same row sees that shortened list.
                        subComments.clear();
                        subComments.addAll(twoShowComments);
                        final CustomNestCommentAdapter nestCommentAdapter = new CustomNestCommentAdapter(mContext, subComments, data.getCommentTimes(), data, mPostDetailActivity);
                        lv_nest_comment.setAdapter(nestCommentAdapter);
                        nestCommentAdapter.notifyDataSetChanged();

                        lv_nest_comment.setOnItemClick(new NestCommentListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                                // Positions from 7 open the reply screen for the whole comment.
                                // Lower positions index subComments: the user's own reply offers
                                // deletion; anyone else's opens the reply screen aimed at that
                                // reply.
                                if (position >= 7) {//查看更多
                                    Intent reply = new Intent(mContext, ReplyCommentActivity.class);
                                    reply.putExtra("comment", data);
                                    mPostDetailActivity.startActivityForResult(reply, 9913);

                                } else {
                                    final Comment comment = subComments.get(position);
                                    if (comment.getSender() == UserInfoManager.getUid()) {//可以删除

                                        showDelDialog(comment, subComments, nestCommentAdapter);
                                    } else {//执行评论
                                        Intent reply = new Intent(mContext, ReplyCommentActivity.class);
                                        reply.setAction("post_detail_enter_reply_nest_comment");
                                        reply.putExtra("comment", data);
                                        reply.putExtra("subComment", comment);
                                        mPostDetailActivity.startActivityForResult(reply, 9913);
                                    }
                                }
                            }
                        });
                        // With fewer than 7 replies the label counts the held ones: 5 replies give
                        // "更多3条评论". Otherwise it uses the comment's own total: a total of 40 gives
                        // "更多38条评论".
                        if (commentTimes > 2) {
                            // The held replies are appended to the nested adapter's list right
                            // away. A tap on the label only posts a notifyDataSetChanged to the UI
                            // thread and hides the label.
                            subComments.addAll(moreComments);
                            subComment_more.setVisibility(View.VISIBLE);

                            if (commentTimes < 7) {
                                subComment_more.setText("更多" + (commentTimes - 2) + "条评论");
                            } else {
                                subComment_more.setText("更多" + (data.getCommentCounts() - 2) + "条评论");
                            }
                            subComment_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIThreadTask.postTask(new Runnable() {

                                        @Override
                                        public void run() {
                                            nestCommentAdapter.notifyDataSetChanged();
                                            subComment_more.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });

                        } else {
                            subComment_more.setVisibility(View.GONE);
                        }
                    } else {
                        ll_subcomment_container.setVisibility(View.GONE);
                    }
                } else {
                    ll_subcomment_container.setVisibility(View.GONE);
                }
            } else {
                ll_subcomment_container.setVisibility(View.GONE);
            }

            // Content is set last, through CheckUrlUtil, which is given the text view, the content
            // and the context.
            CheckUrlUtil.checkUrl(tv_content, data.getContent(), mContext);
            return true;
        }

        /**
         * Only runs when mContext is an Activity. A stored friend with a non-zero friend flag
         * opens the message screen by uid; anyone else opens the add-friend screen with the user
         * info and this post id.
         */
        private void sendMessage(UserInfo targetUserInfo) {
            FriendsDao friendsDao = DatabaseManager.getFriendsDao();
            Friends friends = friendsDao.load(targetUserInfo.getUid());
            if (mContext instanceof Activity) {
                if (friends != null && friends.getIsFriend() != 0) {
                    Intent i = new Intent(mContext, SendEmailActivity.class);
                    i.putExtra("targetUid", friends.getUid().intValue());
                    mContext.startActivity(i);
                } else {
                    Intent i = new Intent(mContext, AddFriendActivity.class);
                    i.putExtra("targetUserInfo", targetUserInfo);
                    i.putExtra("key_post_id", mPost.getPostId());
                    mContext.startActivity(i);
                }
            }
        }

        /**
         * Cannot be dismissed by tapping outside or pressing back; only the two buttons close it,
         * and the positive one deletes the comment.
         */
        private void deleteCommentDialog(final Comment comment) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            builder.setTitle("删除评论");
            builder.setMessage("是否确认删除评论？");
            builder.setPositiveButton(mContext.getResources().getString(R.string.home_back_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteComment(comment);
                }
            });
            builder.setNegativeButton(mContext.getResources().getString(R.string.home_back_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

        /**
         * The meaning of each index depends on the list. For the user's own comment, 0 deletes and
         * 1 copies. For others, 0 replies, 1 copies, 2 sends a message and 3 reports. Indices 2
         * and 3 can only come from the four-item list.
         */
        private void showItemDialog(final Comment comment, final boolean isOneself) {
            String[] strs = isOneself ? (new String[]{"删除", "复制"}) : (new String[]{"回复", "复制", "私信", "举报"});
            new AlertDialog.Builder(mContext).setItems(strs, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (isOneself) {
                                deleteCommentDialog(comment);
                            } else {
                                enterNestComment(comment);
                            }
                            break;
                        case 1:
                            copyCommentContent(comment);
                            break;
                        case 2: {
                            int uid = comment.getSender();
                            UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                            // Nothing opens unless the sender is in the local user table, since
                            // sendMessage reads its uid.
                            UserInfo userInfo = userInfoDao.load((long) uid);
                            if (null != userInfo)
                                sendMessage(userInfo);
                        }
                        break;
                        case 3:
                            reportComment(comment.getCommentId(), 1);
                            break;
                    }
                }
            }).show();
        }

        /**
         * The menu for the compact form, in reverse order: index 0 always copies, and index 1
         * deletes the user's own comment or reports someone else's.
         */
        private void showItemHintDialog(final Comment comment, final boolean isOneself) {
            String[] strs = isOneself ? (new String[]{"复制", "删除"}) : (new String[]{"复制", "举报"});
            new AlertDialog.Builder(mContext).setItems(strs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            copyCommentContent(comment);
                            break;
                        case 1:
                            if (isOneself) {
                                deleteCommentDialog(comment);
                            } else {
                                reportComment(comment.getCommentId(), 1);
                            }
                            break;
                    }
                }
            }).show();
        }

        /**
         * Started from the detail activity so that the result comes back there.
         */
        private void enterNestComment(final Comment comment) {
            //二级评论入口
            Intent reply = new Intent(mContext, ReplyCommentActivity.class);
            reply.putExtra("comment", comment);
            reply.setAction("post_detail_enter_reply_nest_comment");
            mPostDetailActivity.startActivityForResult(reply, 9913);
        }

        private void copyCommentContent(Comment comment) {
            ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the raw comment text, not the text shown on screen.
            clip.setText(comment.getContent());
            ToastUtil.showToast("已复制到剪切板");
        }
    }

    /**
     * onRefreshComplete follows refresh and loadMore with their outcome; onAllRefreshComplete
     * fires when loadMoreAll gets a short page; onDeleteCommentComplete follows a successful
     * top-level deletion.
     */
    public interface OnRefreshCompleteListener {
        void onRefreshComplete(boolean isSuccess);

        void onAllRefreshComplete();

        void onDeleteCommentComplete();
    }

    public void refreshNestAdapter() {
        LogUtils.d("adapter refresh...");
        // refresh only starts a network request, so the notify below redraws the current data,
        // such as reply lists changed in place. Fetched rows arrive later through updateList.
        refresh();
        notifyDataSetChanged();
    }
}
