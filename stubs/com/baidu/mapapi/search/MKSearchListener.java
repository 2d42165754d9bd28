/* Stand-in for the Baidu map SDK: receives MKSearch's answers on the main thread. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public interface MKSearchListener {

	/** 周边检索结果，按距离由近到远；没有找到时为空列表 */
	void onGetPoiResult(ArrayList<MKPoiInfo> pois);
}
