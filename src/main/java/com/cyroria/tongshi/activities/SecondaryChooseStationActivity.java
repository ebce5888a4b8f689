/*
 * Lets the user pick or type a job title, checks it locally and then on the server, and opens the
 * secondary registration screen with the chosen name. onCreate hides the action bar, initialises
 * JobManager, binds views, starts a forced fetch of job titles, wires listeners and draws the
 * title chips; initJob runs again from the fetch callbacks to redraw them. Typing or tapping a
 * chip runs the text watcher, which sets mJobIsOk and, through setConfirm, enables or disables the
 * confirm button. mSendingModifyRequest keeps a second name check from starting while one is
 * pending.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.JobTitle;
import com.cyroria.tongshi.httptask.FetchJobTitleHttpTask;
import com.cyroria.tongshi.httptask.TitleNameCheckHttpTask;
import com.cyroria.tongshi.manager.JobManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.InputMethodUtils;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.FlowLayout;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择岗位代码页面
 *
 */
public class SecondaryChooseStationActivity extends BaseActivity {

    /**
     * 职位名称
     */
    private EditText mEtJobName;
    // 保存按钮
    private Button mConfirm;

    private TextView mTvTitle;

    // 返回按钮
    private ImageView btnBack;

    private ArrayAdapter<String> mArrayAdapter;

    // 字符串表示输入的名称
    private String mStrJobName;

    /**
     * 职位名字的底板
     */
    private RelativeLayout mJobContainer;

    /**
     * Selectable job titles; refreshFromServer(true) in initData makes this a new empty list
     * before initJob first iterates it, and the fetch callbacks replace it later.
     */
    private List<JobTitle> mJobDatas;

    // 是否有网络操作
    private boolean mSendingModifyRequest = false;

    // 判断输入的内容是否正确
    private boolean mJobIsOk = false;

    /**
     * Title picked by tapping a chip; set only in the chip click listener.
     */
    private JobTitle mJobTitle;

