/*
 * Screen for changing the signed-in user's nickname. While typing, the text is checked locally for
 * allowed characters and for a length of 4 to 14 GBK bytes, and names that pass are handed to
 * JobManager for an availability check. onEvent applies NicknameCheckResultEvent results, which
 * are listened for only while the screen is resumed. Saving is enabled only for a valid name that
 * differs from the current one; it runs ModifyUserInfoHttpTask, whose success updates
 * UserInfoManager and the local UserInfo row before closing. A random-name button fills the field
 * from the server, and that text goes through the same checks.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NicknameCheckResultEvent;
import com.cyroria.tongshi.httptask.GetRandNicknameHttpTask;
import com.cyroria.tongshi.httptask.ModifyUserInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.JobManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.StrUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;

public class SettingChangeNameActivity extends BaseActivity implements
        EventListenerInterface {

    EditText mNickname;
    TextView mNicknameHint;
    TextView mRandomName;
    View mNicknameLayout;
    RelativeLayout mNicknameHintLayout;
    /**
     * Both defaults are captured at start so that a state-2 check result can restore the hint to
     * how the layout first showed it.
     */
    CharSequence mNicknameHintDefaultText;
    int mNicknameHintLayoutDefaultVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_nick_name);
        // Order matters: views are found before initDatas fills them, and the text watcher is
        // added last so that setting the saved nickname does not run the checks or a server
        // lookup.
        initViewByIds();
        initDatas();
        initListener();
    }

    private void initListener() {
        // 光标默认隐藏，点击显示
        mNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNickname.setCursorVisible(true);
            }
        });

        mNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
                // 输入框文本有变化,并且检测昵称合法
                String inputName = mNickname.getText().toString().trim();
                // The trim means leading and trailing spaces are neither counted nor checked here,
                // while afterTextChanged works on the untrimmed text.
                boolean flag = true;
                if (inputName != null) {// 判断是否输入表情、emoji
                    // Each character is checked on its own; one failing character marks the whole
                    // name invalid.
                    for (int n = 0; n < inputName.length(); n++) {
                        char x = inputName.charAt(n);
                        if (!StrUtils.checkNameOK(x + "")) {
                            flag = false;
                            break;
                        }
                    }
                    try {
                        // In GBK a Chinese character takes 2 bytes and an ASCII letter 1, so the
                        // range is 2 to 7 Chinese characters or 4 to 14 letters; for example "张三"
                        // is 4 bytes and passes, while "abc" is 3 and fails.
                        if ((inputName.getBytes("gbk").length < 4
                                || inputName.getBytes("gbk").length > 14) || !flag) {
                            setRightButtonOrTextViewEnable(false);
                            mNicknameHint
                                    .setTextColor(getResources().getColor(
                                            R.color.color_main_red));
                            mNicknameHint.setVisibility(View.VISIBLE);
                        } else {
                            // 进行网络检测
                            JobManager.checkNicknameState(inputName);
                            // Only names that pass both local checks are sent for the server
                            // check; its result is handled later in onEvent.
                            mNicknameHint.setTextColor(getResources().getColor(
                                    R.color.gray_login));
                        }
                    } catch (Exception e) {// 防止出现异常导致崩溃
                        // This branch repeats the checks with the platform default charset, where
                        // byte counts can differ from GBK; Android's default is UTF-8, in which a
                        // Chinese character takes 3 bytes.
                        if ((inputName.getBytes().length < 4
                                || inputName.getBytes().length > 14) || !flag) {
                            setRightButtonOrTextViewEnable(false);
                            mNicknameHint
                                    .setTextColor(getResources().getColor(
                                            R.color.color_main_red));
                            mNicknameHint.setVisibility(View.VISIBLE);
                        } else {
                            // 进行网络检测
                            JobManager.checkNicknameState(inputName);
                            mNicknameHint.setTextColor(getResources().getColor(
                                    R.color.gray_login));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 判断改变后的字符串和初始的字符串是否相等
                String name = editable.toString();
                // An empty field also fails the length check below, so the button stays disabled
                // either way.
                if (name.length() == 0) {
                    setRightButtonOrTextViewEnable(false);
                }
                // Typing back the current nickname disables saving, since nothing would change.
                if (!TextUtils.equals(name,
                        UserInfoManager.getNickname())) {
                    // Unlike the per-character loop above, checkNameOK here gets the whole
                    // untrimmed string.
                    boolean b = StrUtils.checkNameOK(name) && isNameLengthOK(name);
                    if (b) {
                        setRightButtonOrTextViewEnable(true);
                        mRightTextView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        setRightButtonOrTextViewEnable(false);
                    }
                } else {// 如果相等，保存按钮不可点击
                    setRightButtonOrTextViewEnable(false);
                }
            }
        });

        setRightTextView(R.string.activity_session_save,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task is built before the length check but is executed only if the
                        // name passes it.
                        ModifyUserInfoHttpTask task = new ModifyUserInfoHttpTask() {
                            @Override
                            public void onSuccess(ModifyUserInfoHttpTask task) {
                                String newNickname = UserInfoManager
                                        .getNickname();

                                // If the name was unchanged, no nickname was sent and the stored
                                // one is kept; the remaining-change count is updated either way.
                                if (!TextUtils.isEmpty(task.getReqNickname())) {
                                    newNickname = task.getReqNickname();
                                    UserInfoManager.setNickname(newNickname);
                                }

                                UserInfoManager
                                        .setNicknameLeftModifyTimes(task
                                                .getRspLeftTimes());

                                // Writes the name into the local UserInfo row as well, so the
                                // database matches UserInfoManager.
                                changeUserInfo(newNickname);

                                int times = task.getRspLeftTimes();
                                // A count of zero or less disables the field; finish is called
                                // right after in every case.
                                if (times <= 0) {
                                    mNickname.setEnabled(false);
                                }
                                ToastUtil.showToast("修改成功");
                                finish();
                            }

                            @Override
                            public void onError(ModifyUserInfoHttpTask requestTask, int state, String message) {
                                super.onError(requestTask, state, message);
                                // Only states above 7 or at most 0 get a dialog; states 1 to 7 are
                                // left to the base onError alone.
                                if (state > 7 || state <= 0) {
                                    DialogUtil dialogUtil = new DialogUtil();
                                    dialogUtil.ShowConfirmDialog(SettingChangeNameActivity.this, message);
                                }
                            }
                        };
                        String oldName = UserInfoManager.getNickname();
                        String newName = mNickname.getText().toString();
                        // This check counts GBK bytes, the same as the check while typing.
                        if (isNameLengthOK(newName)) {
                            if (!TextUtils.equals(oldName, newName)) {
                                task.setReqNickname(newName);
                            }
                            task.setReqPushFlag(-1);
                            task.execute();
                        } else {
                            // The message counts in Chinese characters: 2 to 7 of them equals the
                            // 4 to 14 GBK bytes checked.
                            ToastUtil.showToast("昵称长度需在2-7位之间");
                        }
                    }
                });

        mRandomName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new GetRandNicknameHttpTask() {
                    @Override
                    public void onSuccess(GetRandNicknameHttpTask task) {
                        String randNickName = task.getRspNickname();
                        // setText fires the text watcher, so a random name goes through the same
                        // local and server checks; the selection puts the cursor after the last
                        // character.
                        mNickname.setText(randNickName);
                        mNickname.setSelection(randNickName.length());
                    }

                    @Override
                    public void onError(GetRandNicknameHttpTask requestTask,
                                        int state, String message) {
                        super.onError(requestTask, state, message);
                        // As with saving, only states above 7 or at most 0 get a dialog.
                        if (state > 7 || state <= 0) {
                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.ShowConfirmDialog(SettingChangeNameActivity.this, message);
                        }
                    }

                }.execute();
            }
        });
    }

    private void initDatas() {
        setTitle("修改昵称");

        setHomeBackEnable(true);
        // Saving starts disabled because the field begins with the unchanged nickname.
        setRightButtonOrTextViewEnable(false);

        // 给输入框赋值用户昵称，并默认使光标在最后
        String nickname = UserInfoManager.getNickname();
        // The cursor is placed at the end but hidden below; the click listener in initListener
        // shows it again.
        mNickname.setText(nickname);
        mNickname.setSelection(nickname.length());

        // 光标默认隐藏
        mNickname.setCursorVisible(false);
    }

    private void initViewByIds() {
        mNickname = (EditText) findViewById(R.id.et_nickname);
        mNicknameHint = (TextView) findViewById(R.id.tv_nickname_hint);
        mRandomName = (TextView) findViewById(R.id.tv_random_name);

        mNicknameHintLayout = (RelativeLayout) findViewById(R.id.rl_nickname_hint);
        mNicknameLayout = findViewById(R.id.ll_nickname);
        mNicknameHintDefaultText = mNicknameHint.getText();
        mNicknameHintLayoutDefaultVisibility = mNicknameHintLayout.getVisibility();
    }

    /**
     * Counts the trimmed name's GBK bytes, falling back to the default charset if GBK fails, and
     * accepts 4 to 14 inclusive; for example "ab " trims to "ab", which is 2 bytes and fails.
     */
    private boolean isNameLengthOK(String name) {
        String trimmed = name.trim();
        int len;
        try {
            len = trimmed.getBytes("gbk").length;
        } catch (Exception e) {
            len = trimmed.getBytes().length;
        }
        return len >= 4 && len <= 14;
    }

    /**
     * Loads the row for the current uid; if the DAO or the row is missing nothing is written, and
     * an empty name leaves the stored nickname unchanged while the row is still rewritten.
     */
    public void changeUserInfo(String mNewName) {
        UserInfo userInfo = null;
        UserInfoDao userInfoDao = null;
        // 从数据库读取用户信息
        userInfoDao = DatabaseManager.getUserInfoDao();

        if (userInfoDao != null)
            userInfo = userInfoDao.load((long)UserInfoManager.getUid());

        if (userInfo != null) {
            if (!TextUtils.isEmpty(mNewName))
                userInfo.setNickname(mNewName);
            userInfoDao.insertOrReplace(userInfo);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 昵称检测结果回调：state 为 3 表示昵称已被占用，为 2 表示可以使用
     */
    public void onEvent(NicknameCheckResultEvent event) {
        // A result is applied only when it matches the text still in the field, so a late answer
        // for an earlier name is ignored.
        String nickname = mNickname.getText().toString();
        if (TextUtils.equals(nickname, event.nickname)) {
            if (event.state == 3) {
                // A taken result for the user's own current nickname changes nothing, since that
                // name already belongs to them.
                if (!TextUtils.equals(nickname, UserInfoManager.getNickname())) {
                    mNicknameHint.setTextColor(getResources().getColor(
                            R.color.color_main_red));
                    mNicknameHint.setText("该昵称已被占用，换一个吧");
                    setRightButtonOrTextViewEnable(false);
                    mNicknameHintLayout.setVisibility(View.VISIBLE);
                }
            } else if (event.state == 2) {
                // This restores the hint text and visibility captured in initViewByIds; states
                // other than 2 and 3 leave the screen unchanged.
                setRightButtonOrTextViewEnable(true);
                mRightTextView.setTextColor(getResources().getColor(R.color.white));
                mNicknameHint.setTextColor(getResources().getColor(
                        R.color.gray_login));
                mNicknameHint.setText(mNicknameHintDefaultText);
                mNicknameHintLayout.setVisibility(mNicknameHintLayoutDefaultVisibility);
            }
        }
    }

    /**
     * Listening stops here and starts again in onResume, so results that arrive while the screen
     * is paused are never applied.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 移除昵称检测结果的监听
        EventManager.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 监听昵称检测结果的回调
        EventManager.addListener(this);
    }
}
