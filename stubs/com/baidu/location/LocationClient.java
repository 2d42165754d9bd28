/*
 * Stand-in for the Baidu location SDK's LocationClient: once start()ed, it hands every registered listener a fix
 * read from the location setting (see LocationSetting) on the main thread, on requestLocation() and every scan
 * span (when the option's span is at least 1000 ms). With no setting the listeners get null.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	/** 按扫描间隔定位 */
	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			if (!mStarted)
				return;
			deliver();
			mHandler.postDelayed(this, mOption.getScanSpan());
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted)
			return;
		mStarted = true;
		if (mOption.getScanSpan() >= 1000) {
			mHandler.postDelayed(mScan, mOption.getScanSpan());
		}
	}

	/** 请求一次定位，未 start() 时不定位 */
	public void requestLocation() {
		if (!mStarted) {
			Log.e(TAG, "定位服务未启动");
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
	}

	private void deliver() {
		BDLocation location = readFix();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/** 从定位设置读出一次定位结果 */
	private BDLocation readFix() {
		Properties p = LocationSetting.load();
		if (p == null || p.getProperty("latitude") == null || p.getProperty("longitude") == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(p.getProperty("latitude").trim());
		location.longitude = Double.parseDouble(p.getProperty("longitude").trim());
		location.radius = Float.parseFloat(p.getProperty("radius", "0").trim());
		if ("all".equals(mOption.getAddrType())) {
			location.city = p.getProperty("city");
			location.addrStr = p.getProperty("address");
		}
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		location.locType = BDLocation.TypeNetWorkLocation;
		return location;
	}
}
