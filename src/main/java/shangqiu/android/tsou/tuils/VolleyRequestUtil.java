/*
 * The whole app shares one RequestQueue, built from the application context on the first
 * getInstance call; later calls ignore the context they pass. Requests added here can be dropped
 * together through cancelRequest, using the tag they were given.
 */
package shangqiu.android.tsou.tuils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用的一个Volley请求队列。请求用setTag设置标签，页面关闭时用cancelRequest(标签)取消。
 */
public class VolleyRequestUtil {
	private static VolleyRequestUtil instance;

	private final RequestQueue requestQueue;

	private VolleyRequestUtil(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleyRequestUtil getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyRequestUtil(context);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}

	/** 取消标签为tag的所有请求 */
	public void cancelRequest(String tag) {
		requestQueue.cancelAll(tag);
	}
}
