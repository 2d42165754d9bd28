/* Stand-in for the Getui push SDK: no push service exists here, so PushManager only records whether
 * the app has the push service running (initialize starts it, stopService stops it). */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";

	private static PushManager instance;

	private boolean running = false;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		running = true;
		Log.e(TAG, "推送服务已启动:" + context.getPackageName());
	}

	public void stopService(Context context) {
		running = false;
		Log.e(TAG, "推送服务已停止:" + context.getPackageName());
	}

	public boolean isRunning() {
		return running;
	}
}
