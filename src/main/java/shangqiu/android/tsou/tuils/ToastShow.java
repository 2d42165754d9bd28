/*
 * One shared instance holds the last Toast, so each show cancels that toast before it shows the
 * new text for the short duration. Each getInstance call swaps in the caller's application
 * context, which the next toast then uses.
 */
package shangqiu.android.tsou.tuils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全应用共用的提示：新的提示替换还在显示的上一条，不会排队。须在主线程调用show。
 */
public class ToastShow {
	private static ToastShow instance;

	private Context context;
	private Toast toast;

	private ToastShow(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ToastShow getInstance(Context context) {
		if (instance == null) {
			instance = new ToastShow(context);
		} else {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public void show(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
