/*
 * Turns an ImageView into a click toggle that cycles through a fixed list of drawables.
 * switchIconOnClick shows the starting drawable and installs a listener that keeps its own current
 * index. On each click the listener advances the index, swaps the image, and then tells the
 * optional OnStateChangeListener which drawable is now shown. The set* helpers supply two-drawable
 * lists for the like, selected and hot/official states.
 */
package com.cyroria.tongshi.utils;

import android.view.View;
import android.widget.ImageView;

import com.milelix.tongshi.R;

public class SmallIconUtils {
    public static interface OnStateChangeListener {
        void onClick(View view, int resId);
    }

    static class OnClickListenerWrapper implements View.OnClickListener {

        int[] mRes;
        OnStateChangeListener mListener;
        int mCurrent;

        public OnClickListenerWrapper(int[] res, int current, OnStateChangeListener listener) {
            mRes = res;
            mListener = listener;
            mCurrent = current;
        }
        @Override
        public void onClick(View v) {
            ImageView image = (ImageView) v;
            // The index wraps with modulo, so with two drawables 1 becomes 0 and 0 becomes 1. The
            // index lives only in this listener and is never read back from the view.
            mCurrent = (mCurrent + 1) % mRes.length;
            image.setImageResource(mRes[mCurrent]);
            if (mListener != null) {
                mListener.onClick(v, mRes[mCurrent]);
            }
        }
    }

    /**
     * current must be a valid index into res. With a null view, nothing is shown and no listener
     * is installed.
     */
    public static void switchIconOnClick(ImageView v, int[] res, int current, OnStateChangeListener listener) {
        if (v != null) {
            v.setImageResource(res[current]);
            v.setOnClickListener(new OnClickListenerWrapper(res, current, listener));
        }
    }

    public static void setLikeState(ImageView v, boolean isLiked, OnStateChangeListener listener) {
        int[] res = new int[] { R.drawable.icon_home_zan, R.drawable.icon_home_zan_s};
        // Liked maps to index 1, the _s drawable, so a click on a liked icon switches back to
        // index 0.
        switchIconOnClick(v, res, isLiked ? 1 : 0, listener);
    }

    public static void setPostListLikeState(ImageView v, boolean isLiked, OnStateChangeListener listener) {
        int[] res = new int[] { R.drawable.icon_home_zan_3x, R.drawable.icon_home_zan_s_3x};
        switchIconOnClick(v, res, isLiked ? 1 : 0, listener);
    }

    public static void setSelectedState(ImageView v, boolean isSelected, OnStateChangeListener listener) {
        int[] res = new int[] { R.drawable.icon_unselected, R.drawable.icon_selected};
        switchIconOnClick(v, res, isSelected ? 1 : 0, listener);
    }

    public static void setHotOfficialState(ImageView v, boolean isHot, OnStateChangeListener listener) {
        int[] res = new int[] { R.drawable.icon_hot, R.drawable.icon_official};
        // The mapping is reversed here: true picks index 0, the hot icon, and false picks the
        // official icon.
        switchIconOnClick(v, res, isHot ? 0 : 1, listener);
    }
}
