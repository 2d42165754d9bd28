/*
 * Static helpers: one shared ProgressDialog slot that each new wait dialog replaces, a dp-to-px
 * conversion, and the status bar height read from the platform's dimension resources.
 */
package shangqiu.android.tsou.tuils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 公用小工具：全应用共用的一个等待对话框，dp与px换算，状态栏高度。
 */
public class Utils {
	private static ProgressDialog progressDialog;

	/** 显示等待对话框，message是提示文字；已有的等待对话框先关掉 */
	public static void onCreateDialog(Context context, String message) {
		// Closing the current dialog first means a second call does not leave the earlier wait
		// dialog on screen.
		onfinishDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/** 关掉等待对话框 */
	public static void onfinishDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/** dp转成px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 3dp gives 4.5 +
		// 0.5 = 5.0, which is 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 状态栏的高度(px)，取不到时为0 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
