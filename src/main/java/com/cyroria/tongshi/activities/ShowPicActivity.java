/*
 * Shows a work-card photo stamped with upload time, group name and device id, uploads it, submits
 * it as a domain verification, then polls the verification record until it is approved or
 * rejected. onCreate fills the labels and calls setImageBitmap, which decodes and rotates the
 * photo, draws the labels onto it and saves the copy to upLoadPicPath. Confirm runs upLoadPicture,
 * initHttpUtils and uploadMethod; a zero error code chains to submitData, whose success calls
 * handleResult to store the session and maybe navigate. The "hasSubmitPic" preference and the
 * record id in UserInfoManager persist the review state, which onResume and the interval task read
 * to poll through getRecord, and a state of 5 leads to login.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.OpenGroup;
import com.cyroria.tongshi.entity.OpenGroupDao;
import com.cyroria.tongshi.entity.UploadImage;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.CancelDomainVerifyHttpTask;
import com.cyroria.tongshi.httptask.GetDomainVerifyRecordHttpTask;
import com.cyroria.tongshi.httptask.LoginHttpTask;
import com.cyroria.tongshi.httptask.SubmitDomainVerifyHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.IntervalTask;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.FomatTimeUtil;
import com.cyroria.tongshi.utils.JsonUtil;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.SystemUtils;
import com.cyroria.tongshi.utils.TimeCountUtil;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.httpGlobal;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.DomainVerifyData;
import com.milelix.tongshi.entity.DomainVerifyRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 工卡验证界面
 * 显示拍摄的工卡图片(加上时间、社区、设备号水印),
 * 确认后上传该图片并提交验证.
 */
