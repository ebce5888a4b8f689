/*
 * Fragment base that reports page start on resume and page end on pause to the Umeng analytics
 * agent. Both calls replace an empty page name with a fixed label first, so the agent never
 * receives an empty name.
 */
package com.cyroria.tongshi.fragments;

import android.app.Fragment;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment{

    /**
     * Set from the runtime class, so each subclass reports under its own class name unless it
     * assigns another.
     */
    protected String mPageName = this.getClass().getName();

    @Override
    public void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(mPageName)) {
            mPageName = "KnownPage";
        }
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(mPageName)) {
            mPageName = "KnownPage";
        }
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
