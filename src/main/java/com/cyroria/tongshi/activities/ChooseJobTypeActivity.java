/*
 * Edits the user's job title. The field is prefilled from UserInfoManager, and the save button
 * appears in the title bar only once the field gains focus. Saving accepts 2 to 4 characters, each
 * an ASCII letter, digit or CJK ideograph, then changeJob sends a ModifyUserInfoHttpTask with type
 * 9 unless the title is unchanged, in which case it just finishes. On success the new name goes to
 * UserInfoManager and the local UserInfo row, and a JobTitle of type 9 is returned to the caller
 * under "mjob" before finishing.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.cyroria.tongshi.entity.JobTitle;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.ModifyUserInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChooseJobTypeActivity extends BaseActivity {

    EditText mSettingJob;
    String mTitleName;
    private boolean mChangeSuccess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_job_type);

        setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSettingJob = (EditText) findViewById(R.id.et_setting_job);

        String jobName = UserInfoManager.getJobtitleName();
        mSettingJob.setText(jobName);
        // Puts the cursor at the end; getJobtitleName must return non-null or length() throws.
        mSettingJob.setSelection(jobName.length());
        mSettingJob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Registered on each focus gain, replacing the previous listener for the right
                    // text view.
                    setRightTextView(R.string.activity_session_save, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTitleName = mSettingJob.getText().toString();
                            boolean isNull = TextUtils.isEmpty(mTitleName);
                            // Length counts chars: "经理" passes, "A" and "abcde" fail.
                            boolean index = mTitleName.length() > 4 | mTitleName.length() < 2;
                            boolean isChinese = false;
                            // isChinese turns true at the first character that fails the pattern
                            // and then marks the input invalid, e.g. "经-理" stops at '-'.
                            if (!TextUtils.isEmpty(mTitleName)) {
                                for (int i = 0; i < mTitleName.length(); i++) {
                                    char c = mTitleName.charAt(i);
                                    if (!checkNameChinese(c + "")) {
                                        isChinese = true;
                                        break;
                                    }
                                }
                            }
                            if (isNull || index || isChinese) {
                                ToastUtil.showToast("请输入2-4个字(中文、英文、数字)");
                            } else {
                                changeJob(mTitleName);
                            }
                        }
                    });
                }
            }
        });
    }

    public void changeJob(final String titleName) {
        ModifyUserInfoHttpTask modifyUserInfoTask = new ModifyUserInfoHttpTask() {
            @Override
            public void onError(ModifyUserInfoHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                // Only codes 0 or below and above 7 show a confirm dialog with the description;
                // codes 1 to 7 get nothing here beyond what super.onError does.
                if (code > 7 || code <= 0) {
                    DialogUtil dialogUtil = new DialogUtil();
                    dialogUtil.ShowConfirmDialog(ChooseJobTypeActivity.this, desc);
                }
                mChangeSuccess = false;
            }


            @Override
            public void onSuccess(ModifyUserInfoHttpTask task) {
                mChangeSuccess = true;
                // Uses the title carried by the request; if it is empty nothing happens and the
                // screen stays open.
                if (!TextUtils.isEmpty(task.getReqTitleName())) {
                    String newJobName = task.getReqTitleName();
                    UserInfoManager.setJobtitleName(newJobName);
                    changeUserInfo(newJobName);
                    mSettingJob.setText(titleName);
                    ToastUtil.showToast("保存成功");

                    // Type 9 matches the reqType sent in changeJob; passing it through putExtra
                    // means JobTitle is Parcelable or Serializable.
                    JobTitle mjob = new JobTitle();
                    mjob.setType(new Long(9));
                    mjob.setTypeName(titleName);
                    mSettingJob.setSelection(titleName.length());

                    Intent intent = new Intent();
                    intent.putExtra("mjob", mjob);
                    ChooseJobTypeActivity.this.setResult(0, intent);
                    finish();
                }
            }
        };

        if (titleName != null) {
            String oldJobName = UserInfoManager.getJobtitleName();
            // TextUtils.equals treats two nulls as equal; an unchanged title finishes without a
            // request or a result.
            if (!TextUtils.equals(oldJobName, titleName)) {
                modifyUserInfoTask.setReqTitleName(titleName);
                modifyUserInfoTask.setReqType(new Long(9).intValue());
                modifyUserInfoTask.execute();
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    /**
     * 更新本地数据库中的职位名称
     */
    public void changeUserInfo(String newJobName) {
        // The uid is cast to long as the row key; a missing row makes this a no-op, and an empty
        // name leaves the old title but still rewrites the row.
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        UserInfo userInfo = userInfoDao.load((long) UserInfoManager.getUid());
        if (userInfo != null) {
            if (!TextUtils.isEmpty(newJobName)) {
                userInfo.setTitleName(newJobName);
            }
            userInfoDao.insertOrReplace(userInfo);
        }
    }

    /**
     * 验证名字
     */
    public boolean checkNameChinese(String name) {
        Pattern p = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]{0,}$");
        Matcher m = p.matcher(name);
        return m.matches();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed for this screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
