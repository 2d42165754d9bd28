/*
 * Keeps one ShareUtil, and with it one UMSocialService controller, for the Activity last passed
 * in. getInstance reuses the stored instance only while the same Activity object is passed,
 * compared by reference, and otherwise replaces it with a new one.
 */
package shangqiu.android.tsou.tuils;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享工具：每个界面一个实例，持有该界面的分享控制器(UMSocialService)。
 * getInstance 对同一个 Activity 返回同一个实例，换了界面则重新创建，分享内容不会串到别的界面。
 */
public class ShareUtil {

	private static ShareUtil instance;

	private final Activity activity;
	private final UMSocialService mController = new UMSocialService();

	private ShareUtil(Activity activity) {
		this.activity = activity;
	}

	public static synchronized ShareUtil getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new ShareUtil(activity);
		}
		return instance;
	}

	public UMSocialService getUMController() {
		return mController;
	}
}
