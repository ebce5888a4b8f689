/*
 * Applies the outcome of a domain verification request: it stores the returned domain, record id
 * and user credentials in UserInfoManager, then acts on the record's state code. State 5 shows a
 * success toast and replaces the current activity with the home screen when the user already has a
 * nickname, or otherwise with the personal-info screen flagged as registering; states 1 and 6 only
 * show toasts.
 */
package com.cyroria.tongshi.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.LoginPersonalInfoActivity;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.SubmitDomainVerifyHttpTask;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.entity.DomainVerifyRecord;

public class CheckverifyUtil {

	public static void getLastCheckType() {

	}

	// 处理验证结果
	public static void handleResult(SubmitDomainVerifyHttpTask task,
			Activity activity) {
		// 获取验证结果
		DomainVerifyRecord record = task.getRecord();

		// 存取此次验证的网段信息
		if (task.getDomain() != null && task.getDomain().getDomainId() != 0) {
			// Skipped when the domain is missing or its id is 0, so any previously stored domain
			// is kept.
			UserInfoManager.setDomain(task.getDomain());
		}

		// 存取此次用户信息
		UserInfo userInfo = task.getUserInfo();
		// record is read without a null check, so the task must carry a record here.
		UserInfoManager.setRecordid(record.recordid);
		if (userInfo != null) {
			UserInfoManager.setNicknameLeftModifyTimes(userInfo.getModifyLeftTimes());
			UserInfoManager.setOpenid(userInfo.getOpenId());
			UserInfoManager.setUid(userInfo.getUid().intValue());
			UserInfoManager.setAccessToken(userInfo.getAccessToken());
		}

		if (record.state == 5) {
			ToastUtil.showToast("验证成功");

			// 判断是否已设置个人信息
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
				// 进入首页
				Intent intent = new Intent(activity, HomeActivity.class);

				activity.startActivity(intent);
				activity.finish();
			} else {
				// 进入个人设置界面
				Intent intent = new Intent(activity,
						LoginPersonalInfoActivity.class);
				intent.putExtra("isRegistting", true);

				activity.startActivity(intent);
				activity.finish();
			}

		}

		if (record.state == 3) {
		}
		if (record.state == 1) {
			// 获取到了参数
			ToastUtil.showToast("获取了相关参数");
		}

		if (record.state == 6) {
			ToastUtil.showToast("验证不通过");
		}
	}

}
