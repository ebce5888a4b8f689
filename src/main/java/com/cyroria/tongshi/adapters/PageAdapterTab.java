/*
 * Enum that pairs a tab index with a support Fragment class and a resource id, looked up by index
 * through fromTabIndex.
 */
package com.cyroria.tongshi.adapters;

import android.support.v4.app.Fragment;

public enum PageAdapterTab {
    ;

    public final int tabIndex, fragmentId;
    public final Class<? extends Fragment> clazz;
    public final int resId;

    PageAdapterTab(int tabIndex, Class<? extends Fragment> clazz,
                   int resId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        // fragmentId always equals tabIndex.
        this.fragmentId = tabIndex;
    }

    /**
     * Linear scan of values(); returns null when no constant has that index.
     */
    public static final PageAdapterTab fromTabIndex(int tabIndex) {
        for (PageAdapterTab tab : values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }
        return null;
    }
}