    /**
     * 输入的岗位
     */
    private JobTitle mInputJobTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_station);
        getActionBar().hide();
        JobManager.init();
        initViewByIds();
        initData();
        initEvent();
        initJob();
    }

    private void initViewByIds(){
        btnBack = (ImageView) findViewById(R.id.btn_back);
        mEtJobName = (EditText) findViewById(R.id.et_station_name);
        mJobContainer = (RelativeLayout) findViewById(R.id.flowlayout_container);
        mConfirm = (Button) findViewById(R.id.btn_confirm);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void initData(){

        mTvTitle.setText("新账号的个人信息");
        refreshFromServer(true);
    }

    /**
     * Returns false for every key without calling super, so the Activity's own onKeyDown handling
     * never runs here; leaving the screen goes through btnBack and scrollToFinishActivity instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return  false;
    }

    private void initEvent() {
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToFinishActivity();
            }
        });

        setHomeBackEnable(true);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mStrJobName = mEtJobName.getText().toString().trim();

                // The flag is set before the request and cleared in both callbacks, so taps made
                // while a check is pending are ignored.
                if (!mSendingModifyRequest) {
                    mSendingModifyRequest = true;
                    TitleNameCheckHttpTask task = new TitleNameCheckHttpTask() {
                        @Override
                        public void onError(TitleNameCheckHttpTask task, int code, String desc) {
                            super.onError(task, code, desc);
                            // Only codes above 7 or at most 0 open a confirm dialog with the
                            // server's description; for example code 3 shows nothing here beyond
                            // what super.onError does, while code 8 or -1 shows the dialog.
                            if (code>7 || code<=0) {
                                DialogUtil mDialogUtil = new DialogUtil();
                                mDialogUtil.ShowConfirmDialog(SecondaryChooseStationActivity.this,desc);
                            }
                            mSendingModifyRequest = false;
                        }

                        @Override
                        public void onSuccess(TitleNameCheckHttpTask task) {
                            mSendingModifyRequest = false;
                            ToastUtil.showToast("保存成功");
                            // On success the typed name travels as the "sec_job_name" extra and
                            // this screen finishes, so going back from the next screen does not
                            // return here.
                            Intent it = new Intent(SecondaryChooseStationActivity.this, RegisterSecondaryInfoActivity.class);
                            it.putExtra("sec_job_name", mStrJobName);
                            startActivity(it);
                            finish();
                        }
                    };
                    if (mStrJobName != null && !TextUtils.isEmpty(mStrJobName)) {
                        task.setReqTitleName(mStrJobName).execute();
                    }
                }
            }
        });
        mEtJobName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText done by a chip tap, so chosen and
                // typed names pass the same checks.
                mStrJobName = editable.toString();

                boolean isEmpty = TextUtils.isEmpty(mStrJobName);
                // Length must be 2 to 4 characters: "ab" passes, while "a" or "abcde" fails.
                boolean iserror = (mStrJobName.length() > 4) | (mStrJobName.length() < 2);
                // 只允许中文、英文、数字
                boolean isInvalidChinese = false;
                if (!TextUtils.isEmpty(mStrJobName)) {
                    // Each character is tested alone with checkNameChinese, and the first one
                    // outside letters, digits and the CJK range stops the loop; for "a-b" the '-'
                    // marks the name invalid.
                    for (int i = 0; i < mStrJobName.length(); i++) {
                        char x = mStrJobName.charAt(i);
                        boolean checkNameChinese = checkNameChinese(x + "");
                        if (!checkNameChinese) {
                            isInvalidChinese = true;
                            break;
                        }
                    }
                }

                if (isEmpty || iserror || isInvalidChinese) {
                    ToastUtil.showToast("请输入2-4个字(中文、英文、数字)");
                    mJobIsOk = false;
                } else {
                    mJobIsOk = true;
                }

                // When the text equals no fetched title name, a new JobTitle with the typed name
                // and type 9 is kept in mInputJobTitle; a name matching a chip leaves the previous
                // mInputJobTitle unchanged.
                boolean clickName=false;
                for (int i = 0; i <mJobDatas.size() ; i++) {
                    if (TextUtils.equals(mStrJobName,mJobDatas.get(i).getTypeName())){
                        clickName=true;
                    }
                }
                if (!clickName){
                    mInputJobTitle = new JobTitle();
                    mInputJobTitle.setTypeName(mStrJobName);
                    mInputJobTitle.setType(new Long(9));
                }

                setConfirm();
            }
        });
    }

    /**
     * 控制确认按钮的色调
     */
    private void setConfirm() {
        // Background, clickable and enabled are switched together, so a rejected name gives a
        // faded button that also ignores taps.
        if (mJobIsOk) {
            mConfirm.setBackgroundResource(R.drawable.selector_button_blue_small);
            mConfirm.setClickable(true);
            mConfirm.setEnabled(true);
        } else {
            mConfirm.setBackgroundResource(R.drawable.shape_circular_button_half_blue);
            mConfirm.setClickable(false);
            mConfirm.setEnabled(false);
        }
    }

    /**
     * 初始化数据，显示可选择的岗位信息
     */
    private void initJob() {

        // A fresh FlowLayout replaces whatever the container held, so calling initJob again after
        // a fetch leaves one set of chips, not two.
        FlowLayout fl = new FlowLayout(this);
        mJobContainer.removeAllViews();
        for (int i = 0; i < mJobDatas.size(); i++) {
            final String data = mJobDatas.get(i).getTypeName();
            final TextView tv = new TextView(this);
            tv.setText(data);
            tv.setTextColor(Color.GRAY);
            tv.setGravity(Gravity.CENTER);
            int paddingvertical = ScreenUtils.dpToPxInt(this, 5);
            tv.setPadding(paddingvertical * 3, paddingvertical, paddingvertical * 3, paddingvertical);
            GradientDrawable normal = new GradientDrawable();
            normal.setCornerRadius(10);
            normal.setStroke(ScreenUtils.dpToPxInt(this, 0.5f), Color.parseColor("#FFacacac"));
            normal.setColor(Color.parseColor("#00000000"));

            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(Color.DKGRAY);
            pressed.setCornerRadius(10);

            // The pressed state is added before the empty state set because a StateListDrawable
            // uses the first matching entry and an empty set matches every state; in the other
            // order the pressed look would never show.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            bg.addState(new int[]{}, normal);
            tv.setBackgroundDrawable(bg);

            tv.setClickable(true);
            fl.addView(tv);
            // Copy of the loop index so the anonymous listener can capture it.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Filling the field triggers afterTextChanged, which validates the name; the
                    // cursor is then moved to the end and the keyboard hidden.
                    mEtJobName.setText(data);
                    mEtJobName.setSelection(data.length());
                    mJobTitle = mJobDatas.get(finalI);
                    InputMethodUtils.hideSoftInput(SecondaryChooseStationActivity.this, mEtJobName);
                }
            });
        }
        mJobContainer.addView(fl);
    }

    /**
     * 判断是否只含中文、英文、数字
     */
    public boolean checkNameChinese(String name) {
        // Anchored pattern allowing any count, including zero, of ASCII letters, digits and CJK
        // ideographs U+4E00 to U+9FA5, so the empty string also matches.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]{0,}$");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    private void refreshFromServer(boolean isEnforce) {
        // A forced refresh empties the list and resets the stored job-title timestamp to 0, so the
        // request below sends 0 as its last fetch time.
        if (isEnforce) {
            if (mJobDatas == null) {
                mJobDatas = new ArrayList<>();
            }
            mJobDatas.clear();
            UserInfoManager.setJobTitleTimestamp(0);
        }
        int domainId = UserInfoManager.getDomain().getDomainId().intValue();
        FetchJobTitleHttpTask fetchJobTitleHttpTask = new FetchJobTitleHttpTask() {
            @Override
            public void onError(FetchJobTitleHttpTask task, int errcode, String errdesc) {
                super.onError(task, errcode, errdesc);
                ToastUtil.showToast("获取职位信息失败");

                // On failure the titles stored through JobManager are used only if nothing is
                // loaded yet, and the chips are redrawn either way.
                if (mJobDatas == null || mJobDatas.isEmpty()) {
                    mJobDatas = JobManager.getAll();
                }
                initJob();

            }

            @Override
            public void onSuccess(FetchJobTitleHttpTask task) {
                mJobDatas = task.getRspJobs();
                LogUtils.d("mJobDatas-->" + (mJobDatas == null ? "null" : String.valueOf(mJobDatas.size())));
                // A null or empty response falls back to the stored titles.
                if (mJobDatas == null || mJobDatas.isEmpty()) {
                    mJobDatas = JobManager.getAll();
                }
                ArrayList<JobTitle> deleterList = new ArrayList<>();

                // Entries in the delete state are gathered first and removed after the loop, since
                // removing from the list inside a for-each over it would throw
                // ConcurrentModificationException.
                for (JobTitle jobTitle : mJobDatas) {
                    if (jobTitle.getState() == JobTitle.TITLE_STATE_DELETE) {
                        deleterList.add(jobTitle);
                    }
                }

                if (deleterList != null && deleterList.size() > 0) {
                    mJobDatas.removeAll(deleterList);
                }

                // The database update receives the response timestamp and the list exactly as the
                // task returns it.
                JobManager.updateToDatabase(task.getRspTimestamp(), task.getRspJobs());

                initJob();

            }
        }.setReqDomainId(domainId);
        fetchJobTitleHttpTask.setReqLastFetchTime(UserInfoManager.getJobTitleTimestamp())
                .execute();
    }

}
