/*
 * Runs a countdown on a TextView, disabling the view and showing the seconds left on each tick in
 * one of two styles chosen by type. When the countdown ends, it only calls the optional
 * OnTimeFinished listener. Restoring the view's text and enabled state is left to that listener.
 */
package com.cyroria.tongshi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.milelix.tongshi.R;

/*
 * 自定义倒计时控件
 */
public class TimeCountUtil  extends CountDownTimer {
    private Activity mActivity;
    private TextView btn;
    private int type;
    private OnTimeFinished mListener;

    /**
     * @param activity 活动
     * @param millisInFuture 毫秒数，总倒计时的时间
     * @param countDownInterval 毫秒数，执行onTick回调函数的间隔时间
     * @param btn 更新UI的控件
     * @param type 类型告知不同的样式
     */

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval,
                         TextView btn, int type) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.btn = btn;
        this.type = type;
    }
    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);//设置不能点击
        btn.setEnabled(false);//设置按钮禁用
        // Type 1 shows the resend text in the login gray colour, and type 2 shows only the seconds
        // in the title colour. Any other value leaves the text as it is, though the view is still
        // disabled.
        switch (type)
        {
            case 1:    //获取验证码倒计时
                // Integer division drops the fraction, so 59,800 ms shows as 59.
                btn.setText(millisUntilFinished / 1000 + "秒后重新发送");
                btn.setTextColor(mActivity.getResources().getColor(R.color.gray_login));
                break;
            case 2:
                btn.setText(millisUntilFinished / 1000 +"秒");
                btn.setTextColor(mActivity.getResources().getColor(R.color.color_font_title));
                break;
        }

    }
    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.OnTimeFinished();
        }
    }

    public interface OnTimeFinished {
        void OnTimeFinished();
    }

    /**
     * The listener must be set before the timer finishes; a listener set after onFinish has run is
     * never called.
     */
    public void setTimeFinishListener(OnTimeFinished listener) {
        this.mListener = listener;
    }
}
