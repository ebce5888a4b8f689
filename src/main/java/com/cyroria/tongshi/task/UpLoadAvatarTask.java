/*
 * Uploads an image file as a multipart POST and reports each stage to an optional listener,
 * showing an optional loading overlay meanwhile. excute() records whether to auto-submit, shows
 * the overlay, calls onUploadStart, then builds the request when the path is non-empty. On a zero
 * error code, the thumbnail name containing the 128 suffix goes to onUploadPicSuccess and, with
 * auto-submit on, to a user-info modify request, whose success stores the returned user and
 * avatar. Failures reach onUploadFail tagged with one of the error-type constants.
 */
package com.cyroria.tongshi.task;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.UploadImage;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.ModifyUserInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.JsonUtil;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.TsConstant;
import com.cyroria.tongshi.utils.httpGlobal;

import java.io.File;

public class UpLoadAvatarTask {
	
	/**
	 * Passed as the second argument of onUploadFail: JSON_ERROR for a non-zero error code in the
	 * upload reply, HTTP_REQUEST_ERROR for a transport failure, SUBMIT_ERROR for a failed profile
	 * update.
	 */
	public static final int JSON_ERROR = 0;
	public static final int HTTP_REQUEST_ERROR = 1;
	public static final int SUBMIT_ERROR = 2;
	
	private String mPath;
	private OnUploadsuccessListener mListener;
	/**
	 * Set by excute() before the request starts and read in the success callback to decide whether
	 * to submit the thumbnail.
	 */
	private boolean mAutoSubmit;
	private FrameLayout mLoading;

	public UpLoadAvatarTask(String path, FrameLayout loading, OnUploadsuccessListener l) {
		mPath = path;
		mLoading = loading;
		mListener = l;
	}
	
	public UpLoadAvatarTask(String path, OnUploadsuccessListener listener) {
		this(path,null,listener);
	}
	
	public void excute(boolean autoSubmit) {
		mAutoSubmit = autoSubmit;
		upLoadPicture();
	}
	
	private void upLoadPicture() {
		if (mLoading != null) {
			mLoading.setVisibility(View.VISIBLE);
		}
		if (mListener != null) {
			mListener.onUploadStart();
		}
		// For a null or empty path no request is made and no further listener callback runs; the
		// overlay is left shown.
		if (!TextUtils.isEmpty(mPath)) {
			initHttpUtils(mPath);
		}
	}
	
	private void initHttpUtils(String filePath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userfile", new File(filePath), "image/png");
		params.addBodyParameter("openid", UserInfoManager.getOpenid());
		// Sent as a plain form field with the file; 8388608 bytes is 8 × 1024 × 1024.
		params.addBodyParameter("max_file_size", "8388608");
		params.addBodyParameter("access_token", UserInfoManager.getAccessToken());
		String uploadHost = TongshiApplication.UPLOAD_AVATAR_URL;
		uploadMethod(params, uploadHost);
	}

	private void uploadMethod(RequestParams params, String uploadHost) {
		// If the shared HTTP client is null nothing is sent, with the same outcome as an empty
		// path.
		if (httpGlobal.httpUtils != null) {
			httpGlobal.httpUtils.send(HttpRequest.HttpMethod.POST, uploadHost, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UploadImage uploadImage = JsonUtil.parseJsonToBean(
									responseInfo.result, UploadImage.class);
							if (uploadImage.getError_code() == 0) {
								String[] thumbfilenames = uploadImage.getFile_ids().getThumbfilenames();
								String thumbfilename = "";
								// The loop keeps the last matching name, so with several matches
								// the later one wins; with none, thumbfilename stays empty and is
								// still reported and submitted.
								for (int i = 0; i < thumbfilenames.length; i++) {
									if (thumbfilenames[i]
											.contains(TsConstant.AVATAR_SUFFIX_128)) {
										thumbfilename = thumbfilenames[i];
									}
								}
								// file_size is a string such as "12.7"; parsing as float and
								// casting truncates it to 12, used only for the log.
								int size = (int) Float.parseFloat(uploadImage.getFile_size());
								LogUtils.d("UploadAvatar > imageInfo.size= "
										+ size + "kb");
								LogUtils.d("UploadAvatar > send:图片发送成功");
								if (mListener != null) {
									mListener.onUploadPicSuccess(thumbfilename);
								}
								if (mLoading != null) {
									mLoading.setVisibility(View.GONE);									
								}
								// By this point the overlay is already hidden while the modify
								// request runs; that request's callbacks hide it again.
								if (mAutoSubmit) {
									submitData(thumbfilename);
								}
							} else {
								if (mListener != null) {
									mListener.onUploadFail(uploadImage.getError_message(),JSON_ERROR);
								}
								if (mLoading != null) {
									mLoading.setVisibility(View.GONE);
								}
								LogUtils.e("UploadAvatar > send图片发送失败"
										+ uploadImage.getError_message());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (mLoading != null) {
								mLoading.setVisibility(View.GONE);								
							}
							if (mListener != null) {
								mListener.onUploadFail(msg,HTTP_REQUEST_ERROR);
							}
						}
					});
		}
	}
	
	private void submitData(String thumbfilename) {
		new ModifyUserInfoHttpTask() {
			@Override
			public void onError(ModifyUserInfoHttpTask task, int code, String desc) {
				super.onError(task, code, desc);
				if (mLoading != null) {
					mLoading.setVisibility(View.GONE);
				}
				if (mListener != null) {
					mListener.onUploadFail(desc,SUBMIT_ERROR);
				}
			}

			@Override
			public void onSuccess(ModifyUserInfoHttpTask task) {
				if (mLoading != null) {
					mLoading.setVisibility(View.GONE);
				}
				UserInfo rspUserInfo = task.getRspUserInfo();
				// The user record returned by the server replaces the stored row before the cached
				// avatar is set to the requested thumbnail name.
				DatabaseManager.getUserInfoDao().insertOrReplace(rspUserInfo);
				UserInfoManager.setAvatar(task.getReqAvatar());
				ToastUtil.showToast("头像上传成功");
				if (mListener != null) {
					mListener.onUploadSuccess();
				}
			}
		}
		.setReqAvatar(thumbfilename)
		.execute();

	}
	
	public interface OnUploadsuccessListener {
		
		void onUploadStart();
		
		/**
		 * 图片上传成功
		 */
		void onUploadPicSuccess(String imgUrl);
		
		/**
		 * 提交成功
		 */
		void onUploadSuccess();
		
		/**
		 * 上传或提交失败
		 */
		void onUploadFail(String msg, int errorType);
		
	}
}
