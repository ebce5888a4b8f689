/*
 * Static wrapper that posts a Runnable to a view's next animation frame on API 16.
 */
package com.cyroria.tongshi.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16
{

    public static void postOnAnimation(View v, Runnable r)
    {
        v.postOnAnimation(r);
    }
}
