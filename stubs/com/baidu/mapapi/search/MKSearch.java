/*
 * Stand-in for the Baidu map SDK's search service. Nearby search finds, among the places of the location setting
 * (lines poi.1, poi.2, ... = name|address|latitude|longitude, see com.baidu.location.LocationSetting), those whose
 * name holds the key and that lie within the radius, nearest first. Answers reach the listener on the main thread.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;

public class MKSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	/** 检索 pt 周边 radius 米内名称含 key 的地点 */
	public void poiSearchNearBy(String key, GeoPoint pt, int radius) {
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		Properties p = LocationSetting.load();
		for (int i = 1; p != null && p.getProperty("poi." + i) != null; i++) {
			String[] f = p.getProperty("poi." + i).split("\\|");
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = f[0].trim();
			poi.address = f[1].trim();
			poi.pt = new GeoPoint(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()));
			poi.distance = (int) GeoPoint.distance(pt, poi.pt);
			if (poi.name.contains(key) && poi.distance <= radius) {
				pois.add(poi);
			}
		}
		Collections.sort(pois, new Comparator<MKPoiInfo>() {
			@Override
			public int compare(MKPoiInfo a, MKPoiInfo b) {
				return a.distance - b.distance;
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetPoiResult(pois);
			}
		});
	}
}
