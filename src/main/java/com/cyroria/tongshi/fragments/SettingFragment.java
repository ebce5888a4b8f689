package com.cyroria.tongshi.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyroria.tongshi.activities.AllAlbumActivity;
import com.cyroria.tongshi.activities.ClipPictureActivity;
import com.cyroria.tongshi.activities.MessageAndFriendReqActivity;
import com.cyroria.tongshi.activities.MinePostListActivity;
import com.cyroria.tongshi.activities.NewRemindActivity;
import com.cyroria.tongshi.activities.SettingIdAndSystemActivity;
import com.cyroria.tongshi.activities.SettingUserInfoList;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessageEvents;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.httptask.ModifyUserInfoHttpTask;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.task.UpLoadAvatarTask;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.TsConstant;
import com.cyroria.tongshi.views.CircleImageView;
import com.cyroria.tongshi.views.PullScrollView;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageItem;

/**
 * Settings screen showing a header with the avatar and a blurred background, a nickname row, and
 * rows for reminders, follows, private messages and friend requests. Each row has a badge driven
 * by per-uid counts in preferences.
 */
public class SettingFragment extends BaseFragment implements EventListenerInterface {
    private View mSystemLayout;
    private RelativeLayout mRlRemind, mRlConcern, mRlPrivateMsg, mRlMessageReq;
    private CircleImageView mUserAvatar;
    private ImageView mTopBackGrouond;
    private FrameLayout mTopContainer;
    private TextView mTvMessageNum, mTvFocuseNum, mTvRemindNum, mTvMessageReqNum;
    private TextView mTvMyPost;
    private FrameLayout mLoadingView;
    private PullScrollView mScrollView;
    private RelativeLayout mHeadImg;
    private ImageView mTvFocuseRed;

    private TextView mTvNickName;
    private View mNicknameLayout;

