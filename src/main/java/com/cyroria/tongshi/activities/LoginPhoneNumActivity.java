/*
 * Signs a user in or up by phone number and SMS code. Views are bound first, then the "loginType"
 * extra picks the title texts, and two text watchers gate the controls: the send-code link works
 * only at exactly 11 phone characters, and the submit button also needs exactly 6 code characters.
 * Sending starts a 60-second countdown and requests a code. Submitting shows a loading overlay and
 * checks the code. On success the response is stored in a per-uid database and in UserInfoManager,
 * and a returned domain chooses between the login routing and the registration flow.
 */
package com.cyroria.tongshi.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.entity.OpenGroup;
import com.cyroria.tongshi.entity.OpenGroupDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.CheckSmsVerifyCodeHttpTask;
import com.cyroria.tongshi.httptask.GetSmsVerifyCodeHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.JobManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.ButtonClickUtil;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.TimeCountUtil;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Overlay made visible before the code check, and hidden again in both the error and the
     * success callback of checkVerify.
     */
    FrameLayout rl_loading;
    ImageView btnBack;
    TextView tvTitle;
    TextView tvSendVerify;
    EditText etLoginPhoneNum;
    EditText etLoginVerifyCode;
    Button btnRegist;
    TextView home_protocol;
    TextView home_article;
    //参数处理
    int type;

    /**
     * Trimmed phone text, refreshed on every edit. Both strings start empty, so each length check
     * fails until the user types.
     */
    String number = "";
    /**
     * Trimmed code text, refreshed on every edit and sent with number by checkVerify.
     */
    String verfiyCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phonenum);
        getActionBar().hide();
        // initEvent and initData use the view fields, so initViews must run first or they would
        // hit null references.
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSendVerify = (TextView) findViewById(R.id.tv_send_verify);
        etLoginPhoneNum = (EditText) findViewById(R.id.login_phone_num);
        etLoginVerifyCode = (EditText) findViewById(R.id.login_verify_code);
        btnRegist = (Button) findViewById(R.id.btn_regist);
        home_protocol = (TextView) findViewById(R.id.home_protocol);
        home_article = (TextView) findViewById(R.id.home_article);
        rl_loading = (FrameLayout) findViewById(R.id.fl_loading);
    }

    private void initEvent() {
        home_protocol.setOnClickListener(this);
        home_article.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvSendVerify.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        Intent intent = getIntent();
        type = intent.getIntExtra("loginType", 0);
        switch (type) {
            case 1:
                initText(getResources().getText(R.string.title_activity_login));
                break;
            case 2:
                initText(getResources().getText(R.string.title_activity_regist));
                break;
        }
    }

    private void initData() {
        etLoginPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than s and trims it, so spaces typed
                // around the number do not count toward the 11 characters.
                number = etLoginPhoneNum.getText().toString().trim();
                // The submit check is repeated here because the number changed. For example, with
                // "123456" already in the code field, typing the 11th digit enables submit at
                // once.
                setBtnClickable(btnRegist, verfiyCode.length() == 6 && number.length() == 11);
                // Exactly 11 characters enables the send link in black text. More than 11 turns
                // the text red and disables the link. Fewer keeps black text with the link
                // disabled.
                if (number.length() == 11) {
                    setTvClickable(tvSendVerify, true);
                    etLoginPhoneNum.setTextColor(Color.BLACK);
                } else if (number.length() > 11) {
                    etLoginPhoneNum.setTextColor(Color.RED);
                    setTvClickable(tvSendVerify, false);
                } else if (number.length() <= 11) {
                    etLoginPhoneNum.setTextColor(Color.BLACK);
                    setTvClickable(tvSendVerify, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etLoginVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same trim-and-store step as the phone watcher, so either watcher sees the
                // other field's latest value.
                verfiyCode = etLoginVerifyCode.getText().toString().trim();
                // Register is enabled only with exactly 6 code characters and an 11-character
                // number. Both fields' watchers re-check it.
                if (verfiyCode.length() == 6 && number.length() == 11) {
                    setBtnClickable(btnRegist, true);
                } else setBtnClickable(btnRegist, false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clickable and enabled are always switched together, with blue text for the active state and
     * gray for the inactive one.
     */
    private void setTvClickable(TextView view, boolean clickable) {
        if (clickable) {
            view.setClickable(true);
            view.setEnabled(true);
            view.setTextColor(getResources().getColor(R.color.blue_login));
        } else {
            view.setClickable(false);
            view.setEnabled(false);
            view.setTextColor(getResources().getColor(R.color.gray_login));
        }
    }

    /**
     * Like setTvClickable, but signals the state by swapping the background drawable instead of
     * the text color.
     */
    private void setBtnClickable(Button view, boolean clickable) {
        if (clickable) {
            view.setClickable(true);
            view.setEnabled(true);
            view.setBackgroundResource(R.drawable.selector_button_blue_small);
        } else {
            view.setClickable(false);
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.shape_circular_button_half_blue);
        }
    }

    /**
     * For a resource text T, the title becomes the fixed prefix followed by T, the hint embeds T,
     * and the button shows T alone.
     */
    private void initText(CharSequence type) {
        tvTitle.setText("请使用你的手机号" + type);
        etLoginPhoneNum.setHint("你" + type + "的手机号码");
        btnRegist.setText(type);
    }

    private void login(UserInfo userInfo){
        // A nickname or avatar counts as present if either the response or the cached
        // UserInfoManager value is non-empty.
        boolean hasNickname = !TextUtils.isEmpty(userInfo.getNickname()) || !TextUtils.isEmpty(UserInfoManager.getNickname());
        boolean hasAvatar = !TextUtils.isEmpty(userInfo.getAvatar()) || !TextUtils.isEmpty(UserInfoManager.getAvatar());
        if (hasNickname && hasAvatar) {
            // Response values are saved only when non-empty, so an empty field in the response
            // never overwrites a cached one.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) UserInfoManager.setAvatar(userInfo.getAvatar());
            if (!TextUtils.isEmpty(userInfo.getNickname())) UserInfoManager.setNickname(userInfo.getNickname());
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(userInfo.getJobTitle())) {
            if (!TextUtils.isEmpty(userInfo.getNickname())) UserInfoManager.setNickname(userInfo.getNickname());
            Intent intent = new Intent(this, LoginPersonalInfoActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, ChooseStationActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Used when the code check returns no domain: it opens company selection and closes this
     * screen.
     */
    private void regist(){
        Intent intent = new Intent(this, ChooseCompanyActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_article:
                Intent articleIntent = new Intent(this, AdvWebViewActivity.class);
                // Opens the terms page in the web view, titled with the link's own label and with
                // sharing turned off.
                articleIntent.putExtra("url", "http://www.service.example/terms.html");
                articleIntent.putExtra("title", home_article.getText().toString());
                articleIntent.putExtra("isNotShare", true);
                startActivity(articleIntent);
                break;
            case R.id.home_protocol:
                Intent intent = new Intent(this, AdvWebViewActivity.class);
                // The same as the terms link, but for the privacy-policy page.
                intent.putExtra("url", "http://www.service.example/privacy-policy.html");
                intent.putExtra("title", home_protocol.getText().toString());
                intent.putExtra("isNotShare", true);
                startActivity(intent);
                break;
            case R.id.btn_regist:
                // The fast-click guard lets a quick burst of taps start only one check. The
                // overlay is shown before the request goes out.
                if (!ButtonClickUtil.isFastClick()) {//点击间隔
                    rl_loading.setVisibility(View.VISIBLE);
                    checkVerify();
                }
                break;
            case R.id.tv_send_verify:
                sendVerify();
                break;
            case R.id.btn_back:
                // The keyboard is hidden before the exit, so it does not stay open over the
                // previous screen.
                hideInputMethod();
                scrollToFinishActivity();
                break;
        }
    }

    //发送短信
    public void sendVerify() {
        // Moves focus to the code field so the user can type the code while waiting.
        etLoginVerifyCode.requestFocus();
        // The countdown runs over tvSendVerify. The finish listener, attached right after start,
        // restores the original label, the blue color and clickability.
        TimeCountUtil tc = new TimeCountUtil(this, 60000L, 60, tvSendVerify, 1);
        tc.start();
        tc.setTimeFinishListener(new TimeCountUtil.OnTimeFinished() {
            @Override
            public void OnTimeFinished() {
                tvSendVerify.setText("发送验证码");
                tvSendVerify.setTextColor(getResources().getColor(R.color.blue_login));
                tvSendVerify.setClickable(true);
                tvSendVerify.setEnabled(true);
            }
        });
        // The number is taken at tap time. Errors show the server's detail in a confirm dialog,
        // and success only shows a toast.
        new GetSmsVerifyCodeHttpTask() {
            @Override
            public void onError(GetSmsVerifyCodeHttpTask task, int errCode, String errDetail) {
                super.onError(task, errCode, errDetail);
                DialogUtil config = new DialogUtil();
                config.ShowConfirmDialog(LoginPhoneNumActivity.this, errDetail);
            }

            @Override
            public void onSuccess(GetSmsVerifyCodeHttpTask task) {
                ToastUtil.showToast("验证码已发送");
            }
        }.setPhoneNumber(number).execute();
    }

    //检查验证码
    public void checkVerify() {
        new CheckSmsVerifyCodeHttpTask() {
            @Override
            public void onError(CheckSmsVerifyCodeHttpTask task, int errCode, String errDetail) {
                super.onError(task, errCode, errDetail);
                // The overlay is hidden first in both callbacks, so the screen is not left blocked
                // after either outcome.
                rl_loading.setVisibility(View.GONE);
                DialogUtil config = new DialogUtil();
                config.ShowConfirmDialog(LoginPhoneNumActivity.this, errDetail);
            }

            @Override
            public void onSuccess(CheckSmsVerifyCodeHttpTask task) {
                rl_loading.setVisibility(View.GONE);
                int uid = task.getRspUid();
                String atk = task.getRspAtk();
                UserInfo userinfo = task.getRspUserInfo();

                // The database is opened under the uid as a string before any DAO is fetched. A
                // null DAO skips the insert without aborting the rest of the login.
                DatabaseManager.init(uid + "");
                UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                if (userInfoDao != null) {
                    userInfoDao.insertOrReplace(userinfo);
                }

                // The uid, access token, openid and the number sent with the request are kept in
                // UserInfoManager for later screens.
                UserInfoManager.setUid(uid);
                UserInfoManager.setAccessToken(atk);
                UserInfoManager.setOpenid(userinfo.getOpenId());
                UserInfoManager.setPhoneNum(task.getPhoneNumber());

                //持久化用户信息至缓存
                ArrayList<UserInfo> assUserInfoList = task.getRspAssAccounts();

                // The set holds the main account's uid plus at most the first associated account's
                // uid. Because it is a set, equal uids collapse into one entry.
                Set<String> sUidSet = new HashSet<>();
                sUidSet.add(userinfo.getUid() + "");
                if (assUserInfoList != null && !assUserInfoList.isEmpty()) {
                    UserInfo assUserInfo = assUserInfoList.get(0);
                    sUidSet.add(assUserInfo.getUid() + "");
                    if (userInfoDao != null) {
                        userInfoDao.insertOrReplace(assUserInfo);
                    }
                }
                UserInfoManager.setsUidSet(sUidSet);

                // Job data is set up only for a nonzero uid.
                if (uid != 0){//登录状态
                    JobManager.init();
                }

                // The first group becomes the current one. The table is emptied and then refilled
                // with the whole list in one transaction, so no groups from a previous session
                // remain.
                List<OpenGroup> openGroupList = task.getRspOpendGroups();
                if (openGroupList != null && !openGroupList.isEmpty()) {
                    UserInfoManager.setOpenGroupid(openGroupList.get(0).getGroupId());
                    UserInfoManager.setOpenGroupName(openGroupList.get(0).getGroupName());
                    OpenGroupDao openGroupDao = DatabaseManager.getOpenGroupDao();
                    openGroupDao.deleteAll();
                    openGroupDao.insertOrReplaceInTx(openGroupList);
                }
                // A non-null domain is saved and followed by the login routing. Otherwise
                // registration starts. The success toast is shown after navigation begins.
                if (task.getRspDomain() != null) {
                    UserInfoManager.setDomain(task.getRspDomain());
                    login(userinfo);
                } else {
                    regist();
                }
                ToastUtil.showToast("验证成功");
            }
        }.setPhoneNumber(number).setCode(verfiyCode).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is raised only when the phone field is empty, so returning with a number
        // already typed does not force it open.
        int len = etLoginPhoneNum.getText().length();
        if (len == 0) {
            showInputMethod();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen goes to the background.
        hideInputMethod();
    }

    //显示输入法
    private void showInputMethod() {
        //使编辑框得到焦点
        etLoginPhoneNum.requestFocus();
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput is followed by a forced toggle, so the keyboard appears even when the
        // first call alone does not open it.
        m.showSoftInput(etLoginPhoneNum, InputMethodManager.SHOW_FORCED);
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideInputMethod() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the phone field's window token, which closes the keyboard for the whole window
        // whichever field has focus.
        m.hideSoftInputFromWindow(etLoginPhoneNum.getWindowToken(), 0);
    }
}
