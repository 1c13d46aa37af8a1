/*
 * Bridges script calls to the AMap location client. jsmethod_startLocation configures and starts
 * the client, and the shared listener filters each fix before sendResult reports it through the
 * module context saved by the latest start call. initClient builds the client and option lazily
 * and onClean tears them down, so a start after cleanup rebuilds them. With autoStop the client
 * runs one-shot; otherwise fixes are thinned by their distance from the last reported one, and
 * stop or cleanup clears that baseline.
 */
package com.amap.module.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocationModule extends UZModule {

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Replaced on every start call, so fixes from an earlier session are reported to the newest
	 * caller.
	 */
	private UZModuleContext moduleContext = null;

	public AMapLocationModule(UZWebView webView) {
		super(webView);
		initClient();
	}

	/**
	 * The API key is set from the module's feature config before the client is created; the null
	 * checks let the constructor and every start call share this method.
	 */
	private void initClient() {
		if (locationClient == null) {
			// 设置高德定位sdk的APIKey
			AMapLocationClient.setApiKey(getFeatureValue("aMapLocation",
					"android_api_key"));
			locationClient = new AMapLocationClient(getContext()
					.getApplicationContext());
		}

		if (locationOption == null) {
			locationOption = new AMapLocationClientOption();
		}
	}

	private void sendResult(boolean status, AMapLocation aMapLocation) {
		JSONObject ret = new JSONObject();
		JSONObject error = new JSONObject();
		try {
			if (status) {
				ret.put("status", true);
				ret.put("latitude", aMapLocation.getLatitude());
				ret.put("longitude", aMapLocation.getLongitude());
				// Fix time is in milliseconds and reported in whole seconds, e.g. 12,345 ms gives
				// 12.
				ret.put("timestamp", aMapLocation.getTime() / 1000);
				moduleContext.success(ret, true);
			} else {
				ret.put("status", false);
				if (aMapLocation != null) {
					error.put("msg", aMapLocation.getErrorInfo());
				} else {
					error.put("msg", "unknow error");
				}
				moduleContext.error(ret, error, true);
			}
		} catch (JSONException e) {

		}
	}

	private boolean autoStop = true;
	private float distanceFilter = 1.0f;

	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Without autoStop, once a baseline exists a good fix is sent only if it lies at least
			// distanceFilter metres from lastLocation. For example, with a filter of 5, a 3.2 m
			// move is dropped and the baseline is kept, so small moves add up. Errors are always
			// sent.
			boolean status = aMapLocation != null && aMapLocation.getErrorCode() == 0;
			if (autoStop || lastLocation == null) {
				if (status) {
					lastLocation = aMapLocation;
				}
			} else if (status) {
				float distance = lastLocation.distanceTo(aMapLocation);
				if (!(distance >= distanceFilter)) {
					return;
				}
				lastLocation = aMapLocation;
			}
			sendResult(status, aMapLocation);
		}
	};

	// 开始定位，参数：accuracy:整数 精度（m），filter:浮点数，过滤最小距离，autoStop:布尔，是否自动关闭
	public void jsmethod_startLocation(UZModuleContext moduleContext) {
		initClient();
		this.moduleContext = moduleContext;
		int accuracy = moduleContext.optInt("accuracy", 100);
		String filterStr = moduleContext.optString("filter", "1.0");
		autoStop = moduleContext.optBoolean("autoStop", true);

		try {
			// If filter does not parse, distanceFilter keeps its previous value.
			distanceFilter = Float.parseFloat(filterStr);
		} catch (Throwable e) {

		}

		locationOption.setOnceLocation(autoStop);

		AMapLocationMode mode = null;
		// Only 10 selects device sensors and 3000 battery saving; 100, 1000 and any other value
		// use high accuracy.
		switch (accuracy) {
		case 10:
			mode = AMapLocationMode.Device_Sensors;
			break;
		case 100:
			mode = AMapLocationMode.Hight_Accuracy;
			break;
		case 1000:
			mode = AMapLocationMode.Hight_Accuracy;
			break;
		case 3000:
			mode = AMapLocationMode.Battery_Saving;
			break;
		default:
			mode = AMapLocationMode.Hight_Accuracy;
			break;
		}
		locationOption.setLocationMode(mode);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 注册定位监听
		locationClient.setLocationListener(locationListener);

		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * The last successfully reported fix, used as the baseline for the distance filter.
	 */
	private AMapLocation lastLocation = null;

	// 停止定位
	public void jsmethod_stopLocation(UZModuleContext moduleContext) {
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stopLocation();
		}

		// Clearing the baseline means the first fix of the next session is reported unfiltered.
		lastLocation = null;
	}

	@Override
	protected void onClean() {
		super.onClean();
		// Both client and option are nulled so initClient builds fresh ones on the next start.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}

		lastLocation = null;
	}

}
