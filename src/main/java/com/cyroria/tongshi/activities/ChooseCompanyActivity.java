/*
 * Lets the user search the opened company domains by name and pick one to apply to. Each change to
 * the search text starts a QueryOpenedDomainsHttpTask. Its success callback replaces mDomains,
 * caches the results in the local Domain table and posts to mHandler, which builds a fresh
 * MyAdapter for the list. MyAdapter shows one row per domain plus a trailing apply row, and the
 * click listener splits positions the same way. A domain row refreshes that group's domains in the
 * database, hands the domain to UserInfoManager and asks for confirmation before opening
 * VerifyListActivity; the trailing row opens OpenCompanyActivity.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.httptask.GetGroupDomainsHttpTask;
import com.cyroria.tongshi.httptask.QueryOpenedDomainsHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DialogUtil;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCompanyActivity extends BaseActivity {

    FrameLayout mFlPbLoading;
    ListView mListView;
    TextView tvExplain;

    /**
     * Latest search result, assigned only in the query's success callback, where a null response
     * becomes an empty list; the adapter and the click listener both index into it.
     */
    private List<Domain> mDomains;

    MyAdapter myAdapter;
    /**
     * Each message, whatever its content, rebuilds MyAdapter and attaches it, so the list shows
     * rows only after the first successful search.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myAdapter = new MyAdapter();
            mListView.setAdapter(myAdapter);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_company);
        setEnableSearch(true);
        new DialogUtil();
        setRightTextView(R.string.dialog_dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the task's only screen (the start screen has finished), it leaves to the
                // welcome screen rather than closing the app.
                if (isTaskRoot()) {
                    startActivity(new Intent(ChooseCompanyActivity.this, LoginChooseActivity.class));
                }
                scrollToFinishActivity();
            }
        });
        // Every text change, including deleting back to an empty field, starts a new query; an
        // empty key is sent too.
        mSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchDomain();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mFlPbLoading = (FrameLayout) findViewById(R.id.fl_pb_loading);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below mDomains.size() are domains and the position equal to it is the
                // apply row from MyAdapter.getCount; with 3 results, positions 0 to 2 are
                // companies and position 3 opens OpenCompanyActivity.
                if (position < mDomains.size()) {
                    final Domain domain = mDomains.get(position);

                    //获取群组域列表,并同步数据库
                    GetGroupDomainsHttpTask getGroupDomainsHttpTask = new GetGroupDomainsHttpTask() {
                        @Override
                        public void onError(GetGroupDomainsHttpTask task, int code, String desc) {
                            super.onError(task, code, desc);
                        }

                        @Override
                        public void onSuccess(GetGroupDomainsHttpTask task) {
                            if (task.getRspDomainList() != null && task.getRspDomainList().size() > 0) {
                                DomainDao domainDao = DatabaseManager.getDomainDao();
                                List<Domain> oldDomains = domainDao.queryBuilder().where(DomainDao.Properties.GroupId.eq(task.getReqGroupId())).list();
                                domainDao.deleteInTx(oldDomains);

                                domainDao.insertOrReplaceInTx(task.getRspDomainList());
                            }
                        }
                    };
                    getGroupDomainsHttpTask.setReqGroupId(domain.getGroupId()).execute();

                    // The domain is handed to UserInfoManager before the user answers the dialog,
                    // and cancelling does not undo this call.
                    UserInfoManager.setDomain(domain);
                    hideInputMethod();
                    showDialog(domain);

                } else if (position == mDomains.size()) {//申请公司
                    Intent intent = new Intent(ChooseCompanyActivity.this, OpenCompanyActivity.class);
                    startActivity(intent);
                }
            }
        });
        tvExplain = (TextView) findViewById(R.id.tv_explain);
        // With an empty key the explain text asks for a company name instead of saying there are
        // no results.
        setExplainText("");
    }


    /**
     * 提示对话框
     */
    private void showDialog(Domain domain) {
        // Falls back to the company name when the group name is empty; the dialog cannot be
        // dismissed without a button, and confirming opens VerifyListActivity with no extras while
        // this screen stays open.
        String name = domain.getGroupName();
        if (TextUtils.isEmpty(name)) {
            name = domain.getCompanyName();
        }
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("申请加入" + name + "同事社区吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("申请加入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChooseCompanyActivity.this, VerifyListActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 查询群组域
     */
    public void searchDomain() {
        String key = mSearchKey.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        // The loading overlay stays until either callback hides it.
        mFlPbLoading.setVisibility(View.VISIBLE);
        QueryOpenedDomainsHttpTask queryOpenedDomainsHttpTask = new QueryOpenedDomainsHttpTask() {
            @Override
            public void onError(QueryOpenedDomainsHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                mFlPbLoading.setVisibility(View.GONE);
                // A non-empty request key shows "no results", an empty one the input prompt.
                setExplainText(task.getKey());
            }

            @Override
            public void onSuccess(QueryOpenedDomainsHttpTask task) {
                mDomains = task.getRspOpendDomains();
                if (mDomains == null) {
                    mDomains = new ArrayList<Domain>();
                }
                if (mDomains.size() == 0) {
                    setExplainText(task.getKey());
                } else {
                    tvExplain.setVisibility(View.GONE);
                }
                // The handler rebuilds the adapter on a later pass of the main looper, while
                // notifyDataSetChanged refreshes the existing adapter at once if one was already
                // made.
                mHandler.sendEmptyMessage(0);
                mFlPbLoading.setVisibility(View.GONE);
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                // insertOrReplace updates rows with matching keys and adds new ones; nothing is
                // deleted here.
                updateDomains(mDomains);
            }
        };
        queryOpenedDomainsHttpTask.setKey(key).execute();
    }

    /**
     * 设置explain
     */
    public void setExplainText(String key) {
        // Null and empty keys both take the prompt branch; either way the text is made visible.
        if (!TextUtils.isEmpty(key)) {
            tvExplain.setText("无结果");
        } else {
            tvExplain.setText("请输入你的公司名称(简称)");
        }
        tvExplain.setVisibility(View.VISIBLE);
    }

    /**
     * 根据公司名称查询的结果，更新数据库
     */
    public void updateDomains(List<Domain> domains) {
        // Expects a non-null list; the only call passes mDomains after a null response has been
        // replaced.
        DomainDao domainDao = DatabaseManager.getDomainDao();
        domainDao.insertOrReplaceInTx(domains);
    }

    /**
     * 隐藏输入法
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so it works whichever view has focus in that
        // window.
        imm.hideSoftInputFromWindow(mSearchKey.getWindowToken(), 0);
    }

    /**
     * Always has one row more than mDomains; getItem and getItemId just return the position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDomains.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder= null;
            if (view == null) {
                view = LayoutInflater.from(ChooseCompanyActivity.this).inflate(R.layout.list_item_company, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) view.findViewById(R.id.tv_company_name);
                holder.ivRequest = (ImageView) view.findViewById(R.id.iv_request);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each branch resets visibility, size, gravity, colour and drawable because recycled
            // row views keep whatever the previous row set.
            if (i < mDomains.size()) {
                holder.ivRequest.setVisibility(View.GONE);
                holder.tvName.setVisibility(View.VISIBLE);
                String groupName = mDomains.get(i).getGroupName();
                String companyName = mDomains.get(i).getCompanyName();
                holder.tvName.setTextSize(18);
                holder.tvName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_font_title));

                Drawable drawable = getResources().getDrawable(R.drawable.icon_tips_more);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                holder.tvName.setCompoundDrawables(null,null,drawable,null);

                // Equal names show once; otherwise company "A" with group "B" shows "A(B)".
                if (companyName.equals(groupName)) {
                    holder.tvName.setText(companyName);
                } else {
                    holder.tvName.setText(companyName + "(" + groupName + ")");
                }
            } else if (i == mDomains.size()) {
                holder.ivRequest.setVisibility(View.GONE);
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvName.setText(R.string.text_apply_for_company);
                holder.tvName.setTextSize(15);
                holder.tvName.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
                holder.tvName.setCompoundDrawables(null,null,null,null);
                // With no results the apply row takes another colour and is hidden while the
                // search field is empty, so a blank search shows only the prompt.
                if (mDomains.size() == 0) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_apply_for_nullcompany));
                    int time = mSearchKey.getText().toString().length();
                    if (time == 0){
                        holder.tvName.setVisibility(View.GONE);
                    }
                    else {
                        holder.tvName.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_apply_for_company));
                }
            }
            return view;
        }
    }


    /**
     * Cached on each row view through setTag so getView skips the findViewById lookups on reuse.
     */
    static class ViewHolder {

        public TextView tvName;

        public ImageView ivRequest;
    }


}
