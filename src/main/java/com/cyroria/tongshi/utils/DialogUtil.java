package com.cyroria.tongshi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs with an OK button (and a cancel button for ShowChooseDialog). Callers set the OK
 * listener after showing the dialog, so it is read when the button is pressed.
 */
public class DialogUtil {

	private OnPositiveButtonClicked mPositiveButtonClicked;

	public DialogUtil() {

	}

	public interface OnPositiveButtonClicked {
		void OnPositiveButtonClicked();
	}

	public void setPositiveButtonClicked(OnPositiveButtonClicked listener) {
		mPositiveButtonClicked = listener;
	}

	/**
	 * One OK button.
	 */
	public void ShowConfirmDialog(Context context, String msg) {
		builder(context, msg).show();
	}

	/**
	 * OK and cancel; cancel only closes the dialog.
	 */
	public void ShowChooseDialog(Context context, String msg) {
		builder(context, msg).setNegativeButton("取消", null).show();
	}

	private AlertDialog.Builder builder(Context context, String msg) {
		return new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mPositiveButtonClicked != null) {
							mPositiveButtonClicked.OnPositiveButtonClicked();
						}
					}
				});
	}
}
