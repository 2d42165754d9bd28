/* Stand-in for the Baidu location SDK: the listener LocationClient calls back with each fix. */
package com.baidu.location;

public interface BDLocationListener {

	/** 每次定位结果，在主线程回调；没有定位设置时为 null */
	void onReceiveLocation(BDLocation location);

	/** 周边兴趣点结果（本替身不发出） */
	void onReceivePoi(BDLocation poiLocation);
}
