/* Stand-in for the Baidu map SDK's engine manager: init accepts any key, as the stand-in map needs no network or licence. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}
}
