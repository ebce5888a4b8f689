/*
 * Lets the user verify membership of the current domain by location. A map shows the device
 * position, the location client takes one high-accuracy fix, and the button submits that fix to
 * the server. The map's location-source callbacks drive this: activate starts a single-shot
 * client, onLocationChanged keeps the position in mLa and enables the button, and deactivate (also
 * run from onPause) tears the client down. submitLocation sends the domain id, method 8 and the
 * coordinates. handleResult stores the returned domain, user and account ids in UserInfoManager
 * and the database, then routes by record state. Each lifecycle override forwards its call to the
 * MapView.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.SubmitDomainVerifyHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.DomainVerifyData;
import com.milelix.tongshi.entity.DomainVerifyRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseBuildingActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.InfoWindowAdapter, ActivityConst {

	/**
	 * Fetched lazily in init; stays null until then.
	 */
	private AMap aMap;
	private MapView mapView;
	/**
	 * Handed over by the map in activate and cleared in deactivate; onLocationChanged ignores
	 * fixes while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Built on the first activate after creation or after deactivate, since deactivate destroys it
	 * and sets it back to null.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	ImageView btnBack;
	Button btnGetverify;
	TextView tvGroup;
	Domain mDomain;
	/**
	 * Last successful fix; null until onLocationChanged gets error code 0, the same step that
	 * enables the submit button.
	 */
	protected LatLng mLa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_building);
		getActionBar().hide();
		btnBack = (ImageView) findViewById(R.id.btn_back);
		mapView = (MapView) findViewById(R.id.amap);
		btnGetverify = (Button) findViewById(R.id.btn_getverify);
		tvGroup = (TextView) findViewById(R.id.tv_group);
		// The MapView needs the saved state forwarded before init fetches its map.
		mapView.onCreate(savedInstanceState);
		// Read once here; submitLocation takes its domain id.
		mDomain = UserInfoManager.getDomain();
		tvGroup.setText("使用地理位置验证");
		init();
	}

	private void mailCheck() {
		scrollToFinishActivity();
	}

	private void locationCheck() {
		Intent intent = new Intent(this, TakePhotoActivity.class);
		startActivity(intent);
		scrollToFinishActivity();
	}

	/**
	 * 初始化AMap对象
	 */
	public void init() {
		// Guard so setUpMap configures the map only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		btnGetverify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitLocation(mLa);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});

	}

	private void setUpMap() {
		// The map drives activate and deactivate through this source once my-location display is
		// switched on below.
		aMap.setLocationSource(this);
		aMap.setInfoWindowAdapter(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// After the tiles load, the camera is centred on a fixed coordinate at zoom 16,
				// independent of any device fix.
				LatLng marker1 = new LatLng(39.904030, 116.407525);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// deactivate stops and destroys the client and nulls it, so a later activate builds a new
		// one.
		deactivate();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Error code 0 is a usable fix: it goes to the map for the position marker, is kept in
			// mLa, and the button gets the active background.
			if (amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				mLa = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());

				btnGetverify.setEnabled(true);
				btnGetverify
						.setBackgroundResource(R.drawable.selector_button_blue_small);
			} else if (amapLocation.getErrorCode() == 12) {
				new AlertDialog.Builder(this)
						.setCancelable(false)
						.setTitle("无权访问地理位置")
						.setMessage("无法获取地理位置权限，请在系统设置里授权获取地理位置")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			} else
			{
				btnGetverify.setEnabled(false);
				btnGetverify
						.setBackgroundResource(R.drawable.shape_circular_button_half_blue);

			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		mListener = listener;
		if (mlocationClient == null) {
			// The option is single-shot, so each startLocation yields one fix; startLocation runs
			// on every activate, even when the client already exists.
			mlocationClient = new AMapLocationClient(getApplicationContext());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置为单次定位
			mLocationOption.setOnceLocation(true);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);

		}

		mlocationClient.startLocation();

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener first makes the null check in onLocationChanged drop any late
		// callback.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;

	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow supplies the whole window, so no content view is needed.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.activity_map,
				null);
		TextView tv = (TextView) infoWindow.findViewById(R.id.tet);
		LatLng l = marker.getPosition();

		// Straight-line distance in metres from the marker to the last fix, shown in kilometres:
		// 1500 m becomes "1.5KM".
		float f = AMapUtils.calculateLineDistance(l, mLa);
		tv.setText(f / 1000 + "KM");
		return infoWindow;
	}

	public void submitLocation(final LatLng la) {
		DomainVerifyData data = new DomainVerifyData();
		data.domainid = mDomain.getDomainId().intValue();
		// 8 is the same value that initDefaultVerifyMethod in ChooseCheckTypeActivity maps to
		// location check.
		data.verifymethod = 8;
		List<String> params = new ArrayList<String>();
		// Coordinates are sent as decimal strings, latitude first, then longitude.
		params.add(la.latitude + "");
		params.add(la.longitude + "");
		data.parameters = params;
		new SubmitDomainVerifyHttpTask() {

			@Override
			public void onError(SubmitDomainVerifyHttpTask task, int errorcode,
					String errmsg) {
				super.onError(task, errorcode, errmsg);
				// Error -5035 also opens OutLocationActivity with the submitted coordinates as
				// double extras; other errors get only the base handling.
				if (errorcode == -5035) {
					
					Intent intent = new Intent(ChooseBuildingActivity.this,
							OutLocationActivity.class);
					intent.putExtra("latitude", la.latitude);
					intent.putExtra("longitude", la.longitude);
					ChooseBuildingActivity.this.startActivity(intent);
				}
			}

			@Override
			public void onSuccess(SubmitDomainVerifyHttpTask task) {
				handleResult(task, ChooseBuildingActivity.this);
			}

		}.setData(data).execute();
	}

	/**
	 * Saves the verification outcome, then navigates; activity is the screen finished when
	 * verification has passed.
	 */
	public void handleResult(SubmitDomainVerifyHttpTask task, Activity activity) {
		DomainVerifyRecord record = task.getRecord();
		// A domain id of 0 counts as absent, so the stored domain is kept.
		if (task.getDomain() != null && task.getDomain().getDomainId() != 0L) {
			UserInfoManager.setDomain(task.getDomain());
		}
		// 保存用户信息
		UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
		UserInfo userInfo = task.getUserInfo();
		// Without a DAO the user is not written to the database, but the session values below are
		// still set.
		if (userInfoDao != null) {
			userInfoDao.insertOrReplace(userInfo);
		}

		UserInfoManager.setRecordid(record.recordid);
		UserInfoManager.setNicknameLeftModifyTimes(userInfo.getModifyLeftTimes());
		UserInfoManager.setOpenid(userInfo.getOpenId());
		UserInfoManager.setUid(userInfo.getUid().intValue());
		UserInfoManager.setAccessToken(userInfo.getAccessToken());
		ArrayList<UserInfo> rspAssAccounts = task.getRspAssAccounts();
		// Holds the user's uid and at most the first associated account's uid, as strings; further
		// associated accounts are not stored.
		Set<String> uidSet = new HashSet<String>();
		uidSet.add(userInfo.getUid() + "");
		if (rspAssAccounts != null && rspAssAccounts.isEmpty() == false) {
			UserInfo userInfo1 = rspAssAccounts.get(0);
			if (userInfoDao != null) {
				userInfoDao.insertOrReplace(userInfo1);
			}			
			uidSet.add(userInfo1.getUid() + "");
		}

		UserInfoManager.setsUidSet(uidSet);

		/**
		 * 已通过
		 */
		if (record.state == 5) {
			ToastUtil.showToast("验证成功");
			// A nickname leads home; otherwise a job title leads to the personal-info screen in
			// registering mode; otherwise to station choice.
			if (userInfo!=null&&!TextUtils.isEmpty(userInfo.getNickname())) {
				Intent intent = new Intent(activity, HomeActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if(!TextUtils.isEmpty(userInfo.getJobTitle())){
				Intent intent = new Intent(activity,
						LoginPersonalInfoActivity.class);
				intent.putExtra("isRegistting", true);
				activity.startActivity(intent);
				activity.finish();
			} else{
				Intent intent = new Intent(activity,
						ChooseStationActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}
		/**
		 * 等待审批
		 */
		if (record.state == 3) {
			ToastUtil.showToast("正在处理中,请等待通知");
		}
		/**
		 * 获取了相关的参数继续提交
		 */
		if (record.state == 1) {
			ToastUtil.showToast("获取了相关参数");
		}
		/**
		 * 验证不通过
		 */
		if (record.state == 6) {
			ToastUtil.showToast("验证不通过");
		}
	}
}