    private String mlocalAvatarPath;
    private Bitmap mAvatarBitmap;
    private boolean mAvatarIsOk,mAvatarBgIsOk;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener lives from onCreate to onDestroy, which is longer than the view, so onEvent
        // writes to whichever views the latest onCreateView produced.
        EventManager.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_new, container, false);
        // The preference key is per uid. The value is an empty string when nothing has been saved
        // for this user.
        mlocalAvatarPath = PreferenceUtils.getString(getActivity(), "localAvatarPath" + UserInfoManager.getUid(), "");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run before initDatas, because initDatas reads the fields it sets.
        initView(view);
        initDatas();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    private void setTopBackGround(Bitmap avatarBitmap) {
        // The blurred background path is the avatar path with the 128 suffix replaced by the blur
        // suffix. If the suffix is absent, the same file is loaded.
        String cdnShortAvatarBg = UserInfoManager.getAvatar().replace(TsConstant.AVATAR_SUFFIX_128, TsConstant.AVATAR_SUFFIX_BLUR);
        String url = TongshiApplication.CDN_BASE_URL + cdnShortAvatarBg;
        ImageLoader.getInstance().displayImage(url, mTopBackGrouond,ImageLoaderCfg.options4);
    }

    private void initListener() {
        mTopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAvatar();
            }
        });
    }

    public void initView(View view) {
        mSystemLayout = view.findViewById(R.id.setting_system);
        mNicknameLayout = view.findViewById(R.id.rl_setting_nickname);
        mRlRemind = (RelativeLayout) view.findViewById(R.id.setting_item_rl_remind);
        mRlConcern = (RelativeLayout) view.findViewById(R.id.setting_item_rl_concern);
        mTvMyPost = (TextView) view.findViewById(R.id.setting_itme_mypost);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        mLoadingView = (FrameLayout) view.findViewById(R.id.fl_loading);
        mScrollView = (PullScrollView) view.findViewById(R.id.scroll_view);
        mHeadImg = (RelativeLayout) view.findViewById(R.id.background_img);
        mUserAvatar = (CircleImageView) view.findViewById(R.id.setting_iv_circleImage);
        mTopBackGrouond = (ImageView) view.findViewById(R.id.setting_iv_background);
        mTopContainer = (FrameLayout) view.findViewById(R.id.setting_header_container);
        mRlPrivateMsg = (RelativeLayout) view.findViewById(R.id.setting_rl_private_message);
        mRlMessageReq = (RelativeLayout) view.findViewById(R.id.setting_rl_message_req);
        // mHeadImg must be looked up before it is handed to the scroll view as its header.
        mScrollView.setHeader(mHeadImg);
        mTvMessageNum = (TextView) view.findViewById(R.id.setting_tv_message_num);
        mTvMessageReqNum = (TextView) view.findViewById(R.id.setting_tv_messagereq_num);
        mTvFocuseNum = (TextView) view.findViewById(R.id.setting_tv_focuse_num);
        mTvRemindNum = (TextView) view.findViewById(R.id.setting_tv_remind_num);
        mTvFocuseRed = (ImageView) view.findViewById(R.id.iv_red_focuse);
    }

    private void initDatas() {
        setTvNickName();
        setUserAvatarforNet();
        initClickEvent();
        refreshRedNumber();
    }

    private void showRedNumber(TextView targetTv, String key) {
        int count = PreferenceUtils.getInt(TongshiApplication.getApplication(), key, 0);
        // A negative count matches neither branch and leaves the badge as it was.
        if (count == 0) {
            targetTv.setVisibility(View.GONE);
        } else if (count > 0) {
            targetTv.setVisibility(View.VISIBLE);
            targetTv.setText("" + count);
        }
    }

    /**
     * Version for the follow row: the number is always hidden, and only the red dot shows while
     * the count is above 0.
     */
    private void showRedNumber(TextView targetTv, ImageView red, String key) {
        int count = PreferenceUtils.getInt(TongshiApplication.getApplication(), key, 0);
        if (count == 0) {
            targetTv.setVisibility(View.GONE);
            red.setVisibility(View.GONE);
        } else if (count > 0) {
            targetTv.setVisibility(View.GONE);
            red.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each key is the counter name followed by the uid, so every account keeps its own counts. The
     * click handlers and onEvent must use exactly these strings.
     */
    private void refreshRedNumber() {
        showRedNumber(mTvRemindNum, "sNewNotifyMessageCount" + UserInfoManager.getUid());
        showRedNumber(mTvMessageNum, "sNewChatMessageCount" + UserInfoManager.getUid());
        showRedNumber(mTvMessageReqNum, "sNewFriendRequestCount" + UserInfoManager.getUid());
        showRedNumber(mTvFocuseNum, mTvFocuseRed, "newFocuseCount" + UserInfoManager.getUid());
    }

    private void initClickEvent() {
        mNicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingUserInfoList.class);
                // Started through the activity rather than the fragment, so result 9925 goes to
                // the activity first; case 9925 below runs only if the activity passes the result
                // on to this fragment.
                getActivity().startActivityForResult(intent, 9925);
            }
        });
        mSystemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingIdAndSystemActivity.class);
                // Started through the activity, so result 8804 goes to the activity;
                // onActivityResult here has no case for it.
                getActivity().startActivityForResult(intent, 8804);
            }
        });
        mRlRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored count is zeroed before refreshRedNumber so that the badge hides. The
                // event is fired after that.
                PreferenceUtils.putInt(TongshiApplication.getApplication(), "sNewNotifyMessageCount" + UserInfoManager.getUid(), 0);
                refreshRedNumber();
                NewMessagesEvent event = new NewMessagesEvent();
                // taskId is a static field, so it is set on the class and not on event. Every
                // event fired from this fragment carries 2.
                NewMessagesEvent.taskId = 2;
                EventManager.fire(event);
                Intent intent = new Intent(getActivity(), NewRemindActivity.class);
                intent.setAction("Remind");
                getActivity().startActivity(intent);
            }
        });
        mRlConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putInt(TongshiApplication.getApplication(), "newFocuseCount" + UserInfoManager.getUid(), 0);
                refreshRedNumber();
                NewMessagesEvent event = new NewMessagesEvent();
                NewMessagesEvent.taskId = 2;
                EventManager.fire(event);
                Intent intent = new Intent(getActivity(), NewRemindActivity.class);
                intent.setAction("Concern");
                getActivity().startActivity(intent);
            }
        });
        mRlPrivateMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putInt(TongshiApplication.getApplication(), "sNewChatMessageCount" + UserInfoManager.getUid(), 0);
                refreshRedNumber();
                NewMessagesEvent event = new NewMessagesEvent();
                NewMessagesEvent.taskId = 2;
                EventManager.fire(event);
                Intent intent = new Intent(getActivity(), MessageAndFriendReqActivity.class);
                intent.setAction("message");
                getActivity().startActivity(intent);
            }
        });
        mRlMessageReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putInt(TongshiApplication.getApplication(), "sNewFriendRequestCount" + UserInfoManager.getUid(), 0);
                refreshRedNumber();
                NewMessagesEvent event = new NewMessagesEvent();
                NewMessagesEvent.taskId = 2;
                EventManager.fire(event);
                Intent intent = new Intent(getActivity(), MessageAndFriendReqActivity.class);
                intent.setAction("friendreq");
                getActivity().startActivity(intent);
            }
        });
        mTvMyPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MinePostListActivity.class);
                getActivity().startActivity(intent);
            }
        });
        mTvNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name behaves like tapping the whole nickname row.
                mNicknameLayout.performClick();
            }
        });
    }

    private void changeAvatar() {
        if (Bimp.tempSelectBitmap != null) {
            // Empties the shared selection so the album opens with nothing picked. A null list is
            // skipped.
            Bimp.tempSelectBitmap.clear();
            Bimp.max = 0;
        }
        Intent intent = new Intent(getActivity(), AllAlbumActivity.class);
        intent.putExtra("isfrompost", false);
        // Started from the fragment itself, so result 8015 comes back to onActivityResult in this
        // class.
        startActivityForResult(intent, 8015);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8015:
                // The result code is not checked; the clip step starts only when the album left at
                // least one picture in the shared selection.
                if (Bimp.tempSelectBitmap != null && !Bimp.tempSelectBitmap.isEmpty()) {
                    Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
                    startActivityForResult(intent, 9923);
                }
                break;
            case 9923:
                if (resultCode == Activity.RESULT_OK) {
                    uploadAvatarMethod();
                }
                break;
            case 9925:
                if (resultCode == Activity.RESULT_OK) {
                    refreshUi();
                }
                break;
        }
    }

    /**
     * Re-reads the nickname and avatar, redraws the badges from stored counts and fires a taskId 2
     * event.
     */
    public void refreshUi(){
        setTvNickName();
        loadAvatarForNet();
        refreshRedNumber();
        NewMessagesEvent event = new NewMessagesEvent();
        NewMessagesEvent.taskId = 2;
        EventManager.fire(event);
    }

    //上传头像
    private void uploadAvatarMethod() {
        if (Bimp.tempSelectBitmap != null && !Bimp.tempSelectBitmap.isEmpty()) {
            // Only the first selected item becomes the avatar.
            final ImageItem takePhoto = Bimp.tempSelectBitmap.get(0);
            if (takePhoto != null) {
                // Each upload writes a new file named after the current time in milliseconds. Its
                // path is stored per uid before the upload starts, so a failed upload does not
                // remove it.
                mlocalAvatarPath = FileUtils.saveBmToTongshi(takePhoto.getBitmap(), "" + System.currentTimeMillis());
                PreferenceUtils.putString(getActivity(), "localAvatarPath" + UserInfoManager.getUid(), mlocalAvatarPath);
                new UpLoadAvatarTask(mlocalAvatarPath, new UpLoadAvatarTask.OnUploadsuccessListener() {
                    @Override
                    public void onUploadStart() {
                        LogUtils.d("开始上传");
                        mLoadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onUploadFail(String error_desc, int error_code) {
                        mLoadingView.setVisibility(View.GONE);
                        clearImg();
                        // Codes 0 and 2 show the same message. Any other code hides the overlay
                        // without a toast.
                        switch (error_code) {
                            case 0:
                                ToastUtil.showToast("头像上传失败,请稍后重试");
                                break;
                            case 1:
                                ToastUtil.showToast("连接服务器失败,请稍后重试");
                                break;
                            case 2:
                                ToastUtil.showToast("头像上传失败,请稍后重试");
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onUploadSuccess() {
                        LogUtils.d("上传结束..");

                        mAvatarBitmap = takePhoto.getBitmap();

                        // Both flags start false. The overlay hides only after both the avatar and
                        // the blurred background finish loading, while a failure or cancel of
                        // either one hides it at once.
                        mAvatarIsOk = false;
                        mAvatarBgIsOk=false;
                        final String avatarUrl = TongshiApplication.CDN_BASE_URL + UserInfoManager.getAvatar();
                        final String avatarBgUrl = avatarUrl.replace(TsConstant.AVATAR_SUFFIX_128, TsConstant.AVATAR_SUFFIX_BLUR);

                        ImageLoader.getInstance().displayImage(avatarUrl, mUserAvatar, ImageLoaderCfg.options3,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {}

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        mLoadingView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        mAvatarIsOk = true;
                                        if (mAvatarIsOk && mAvatarBgIsOk) {
                                            mLoadingView.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        mLoadingView.setVisibility(View.GONE);
                                    }
                                });
                        ImageLoader.getInstance().displayImage(avatarBgUrl, mTopBackGrouond, ImageLoaderCfg.options4, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                mLoadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                mAvatarBgIsOk=true;
                                if (mAvatarIsOk&&mAvatarBgIsOk){
                                    mLoadingView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                mLoadingView.setVisibility(View.GONE);
                            }
                        });
                        // This runs right after both loads start, not after they finish. takePhoto
                        // is already captured by the closure and its bitmap is held in
                        // mAvatarBitmap.
                        clearImg();
                    }

                    @Override
                    public void onUploadPicSuccess(String thumbfilename) {
                    }

                }).excute(true);
            }
        }

    }

    public void setUserAvatarforNet() {
        loadAvatarForNet();
    }

    /**
     * Downloads on a background thread, saves the image to a file named by timestamp and stores
     * its path per uid. The file is then decoded on the UI thread and used for the avatar and
     * background.
     */
    private void loadAvatarForNet() {
        String avatarPath = UserInfoManager.getAvatar();
        if (!TextUtils.isEmpty(avatarPath)) {
            // Removing the 128 suffix requests the full-size file. A path without that suffix is
            // used unchanged.
            avatarPath = avatarPath.replace(TsConstant.AVATAR_SUFFIX_128, "");
            final String url = TongshiApplication.CDN_BASE_URL + avatarPath;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(Bimp.getImageStream(url));
                        mlocalAvatarPath = FileUtils.saveBmToTongshi(bitmap, "" + System.currentTimeMillis());
                        PreferenceUtils.putString(getActivity(), "localAvatarPath" + UserInfoManager.getUid(), mlocalAvatarPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mlocalAvatarPath = "";
                        UIThreadTask.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingView.setVisibility(View.GONE);
                                ToastUtil.showToast("头像载入失败,请稍候重试");
                            }
                        });
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mLoadingView.setVisibility(View.GONE);
                    // If the path is empty or the file does not decode, the views keep whatever
                    // they were showing.
                    if (!TextUtils.isEmpty(mlocalAvatarPath)) {
                        mAvatarBitmap = BitmapFactory.decodeFile(mlocalAvatarPath);
                        if (mAvatarBitmap != null) {
                            mUserAvatar.setImageBitmap(mAvatarBitmap);
                            setTopBackGround(mAvatarBitmap);
                        }
                    }
                }
            }.execute();
        } else {
            // With no avatar path there is no network call, and the default drawables are used.
            mUserAvatar.setImageResource(R.drawable.avatar_default_small);
            mTopBackGrouond.setImageResource(R.drawable.bg_profile_small);
        }
    }

    public void setTvNickName() {
        String companyName = UserInfoManager.getDomain().getGroupName();
        String nickname = UserInfoManager.getNickname();
        mTvNickName.setText(nickname + " · " + companyName);
    }

    private void submitData(final String thumbfilename) {
        ModifyUserInfoHttpTask task = new ModifyUserInfoHttpTask() {
            @Override
            public void onSuccess(ModifyUserInfoHttpTask task) {
                LogUtils.d(task.getReqAvatar());
                UserInfoManager.setAvatar(task.getReqAvatar());
                ToastUtil.showToast("保存成功");
                clearImg();
            }
        };
        task.setReqAvatar(thumbfilename).execute();
    }

    @Override
    public void onResume() {
        // Refreshed on every resume so that a name changed on another screen shows when the user
        // comes back.
        setTvNickName();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventManager.removeListener(this);
        super.onDestroy();
    }

    public void onEvent(NewMessageEvents event) {
        int userId = UserInfoManager.getUid();
        // Returns unless at least one of the four flags is set.
        if (!(event.isHasChatMessage() || event.isHasNotifyMessage() || event.isHasFriendReq()||event.isHasNewComment())) {
            return;
        }

        int sNewChatMessageCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewChatMessageCount" + userId, 0);
        LogUtils.d("有" + sNewChatMessageCount + "条新聊天消息");
        // Badges are only shown here and never hidden. A count of 0 leaves the current state, and
        // hiding is left to refreshRedNumber.
        if (sNewChatMessageCount > 0) {
            mTvMessageNum.setVisibility(View.VISIBLE);
            mTvMessageNum.setText("" + sNewChatMessageCount);
        }
        int sNewNotifyMessageCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewNotifyMessageCount" + userId, 0);
        LogUtils.d("有" + sNewNotifyMessageCount + "条新通知");
        if (sNewNotifyMessageCount > 0) {
            mTvRemindNum.setVisibility(View.VISIBLE);
            mTvRemindNum.setText("" + sNewNotifyMessageCount);
        }
        int sNewFriendReqCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewFriendRequestCount" + userId, 0);
        if (sNewFriendReqCount > 0) {
            mTvMessageReqNum.setVisibility(View.VISIBLE);
            mTvMessageReqNum.setText("" + sNewFriendReqCount);
        }
        int sNewFocuseCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "newFocuseCount" + userId, 0);
        // The follow row shows only the red dot, matching the two-argument showRedNumber.
        if (sNewFocuseCount > 0) {
            mTvFocuseRed.setVisibility(View.VISIBLE);
        }
        NewMessagesEvent event1 = new NewMessagesEvent();
        NewMessagesEvent.taskId = 2;
        EventManager.fire(event1);
    }

    /**
     * 关闭掉图片 下次在次选择
     */
    public void clearImg() {
        // Items are unmarked before the list is emptied and max is reset to 0, so the next pick
        // starts with nothing selected.
        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
            imageItem.setSelected(0);
        }
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
    }
}