public class ShowPicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * File name under the external storage root that the camera writes a retake to;
     * onActivityResult rebuilds the same path to read it back.
     */
    private static final String TMP_PATH = "workcard_temp.jpg";
    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    private static final int CAMERA_WITH_DATA = 1;
    private ImageView ivPic = null;
    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvDevice;
    private TextView tvGroup;
    private TextView tvTime;
    private TextView tvClose;
    private TextView tvUploadAgain;
    private Button btnConfirm;
    private View flPbLoading;
    private RelativeLayout rlShowPic;
    private RelativeLayout rlBottomBtn;
    /**
     * Source photo path: the "picPath" extra, else the stored work-card path. A retake replaces
     * it, and clearData deletes its file.
     */
    String picPath;
    Domain mDomain;
    private ImageView ivBack;

    /**
     * Mirrors the "hasSubmitPic" preference. It is reread in onResume and decides both whether
     * polling runs and which cancel dialog is shown.
     */
    boolean hasSubmitPic;
    boolean fromStartActivity;
    /**
     * File id returned by the upload, sent as the only verification parameter in submitData.
     */
    String mediaId;
    private ProgressBar pbvTips;
    /**
     * Static, so one task is shared by all instances; each initIntervalTask call replaces it with
     * a task bound to the newest activity.
     */
    private static IntervalTask sRecordTask = null;//定时查询验证记录的任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpic);
        getActionBar().hide();
        setSwipeBackEnable(false);
        // The task is built before the flags are read, which works because onInterval reads the
        // fields at each tick, not at creation.
        initIntervalTask();
        mDomain = UserInfoManager.getDomain();
        picPath = getIntent().getStringExtra("picPath");
        // A missing or empty extra falls back to the stored path, so reopening the screen after a
        // submission still shows a picture.
        if (TextUtils.isEmpty(picPath)) {
            picPath = UserInfoManager.getWorkCardPicPath();//拿取保存在本地的工卡图片存储到路径
        }

        //查询是否提交过照片
        hasSubmitPic = PrefUtils.getBoolean("hasSubmitPic", false, this);

        ivPic = (ImageView) findViewById(R.id.iv_showpic);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDevice = (TextView) findViewById(R.id.tv_device);
        tvGroup = (TextView) findViewById(R.id.tv_group);
        tvTime = (TextView) findViewById(R.id.tv_uptime);
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvUploadAgain = (TextView) findViewById(R.id.tv_upload_again);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        flPbLoading = findViewById(R.id.fl_pb_loading);
        rlShowPic = (RelativeLayout) findViewById(R.id.rl_show_pic);
        rlBottomBtn = (RelativeLayout) findViewById(R.id.rl_bottom_btn);

        ivBack = (ImageView) findViewById(R.id.btn_back);

        pbvTips = (ProgressBar) findViewById(R.id.tv_pb_tips);
        // Once a photo has been submitted the title shows the review state instead of the confirm
        // prompt.
        if (hasSubmitPic) {
            tvTitle.setText(mDomain.getGroupName() + " 工卡审核中");
        } else {
            tvTitle.setText("确认提交验证");
        }
        tvDevice.setText("设备号:" + SystemUtils.getDeviceId());
        tvGroup.setText(mDomain.getGroupName() + "社区 工卡验证");
        // currentTimeMillis is divided by 1000 because parseTime is given seconds.
        tvTime.setText("上传时间:" + FomatTimeUtil.parseTime(System.currentTimeMillis() / 1000));

        fromStartActivity = getIntent().getBooleanExtra("fromStartActivity", false);//判断是否从启动界面进入
        // From the start screen, the confirm/retake buttons and back arrow are hidden; only cancel
        // and the long-queue notice remain.
        if (fromStartActivity) {
            hideBottom();
            tvClose.setText("审核队列较长,结果将24小时内由短信通知\n您可以暂时关闭 同事APP");
            ivBack.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            setSwipeBackEnable(false);
        }
        // Must run after the three labels are filled, because the watermark text is read back from
        // tvTime, tvGroup and tvDevice.
        setImageBitmap();
        initEvent();
    }

    private void initIntervalTask() {
        // Each tick checks the flags again, so a submission made after onCreate starts polling
        // without rebuilding the task.
        sRecordTask = new IntervalTask.Seconds(3) {
            @Override
            public void onInterval() {
                if(fromStartActivity||hasSubmitPic){
                    getRecord();
                }
            }
        };
    }

    private void initEvent() {
        tvCancel.setOnClickListener(this);
        tvUploadAgain.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm://确认
                // Uploads the watermarked copy, not picPath. If no image was built the path is
                // still "" and upLoadPicture does nothing.
                upLoadPicture(upLoadPicPath);
                break;
            case R.id.btn_back://左上角返回
                scrollToFinishActivity();
                break;
            // After a submission, or when entered from the start screen, cancelling also cancels
            // on the server; otherwise it only asks before leaving.
            case R.id.tv_cancel://取消
                if (fromStartActivity) {
                    showCancelDialog();
                } else if (hasSubmitPic) {
                    showCancelDialog();
                } else {
                    showBackDialog();
                }
                break;
            case R.id.tv_upload_again://重新上传
                takePhotoAgain();
                break;
        }
    }

    /**
     * 显示返回时的弹出对话框
     */
    private void showBackDialog() {
        // Neither button here touches stored state; the negative one just leaves the screen.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("你还未提交工卡\n是否确认取消验证?")//设置对话框的标题
                .setPositiveButton("继续验证", new DialogInterface.OnClickListener() {//创建一个按钮，并进行监听
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消验证", new DialogInterface.OnClickListener() {//取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scrollToFinishActivity();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 提交了审核之后,显示可取消审核的对话框
     */
    private void showCancelDialog() {
        // The negative button runs cancelPhotoCheck, which wipes the local review state and
        // leaves.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("你提交的工卡验证将在" + "24小时内审核,是否确认取消验证?")//设置对话框的标题
                .setPositiveButton("继续验证", new DialogInterface.OnClickListener() {//创建一个按钮，并进行监听
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消验证", new DialogInterface.OnClickListener() {//取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPhotoCheck();
                        dialog.dismiss();

                    }
                }).show();
    }

    private void cancelPhotoCheck() {
        // A record id of 0 means nothing was submitted, so no cancel request is sent. The request
        // is not awaited: clearData, the move to VerifyListActivity and finish run at once, so the
        // success toast may appear after the screen is gone.
        int recordid = UserInfoManager.getRecordid();
        if (recordid != 0) {
            CancelDomainVerifyHttpTask task = new CancelDomainVerifyHttpTask() {
                @Override
                public void onSuccess(CancelDomainVerifyHttpTask task) {
                    ToastUtil.showToast("取消验证成功");
                }
            };
            task.setRecordId(recordid).execute();
        }
        clearData();
        Intent intent = new Intent(this,VerifyListActivity.class);
        startActivity(intent);
        finish();
    }

    private void clearData() {
        // Resets every piece of review state this screen reads (preference flag, record id, stored
        // path) and deletes the source photo file.
        PrefUtils.putBoolean("hasSubmitPic",false,this);
        UserInfoManager.setRecordid(0);
        UserInfoManager.setWorkCardPicPath("");
        FileUtils.delFile(picPath);
    }

    /**
     * 回到到拍照界面,再拍摄一张工卡
     */
    private void takePhotoAgain() {
        // EXTRA_OUTPUT makes the camera write the full image to the temp file instead of returning
        // a thumbnail; the result arrives in onActivityResult under CAMERA_WITH_DATA.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));//根据路径获取uri并打开相机
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    private void submitData() {
        // The request carries the current domain id, verify method 4 and a one-item parameter list
        // holding the uploaded file id.
        DomainVerifyData domainVerifyData = new DomainVerifyData();
        domainVerifyData.domainid = mDomain.getDomainId().intValue();
        domainVerifyData.verifymethod = 4;

        List<String> parameters = new ArrayList<>();
        parameters.add(mediaId + "");
        domainVerifyData.parameters = parameters;
        new SubmitDomainVerifyHttpTask() {
            @Override
            public void onError(SubmitDomainVerifyHttpTask task, int errCode, String desc) {
                // On failure the server description is shown and the loading cover hidden, leaving
                // the buttons so the user can confirm again.
                super.onError(task, errCode, desc);
                ToastUtil.showToast(desc);
                flPbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SubmitDomainVerifyHttpTask task) {
                // On success the screen switches to review mode. The stored flag lets later
                // onResume calls and the interval task keep polling, and the watermarked upload
                // file is deleted.
                flPbLoading.setVisibility(View.GONE);
                hideBottom();
                ivBack.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                hasSubmitPic = true;
                PrefUtils.putBoolean("hasSubmitPic", true, ShowPicActivity.this);
                FileUtils.delFile(upLoadPicPath);
                tvTitle.setText(mDomain.getGroupName() + " 工卡审核中");
                pbvTips.setVisibility(View.VISIBLE);
                // When the TimeCountUtil countdown on tvClose reports finish, the text becomes the
                // long-queue notice and the spinner hides.
                TimeCountUtil timeCountUtil = new TimeCountUtil(ShowPicActivity.this, 120 * 1000, 120, tvClose, 3);
                timeCountUtil.start();
                timeCountUtil.setTimeFinishListener(new TimeCountUtil.OnTimeFinished() {
                    @Override
                    public void OnTimeFinished() {
                        tvClose.setText("审核队列较长,结果将24小时内由短信通知\n您可以暂时关闭 同事APP");
                        pbvTips.setVisibility(View.GONE);
                    }
                });
                // Runs last because it may start another activity and finish this one.
                handleResult(task, ShowPicActivity.this);
            }
        }.setData(domainVerifyData).execute();

    }

    private void hideBottom() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the picture does not
        // move when it hides.
        rlBottomBtn.setVisibility(View.INVISIBLE);
        tvClose.setVisibility(View.VISIBLE);
    }

    /**
     * 上传图片至到同事服务器,注意图片大小和http请求也有和关系
     *
     * @param picPath 本地保存的路径
     */
    private void upLoadPicture(String picPath) {
        // An empty path sends nothing and leaves the loading cover hidden.
        if (!TextUtils.isEmpty(picPath)) {
            flPbLoading.setVisibility(View.VISIBLE);
            initHttpUtils(picPath);
        }

    }

    String upLoadPicPath = "";

    /**
     * 初始化http请求,传参数至同事服务器
     *
     * @param picPath 本地图片的保存路径
     */
    public void initHttpUtils(String picPath) {
        RequestParams params = new RequestParams();
        // Multipart form fields: the file under "userfile", the caller's openid and token, and a
        // max_file_size of 8 * 1024 * 1024 = 8388608 bytes sent as text.
        params.addBodyParameter("userfile", new File(picPath), "image/png");
        params.addBodyParameter("openid", UserInfoManager.getOpenid());
        params.addBodyParameter("max_file_size", (8 * 1024 * 1024) + "");
        params.addBodyParameter("access_token", UserInfoManager.getAccessToken());
        uploadMethod(params, TongshiApplication.UPLOAD_CARD_URL);
    }

    /**
     * 通过httpUtils以post方式把参数发送给同事服务器,上传成功后提交验证
     *
     * @param params 请求参数
     * @param url    上传地址
     */
    public void uploadMethod(RequestParams params, String url) {
        // With no shared httpUtils nothing is sent, no callback runs and the loading view is hidden
        // again.
        if (httpGlobal.httpUtils != null) {
            // The request goes through the shared http utility; onStart and onLoading are left
            // empty, so there is no progress display beyond the loading cover.
            httpGlobal.httpUtils.send(HttpRequest.HttpMethod.POST, //通过http的post方法发送
                    url,//请求的服务器路径
                    params,//设置请求的参数
                    new RequestCallBack<String>() {//请求后的回调
                        @Override
                        public void onStart() {//开始发送请求的时候回调
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {//传输数据时回调
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {//成功返回数据时回调
                            // Error code 0 means the server accepted the file. Any other code only
                            // hides the loading cover, with no message.
                            UploadImage imageInfo = JsonUtil.parseJsonToBean(responseInfo.result, UploadImage.class);
                            if (0 == imageInfo.getError_code()) {
                                mediaId = imageInfo.getFile_id();
                                Log.e("fileid", mediaId);
                                // Stores the uploaded, watermarked path as the work-card path,
                                // which onCreate falls back to when no extra is given.
                                UserInfoManager.setWorkCardPicPath(picPath);
                                // The size arrives as text and is truncated, e.g. "12.7" gives 12,
                                // and is only logged.
                                int size = (int) Float.parseFloat(imageInfo.getFile_size());
                                Log.e("imageInfo.size=", size + "kb");
                                Log.e("send", "图片发送成功");
                                // Submission is chained here so that mediaId already holds the
                                // returned file id.
                                submitData();
                            } else {
                                flPbLoading.setVisibility(View.GONE);//上传图片失败的时候,需要隐藏掉进度条
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            flPbLoading.setVisibility(View.GONE);//上传图片失败的时候,需要隐藏掉进度条
                            ToastUtil.showToast("网络连接失败,请重试");
                        }
                    });
        } else {
            flPbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Working bitmap: setImageBitmap fills it from the photo, then drawTextToBitmap reads it and
     * replaces it with a stamped copy.
     */
    Bitmap cameraBitmap;

    /**
     * ivShowPic 显示了拍摄图片
     */
    public void setImageBitmap() {
        // With an empty path nothing is drawn and upLoadPicPath keeps its previous value.
        if (!TextUtils.isEmpty(picPath)) {
            // The rotation angle read by Bimp.readBitmapDegree chooses between the plain copy and
            // the rotated bitmap below.
            int degree = Bimp.readBitmapDegree(picPath);
            Bitmap bitmap = Bimp.getSmallBitmap(picPath);

            Matrix matrix = new Matrix();
            // An angle of 0 only copies the bitmap. Any other angle rotates it and keeps the
            // rotated width and height.
            if (degree == 0) {
                cameraBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {// 解决旋转照片问题
                cameraBitmap = Bimp.rotateBitmap(degree, bitmap);
            }
            // The watermark uses the label texts as shown, e.g. "设备号:" followed by the device id.
            cameraBitmap = drawTextToBitmap(tvTime.getText().toString(), tvGroup.getText().toString(), tvDevice.getText().toString());
            ivPic.setImageBitmap(cameraBitmap);
            Bimp.getBitmapDatas(cameraBitmap);

            // 显示里面的信息,保存到本地,再上传,存储传输
            upLoadPicPath = FileUtils.saveBmToTongshi(cameraBitmap, System.currentTimeMillis() + "");
        }
    }

    /**
     * Stamps three centered lines onto cameraBitmap: time at 7/8 of the height, then group and
     * device stacked above it. A Canvas needs a mutable bitmap, hence copy with true, and a null
     * config falls back to RGB_565. Example: a 480x800 bitmap and a 200 px wide, 20 px tall time
     * line give x = (480 - 200) / 2 = 140 and y = 800 - 100 = 700. A 20 px group line sits at
     * (int) (700 - 30.5) = 669, and a 20 px device line at 638. Each y is a text baseline.
     */
    public Bitmap drawTextToBitmap(String time, String group, String device) {
        float mbitmap = this.getResources().getDisplayMetrics().density;

        Config bitmapConfig = cameraBitmap.getConfig();

        if (bitmapConfig == null) {
            bitmapConfig = Config.RGB_565;
        }
        cameraBitmap = cameraBitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(cameraBitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color - white
        paint.setColor(Color.WHITE);
        // text size in pixels
        paint.setTextSize(getdrawText(16));
        paint.setDither(true); //获取跟清晰的图像采样
        paint.setFilterBitmap(true);//过滤一些

        // set shadow color for some text on the photo

        paint.setShadowLayer(2f, 1f, 2f, Color.GRAY);


        // draw time centered near the bottom
        Rect timeBound = new Rect();
        // Bounds are measured with the same paint used to draw, so the centering matches the drawn
        // width.
        paint.getTextBounds(time, 0, time.length(), timeBound);

        int time_x = (cameraBitmap.getWidth() - timeBound.width()) / 2;
        int time_y = cameraBitmap.getHeight() - cameraBitmap.getHeight() / 8;
        // draw group details
        Rect groupBound = new Rect();
        canvas.drawText(time, time_x, time_y, paint);
        paint.getTextBounds(group, 0, group.length(), groupBound);
        int group_x = (cameraBitmap.getWidth() - groupBound.width()) / 2;
        int group_y = (int) (time_y - (1.5 * groupBound.height() + 0.5));
        canvas.drawText(group, group_x, group_y, paint);
        // draw device above the group line
        Rect deviceBound = new Rect();
        paint.getTextBounds(device, 0, device.length(), deviceBound);
        int device_x = (cameraBitmap.getWidth() - deviceBound.width()) / 2;
        int device_y = (int) (group_y - (1.5 * deviceBound.height() + 0.5));
        canvas.drawText(device, device_x, device_y, paint);

        return cameraBitmap;
    }

    /**
     * 处理提交验证后返回的结果
     *
     * @param task     提交验证的请求
     * @param activity 用于跳转的界面
     */
    public void handleResult(SubmitDomainVerifyHttpTask task, Activity activity) {
        // Applies a submit response: saves the domain if it has a nonzero id and stores the user
        // row when the DAO exists. It also copies record id, token, uid and openid into
        // UserInfoManager, then acts on the record state.
        DomainVerifyRecord verifyRecord = task.getRecord();
        // 1
        if (task.getDomain() != null && task.getDomain().getDomainId() != 0) {
            UserInfoManager.setDomain(task.getDomain());
        }
        // 2
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        UserInfo myUserInfo = task.getUserInfo();
        if (userInfoDao != null) {
            userInfoDao.insertOrReplace(myUserInfo);
        }
        UserInfoManager.setRecordid(verifyRecord.recordid);
        UserInfoManager.setNicknameLeftModifyTimes(myUserInfo.getModifyLeftTimes());
        UserInfoManager.setOpenid(myUserInfo.getOpenId());
        UserInfoManager.setUid(myUserInfo.getUid().intValue());
        UserInfoManager.setAccessToken(myUserInfo.getAccessToken());
        // 3
        ArrayList<UserInfo> associatedUserInfoList = task.getRspAssAccounts();
        Set<String> sUidSet = new HashSet<String>();
        // The uid set holds the caller's uid plus at most one associated account, the first in the
        // list; duplicates collapse because it is a set.
        sUidSet.add(myUserInfo.getUid() + "");

        if (associatedUserInfoList != null && !associatedUserInfoList.isEmpty()) {
            UserInfo associatedUserInfo = associatedUserInfoList.get(0);
            sUidSet.add(associatedUserInfo.getUid() + "");
            // 4
            if (userInfoDao != null) {
                userInfoDao.insertOrReplace(associatedUserInfo);
            }
        }
        UserInfoManager.setsUidSet(sUidSet);
        //校验成功
        if (verifyRecord.state == 5) {
            ToastUtil.showToast("验证成功");
            if (myUserInfo != null && !TextUtils.isEmpty(myUserInfo.getNickname())) {//有nickname表示该用户登录过

                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else if (!TextUtils.isEmpty(myUserInfo.getJobTitle())) {//有工作,跳转到 更改昵称+头像 的界面
                Intent intent = new Intent(activity, LoginPersonalInfoActivity.class);
                intent.putExtra("isRegistting", true);
                activity.startActivity(intent);
                activity.finish();
            } else {//没有工作,跳转到选择工作的界面
                Intent intent = new Intent(activity, ChooseStationActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
        if (verifyRecord.state == 3) {

        }
        // State 1 only shows a toast; states 3 and 6 and others are handled separately, and any
        // state not checked leaves the screen as it is.
        if (verifyRecord.state == 1) {
            ToastUtil.showToast("获取了相关参数");
        }
        //验证未通过
        if (verifyRecord.state == 6) {
            DialogUtil dialogUtil = new DialogUtil();
            // State 6 shows the server tips in a confirm dialog without clearing the stored review
            // state.
            dialogUtil.ShowConfirmDialog(this, verifyRecord.tips);//拿系统返回的提示信息
        }
    }

    @Override
    protected void onResume() {
        // Reread on each resume so the stored flag, not the one from onCreate, decides polling.
        hasSubmitPic = PrefUtils.getBoolean("hasSubmitPic", false, this);
        if(fromStartActivity||hasSubmitPic){
            // Queries once right away so the user does not wait for the first tick.
            getRecord();
        }
        if(sRecordTask != null){
            // Started on each resume and stopped in onStop, so polling runs only while the screen
            // is visible.
            sRecordTask.start();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if(sRecordTask != null){
            sRecordTask.stop();
        }
        super.onStop();
    }

    public void getRecord(){
        // Without a stored record id (0) there is nothing to query and no request is made.
        int recordId = UserInfoManager.getRecordid();
        if(recordId != 0){
             new GetDomainVerifyRecordHttpTask(){
                 @Override
                 public void onError(GetDomainVerifyRecordHttpTask task,int errCode,String desc){
                     // Errors are only passed up; polling keeps running and retries on the next
                     // tick.
                     super.onError(task,errCode,desc);
                 }
                 @Override
                 public void onSuccess(GetDomainVerifyRecordHttpTask task){
                     DomainVerifyRecord record = task.getRecord();
                     // State 5 stops polling and logs in again to fetch the verified session. State 6
                     // stops polling and reports the rejection. Other states leave polling running.
                     switch (record.state){
                         case 5://已验证通过;
                            if(sRecordTask != null){
                                sRecordTask.stop();
                            }
                            login();
                            break;
                         case 6:
                             if(sRecordTask != null){
                                 sRecordTask.stop();
                             }
                             DialogUtil dialogUtil = new DialogUtil();
                             if(!TextUtils.isEmpty(record.tips)){
                                 dialogUtil.ShowConfirmDialog(ShowPicActivity.this,record.tips);
                             }else {
                                 dialogUtil.ShowConfirmDialog(ShowPicActivity.this,"验证未通过");
                             }
                             dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
                                 @Override
                                 public void OnPositiveButtonClicked() {
                                     // Confirming the rejection wipes the review state, then goes
                                     // to company choice if entered from the start screen, else
                                     // leaves the screen.
                                     clearData();
                                     if(fromStartActivity){
                                         Intent intent = new Intent(ShowPicActivity.this,ChooseCompanyActivity.class);
                                         ShowPicActivity.this.startActivity(intent);
                                         ShowPicActivity.this.finish();
                                     }else {
                                         scrollToFinishActivity();
                                     }
                                 }
                             });
                             break;
                         default:
                             break;
                     }
                 }
             }.setRecordid(recordId).execute();
        }
    }

    /**
     * Logs in again after approval to get the verified session, sending rand key "1" and an empty
     * company code. Only a response with a nonzero domain id is applied; otherwise the screen
     * finishes. With a null user info nothing navigates and polling stays stopped.
     */
    private void login() {
        new LoginHttpTask() {
            @Override
            public void onError(LoginHttpTask task,int errCode,String desc){
                super.onError(task,errCode,desc);
                // Polling was stopped on state 5, so restarting it lets a later tick see state 5
                // again and retry the login.
                if(sRecordTask != null){
                    sRecordTask.start();
                }
                DialogUtil dialogUtil = new DialogUtil();
                // Only error codes of zero or below show the description.
                if(errCode <=0){
                    dialogUtil.ShowConfirmDialog(ShowPicActivity.this,desc);
                }
            }
            @Override
            public void onSuccess(LoginHttpTask task) {
                if (task.getRspDomain() != null && task.getRspDomain().getDomainId() != 0) {
                    UserInfoManager.setDomain(task.getRspDomain());    //1 设置domain
                    UserInfoManager.setAccessToken(task.getRspAtk());//2 设置ATK
                    UserInfoManager.setUid(task.getRspUid());  //3 设置uid

                    List<OpenGroup> openGroups = task.getRspOpendGroups();//4 设置开通社区,将该用户的社区设置成打开的第一个社区
                    if (openGroups != null && !openGroups.isEmpty()) {
                        // The first open group becomes the current one; the table is cleared first
                        // so only this response's groups remain, inserted in one transaction.
                        UserInfoManager.setOpenGroupid(openGroups.get(0).getGroupId());
                        UserInfoManager.setOpenGroupName(openGroups.get(0).getGroupName());
                        OpenGroupDao openGroupDao = DatabaseManager.getOpenGroupDao();
                        openGroupDao.deleteAll();//不保存旧数据
                        openGroupDao.insertOrReplaceInTx(openGroups);
                    }
                    UserInfo userInfo = task.getRspUserInfo();
                    if (userInfo != null) {
                        if (!TextUtils.isEmpty(userInfo.getNickname())) {//有nickname表示该用户登录过
                            UserInfoManager.setOpenid(userInfo.getOpenId());//5 设置openid
                            UserInfoManager.setNickname(userInfo.getNickname());
                            Intent intent = new Intent(ShowPicActivity.this, HomeActivity.class);
                            ShowPicActivity.this.startActivity(intent);
                            ShowPicActivity.this.finish();
                        } else if (!TextUtils.isEmpty(userInfo.getJobTitle())) {//有工作,跳转到 更改昵称+头像 的界面
                            Intent intent = new Intent(ShowPicActivity.this, LoginPersonalInfoActivity.class);
                            intent.putExtra("isRegistting", true);
                            ShowPicActivity.this.startActivity(intent);
                            ShowPicActivity.this.finish();
                        } else {//没有工作,跳转到选择工作的界面
                            Intent intent = new Intent(ShowPicActivity.this, ChooseStationActivity.class);
                            ShowPicActivity.this.startActivity(intent);
                            ShowPicActivity.this.finish();
                        }
                    }
                }else{
                    ShowPicActivity.this.finish();
                }
            }
        }.setReqRandKey("1").setReqCompanyCode("").execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        // Back is consumed and sends the app to the home screen instead of finishing this screen;
        // other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemUtils.goHome(this);
            // 返回键事件已处理
            onKeyDown = true;
        }
        return onKeyDown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera keeps the old picture; super is called
        // only on that path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // 从相机返回的数据
                    String rePicPath = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
                    // picPath is replaced by the camera file.
                    picPath = rePicPath;
                    setImageBitmap();//设置压缩后的bitmap,防止内存崩溃
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getdrawText(int mBitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float mBitmap1 = this.getResources().getDisplayMetrics().density;

        int screenWidth = dm.widthPixels;// 屏幕分辨率
        int screenHeight = dm.heightPixels;

        float widthRatio = screenWidth / 480f;// 相对480x800的缩放比例
        float heightRatio = screenHeight / 800f;
        float RATIO = Math.min(widthRatio, heightRatio);
        int text_size =  Math.round(mBitmap * RATIO);

        return text_size;
    }

}
