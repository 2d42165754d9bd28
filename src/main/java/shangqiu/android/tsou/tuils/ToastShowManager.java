/*
 * Shares one instance whose ToastShow is swapped for the latest Context's on each getInstance
 * call; ShowMsg uses that one.
 */
package shangqiu.android.tsou.tuils;

import android.content.Context;

/**
 * 提示管理：ShowMsg交给ToastShow显示，替换还在显示的上一条。须在主线程调用。
 */
public class ToastShowManager {
	private static final ToastShowManager instance = new ToastShowManager();

	private ToastShow toastShow;

	public static synchronized ToastShowManager getInstance(Context context) {
		instance.toastShow = ToastShow.getInstance(context);
		return instance;
	}

	public void ShowMsg(String msg) {
		toastShow.show(msg);
	}
}
