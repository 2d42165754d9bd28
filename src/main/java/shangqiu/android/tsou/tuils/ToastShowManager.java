/*
 * The single instance keeps the last Toast, so ShowMsg cancels it, if there is one, before it
 * shows msg for the short duration. Each getInstance call replaces the stored context with the
 * caller's application context, and the next toast uses that context.
 */
package shangqiu.android.tsou.tuils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示管理：ShowMsg显示一条提示，替换还在显示的上一条。须在主线程调用。
 */
public class ToastShowManager {
	private static ToastShowManager instance;

	private Context context;
	private Toast toast;

	private ToastShowManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ToastShowManager getInstance(Context context) {
		if (instance == null) {
			instance = new ToastShowManager(context);
		} else {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public void ShowMsg(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
