/*
 * Stand-in for the Baidu location SDK's positioning source: reads the setting that plays the device's position
 * (and the places the map search knows). The file named by the system property stub.location wins; otherwise
 * the class-path resource /location.properties. Read as UTF-8.
 */
package com.baidu.location;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class LocationSetting {

	private static final String TAG = "LocationSetting";

	public static final String RESOURCE = "/location.properties";

	/** 返回设置；找不到或读不出时返回 null */
	public static Properties load() {
		InputStream in = null;
		try {
			String path = System.getProperty("stub.location");
			if (path != null && !path.equals("")) {
				in = new FileInputStream(path);
			} else {
				in = LocationSetting.class.getResourceAsStream(RESOURCE);
			}
			if (in == null) {
				Log.e(TAG, "没有定位设置 " + RESOURCE);
				return null;
			}
			Properties p = new Properties();
			p.load(new InputStreamReader(in, "UTF-8"));
			return p;
		} catch (Exception e) {
			Log.e(TAG, "定位设置读取失败: " + e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
