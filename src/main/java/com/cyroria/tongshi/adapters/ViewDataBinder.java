/*
 * Binding contract for a row: a layout id, the view ids to look up in it, a setup hook for those
 * views, and a setter that fills them from one item.
 */
package com.cyroria.tongshi.adapters;

import android.util.SparseArray;
import android.view.View;

public interface ViewDataBinder<T> {

    public int[] getViewIds();
    
    public int getViewLayoutId();

    public void prepareView(SparseArray<View> views);

    public boolean setViewValue(int viewId, SparseArray<View> viewArray, T data);
}
