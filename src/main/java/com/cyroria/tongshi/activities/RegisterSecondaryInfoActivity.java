/*
 * Runs the screen where a user creates a secondary nickname profile from an uploaded avatar, a
 * nickname and a job title taken from the intent. The avatar flow goes from upLoadAvatar to the
 * album (request 8015), then to ClipPictureActivity (request 9923), then to uploadAvatarMethod,
 * and every step passes the image through the shared static list Bimp.tempSelectBitmap. Each
 * nickname edit runs a local character and length check and then asks JobManager for a server
 * check. The server's answer comes back as a NicknameCheckResultEvent through EventManager, and
 * this activity is registered for it only between onResume and onPause. The two flags
 * mNicknameIsOk and mAvatarIsOk decide, through setmConfirmClickable, whether the create button
 * can send its single request.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.JobTitle;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NicknameCheckResultEvent;
import com.cyroria.tongshi.event.SetSecondaryEvent;
import com.cyroria.tongshi.httptask.AddSlaveUserHttpTask;
import com.cyroria.tongshi.httptask.GetRandNicknameHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.JobManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UpLoadAvatarTask;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageItem;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * class name：完善资料页面
 *
 */
public class RegisterSecondaryInfoActivity extends Activity implements ActivityConst , EventListenerInterface {

    EditText mNickname;
    CircleImageView mAvatar;
    TextView mNicknameHint,mRandomName,mSelectJob,mIsnickExist,mTvtitle;
    Button mConfirm;
    JobTitle mJobTitle;
    String mTitleName;
    String mAvatarPath;
    LinearLayout mSelectJobLayout;
    View mNicknameLayout;
    TextView mNicknameExplain;

    /**
     * Becomes true only when the server reports state 2 for the text currently in the field, and
     * every edit sets it back to false.
     */
    boolean mNicknameIsOk = false;
    /**
     * Set true after an avatar upload succeeds and false after one fails, so a failed retry also
     * disables create.
     */
    private boolean mAvatarIsOk = false;
    boolean mNicknameClicked = false;
    /**
     * Guards against a second create request while one is in flight; it is cleared in both onError
     * and onSuccess.
     */
    boolean mSendingModifyRequest = false;
    private LinearLayout mLlPersonalContainer;
    /**
     * Loading overlay passed to the upload task and hidden again in both upload callbacks.
     */
    FrameLayout fl_pb_loading;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The album's result code is not checked here: a non-empty shared selection alone
            // leads to cropping, and an empty one ends the flow.
            case 8015:
                if (Bimp.tempSelectBitmap != null && !Bimp.tempSelectBitmap.isEmpty()) {
                    //处理相册中选择的图片，进入裁剪页面
                    Intent intent = new Intent(this, ClipPictureActivity.class);
                    startActivityForResult(intent, 9923);
                }
                break;
            case 9923:
                // Only a confirmed crop uploads, so a cancelled crop leaves the earlier avatar and
                // its flag as they were.
                if (resultCode == Activity.RESULT_OK)
                    uploadAvatarMethod();
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatarMethod() {

        if(Bimp.tempSelectBitmap != null && !Bimp.tempSelectBitmap.isEmpty()){

            // Only the first selected image is used.
            final ImageItem takePhoto = Bimp.tempSelectBitmap.get(0);
            String mlocalAvatarPath;
            if(takePhoto != null){
                // The file name comes from the current time in milliseconds, so each saved avatar
                // gets a distinct name.
                mlocalAvatarPath = FileUtils.saveBmToTongshi(takePhoto.getBitmap(),System.currentTimeMillis()+"");
                new UpLoadAvatarTask(mlocalAvatarPath,fl_pb_loading,new UpLoadAvatarTask.OnUploadsuccessListener() {
                    @Override
                    public void onUploadFail(String error_desc,int error_code) {
                        // The failure path hides the overlay, marks the avatar unusable, empties
                        // the shared selection and re-evaluates the button, in that order.
                        fl_pb_loading.setVisibility(View.GONE);
                        mAvatarIsOk = false;
                        clearImg();
                        setmConfirmClickable();

                        // Codes 0 and 2 show the same upload-failed toast, code 1 shows a
                        // server-connection toast, and any other code shows no toast.
                        switch(error_code){
                            case 0:
                                ToastUtil.showToast("头像上传失败,请稍后重试");
                                break;
                            case 1:
                                ToastUtil.showToast("连接服务器失败,请稍后重试");
                                break;
                            case 2:
                                ToastUtil.showToast("头像上传失败,请稍后重试");
                                break;
                        }
                    }

                    @Override
                    public void onUploadSuccess() {
                    }

                    @Override
                    public void onUploadStart() {
                    }

                    @Override
                    public void onUploadPicSuccess(String thumbfilename) {
                        ToastUtil.showToast("头像上传成功");
                        fl_pb_loading.setVisibility(View.GONE);
                        mAvatar.setImageBitmap(takePhoto.getBitmap());
                        mAvatarIsOk = true;
                        // The server-side thumbnail name, not the local file path, is what the
                        // create request later sends as the avatar.
                        mAvatarPath = thumbfilename;
                        clearImg();
                        setmConfirmClickable();
                    }
                }).excute(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_personal_info);
        getActionBar().hide();

        // The hasRegistSuccess preference is set as soon as this screen opens, before any input is
        // given.
        PrefUtils.putBoolean("hasRegistSuccess", true, this);

        getIntent().getBooleanExtra("isOldUser",false);
        getIntent().getBooleanExtra("isRegistting",false);

        // JobManager is initialised before any listener can call checkNicknameState.
        JobManager.init();

        // Views must be bound before initView and the listeners below, since both read these
        // fields.
        initViewByIds();
        initView();

        // The button starts in the same disabled state that setmConfirmClickable uses when either
        // flag is false.
        mConfirm.setBackgroundResource(R.drawable.shape_circular_button_half_blue);
        mConfirm.setClickable(false);
        mConfirm.setEnabled(false);

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadAvatar();
            }
        });

        mNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNicknameClicked = true;
            }
        });

        mTvtitle.setText("完善个人信息");

        mNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the trimmed field text instead of s, so leading and trailing spaces never
                // count toward the checks.
                String inputName = mNickname.getText().toString().trim();
                boolean flag =true;
                    if(inputName != null){
                    // Each character is tested alone with checkNameOK, and the loop stops at the
                    // first one that fails. Empty text leaves flag true but still fails the length
                    // test.
                    for(int i=0;i<inputName.length();i++) {
                        char x = inputName.charAt(i);
                        if(checkNameOK(x+"")){
                            flag=true;
                        }else {
                            flag=false;
                            break;
                        }
                    }
                    // Any edit withdraws an earlier approval until a new server result arrives.
                    mNicknameIsOk = false;
                    try{
                        // Length is counted in GBK bytes: a Chinese character counts 2 and an
                        // ASCII character counts 1. So "ab" (2) is rejected, "abcd" (4) and two
                        // Chinese characters (4) pass, and seven Chinese characters (14) is the
                        // longest allowed.
                        if(inputName.getBytes("gbk").length>=4&&inputName.getBytes("gbk").length<=14&&flag)
                            JobManager.checkNicknameState(inputName);
                        else{
                            // A rejected name hides the server result line and shows the hint and
                            // the random-name link again.
                            mIsnickExist.setVisibility(View.GONE);
                            mNicknameHint.setVisibility(View.VISIBLE);
                            mRandomName.setVisibility(View.VISIBLE);
                            mNicknameIsOk = false;
                        }
                    }catch (Exception e){
                        // If GBK encoding throws, the same 4 to 14 bounds are applied to the
                        // platform's default-charset bytes.
                        if(inputName.getBytes().length>=4&&inputName.getBytes().length<=14&&flag)
                            JobManager.checkNicknameState(inputName);
                        else{
                            mIsnickExist.setVisibility(View.GONE);
                            mNicknameHint.setVisibility(View.VISIBLE);
                            mRandomName.setVisibility(View.VISIBLE);
                            mNicknameIsOk = false;
                        }
                    }


                    // Re-evaluated at once so the button is disabled as soon as the flag resets.
                    setmConfirmClickable();
                    changeNickNameHint();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs again after every edit, so the button and hint colour follow the flag's
                // latest value.
                setmConfirmClickable();
                changeNickNameHint();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        mRandomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetRandNicknameHttpTask(){
                    @Override
                    public void onError(GetRandNicknameHttpTask task, int code, String desc) {
                        super.onError(task, code, desc);
                        // Only codes above 7 or at most 0 open a dialog, while codes 1 to 7 get
                        // only the base class's handling.
                        if(code>7||code<=0) {
                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.ShowConfirmDialog(RegisterSecondaryInfoActivity.this, desc);
                        }
                    }

                    @Override
                    public void onSuccess(GetRandNicknameHttpTask task) {

                        String randNickName = task.getRspNickname();
                        // Setting the text fires the TextWatcher, which resets mNicknameIsOk and
                        // may already request a check; the call below checks the name exactly as
                        // the server returned it.
                        mNickname.setText(randNickName);
                        mNickname.setSelection(randNickName.length());
                        //随机昵称也需要由服务器检查是否可用
                        JobManager.checkNicknameState(randNickName);
                        setmConfirmClickable();
                    }
                }.execute();
            }
        });  //随机昵称模块
        
        mSelectJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterSecondaryInfoActivity.this, ChooseJobTypeActivity.class);
                startActivityForResult(intent, 8009);
            }
        });   //选择行业模块


        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag blocks duplicate taps while the first request is still running.
                if (!mSendingModifyRequest) {
                    mSendingModifyRequest = true;
                    new AddSlaveUserHttpTask(){
                        @Override
                        public void onError(AddSlaveUserHttpTask task, int code, String desc) {
                            super.onError(task, code, desc);
                            if(code>7||code<=0) {
                                DialogUtil dialogUtil = new DialogUtil();
                                dialogUtil.ShowConfirmDialog(RegisterSecondaryInfoActivity.this, desc);
                            }
                            mSendingModifyRequest = false;
                        }

                        @Override
                        public void onSuccess(AddSlaveUserHttpTask task) {
                            mSendingModifyRequest = false;
                            // When the DAO is null, the new user info is not stored locally but is
                            // still used below.
                            UserInfoDao userInfoDao =  DatabaseManager.getUserInfoDao();
                            if (userInfoDao != null) {
                                userInfoDao.insertOrReplace(task.getRspSlaveUserInfo());
                            }
                            // The uid set is replaced with exactly two entries, the main user's
                            // uid and the new secondary uid, both as strings.
                            Set<String> uidSet = new HashSet<String>();
                            uidSet.add(UserInfoManager.getUid()+"");
                            uidSet.add(task.getRspSlaveUserInfo().getUid()+"");
                            UserInfoManager.setsUidSet(uidSet);
                            ToastUtil.showToast("新昵称创建成功");

                            // Listeners receive the new secondary user info through
                            // SetSecondaryEvent before the activity finishes.
                            SetSecondaryEvent myevent= new SetSecondaryEvent();
                            myevent.mInfo = task.getRspSlaveUserInfo();
                            EventManager.fire(myevent);

                            RegisterSecondaryInfoActivity.this.finish();
                        }
                    }.setReqTitleName(mTitleName)
                            .setReqNickName(mNickname.getText().toString())
                            .setReqAvatar(mAvatarPath)
                            .execute();
                }
            }
        });     //确认创建新昵称模块
    }

    private void upLoadAvatar() {

        // The shared selection and Bimp.max are reset so the album opens with nothing selected.
        if(Bimp.tempSelectBitmap != null){
            Bimp.tempSelectBitmap.clear();
            Bimp.max = 0;
        }
        Intent intent = new Intent(this,AllAlbumActivity.class);
        intent.putExtra("isfrompost",false);
        startActivityForResult(intent, 8015);
    }

    private void initView(){
        mConfirm.setText("创建");

        // A missing or empty sec_job_name shows a toast and finishes the activity.
        mTitleName = getIntent().getStringExtra("sec_job_name");

        //检查一下mTitleName是否可用
        if(mTitleName == null || mTitleName.isEmpty()){
            ToastUtil.showToast("获取职位信息失败,请重新设置职位");
            finish();
        }
    }

    private void initViewByIds() {


        mNickname = (EditText)findViewById(R.id.et_nickname);
        mNicknameHint =  (TextView)findViewById(R.id.tv_nickname_hint);
        mRandomName = (TextView)findViewById(R.id.tv_random_name);
        mSelectJob = (TextView)findViewById(R.id.tv_select_job);
        mNicknameLayout = findViewById(R.id.ll_nickname);
        mSelectJobLayout = (LinearLayout)findViewById(R.id.ll_select_job);
        mIsnickExist =  (TextView)findViewById(R.id.tv_isnick_exist);
        mNicknameExplain =  (TextView)findViewById(R.id.tv_nick_explain);
        mTvtitle =  (TextView)findViewById(R.id.tv_title);
        mConfirm = (Button)findViewById(R.id.login_next);
        mAvatar = (CircleImageView)findViewById(R.id.iv_personal_avatar);
        mLlPersonalContainer = (LinearLayout) findViewById(R.id.ll_personal_container);
        fl_pb_loading = (FrameLayout) findViewById(R.id.fl_pb_loading);

    }



    public boolean checkNameOK(String name){ //检验只有为中文、英文、数字、下划线组成
        // Matches one or more characters from the CJK range U+4E00 to U+9FA5, ASCII letters,
        // digits or underscore. The caller passes one character at a time, and the pattern is
        // compiled on every call.
        String regEx = "^[\\u4E00-\\u9FA5A-Za-z0-9_]+$";
        // 编译正则表达式
        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(name);

        return m.matches();
    }

    public void setmConfirmClickable(){
        // The only place the button is enabled, and it needs both the nickname and the avatar to
        // be usable.
        if(mNicknameIsOk && mAvatarIsOk){
            mConfirm.setBackgroundResource(R.drawable.selector_button_blue_small);
            mConfirm.setClickable(true);
            mConfirm.setEnabled(true);
        }
        else{
            mConfirm.setBackgroundResource(R.drawable.shape_circular_button_half_blue);
            mConfirm.setClickable(false);
            mConfirm.setEnabled(false);
        }
    }


    private void changeNickNameHint() {
        if (mNicknameIsOk) {
            mNicknameHint.setTextColor(getResources().getColor(R.color.gray_login));
        } else {
            mNicknameHint.setTextColor(getResources().getColor(R.color.red));
        }
    }


    public void onEvent(NicknameCheckResultEvent event) {

        String nickname = mNickname.getText().toString().trim();

        // Results for any name other than the current text are dropped, so a stale reply cannot
        // mark a newer name usable. The check was sent trimmed, so the current text is trimmed
        // the same way before comparing.
        if (TextUtils.equals(nickname, event.nickname)) {
            // States 3 and 4 show different error texts with the wrong icon and clear the flag,
            // state 2 shows the right icon and sets it, and other states change nothing. Only
            // state 2 refreshes the button, because the edit that led to the check had already
            // disabled it.
            switch (event.state) {
                case 3:
                    mIsnickExist.setText("此昵称已被占用");
                    mIsnickExist.setTextColor(getResources().getColor(R.color.red));
                    Drawable sn_wrong  = getResources().getDrawable( R.drawable.setnick_wrong );
                    // setCompoundDrawables draws using the drawable's bounds, so the bounds must
                    // be set to its minimum size first.
                    sn_wrong.setBounds( 0, 0, sn_wrong.getMinimumWidth(), sn_wrong.getMinimumHeight() );
                    mIsnickExist.setCompoundDrawables(sn_wrong, null, null, null);
                    mIsnickExist.setVisibility(View.VISIBLE);
                    mNicknameHint.setVisibility(View.VISIBLE);
                    mRandomName.setVisibility(View.VISIBLE);
                    mNicknameIsOk = false;
                    break;
                case 4:
                    mIsnickExist.setText("此昵称不可用");
                    mIsnickExist.setTextColor(getResources().getColor(R.color.red));
                    Drawable sn_wrong1  = getResources().getDrawable( R.drawable.setnick_wrong );
                    sn_wrong1.setBounds( 0, 0, sn_wrong1.getMinimumWidth(), sn_wrong1.getMinimumHeight() );
                    mIsnickExist.setCompoundDrawables(sn_wrong1, null, null, null);
                    mIsnickExist.setVisibility(View.VISIBLE);
                    mNicknameHint.setVisibility(View.VISIBLE);
                    mRandomName.setVisibility(View.VISIBLE);
                    mNicknameIsOk = false;
                    break;
                case 2:
                    mIsnickExist.setText("");
                    Drawable sn_right  = getResources().getDrawable( R.drawable.setnick_right );
                    sn_right.setBounds( 0, 0, sn_right.getMinimumWidth(), sn_right.getMinimumHeight() );
                    mIsnickExist.setCompoundDrawables(sn_right, null, null, null);
                    mIsnickExist.setVisibility(View.VISIBLE);
                    mNicknameIsOk = true;
                    setmConfirmClickable();
                    changeNickNameHint();
                    break;
            }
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



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    // 清空已选图片缓存
    public void clearImg() {
        int size = Bimp.tempSelectBitmap.size();
        // Each item is unmarked as selected before the list is emptied, so the album does not show
        // stale selections later.
        for (int i = 0; i < size; i++) {
            Bimp.tempSelectBitmap.get(i).setSelected(0);
        }
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nickname results that arrive while the activity is paused are not delivered here.
        EventManager.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventManager.addListener(this);
    }
}
