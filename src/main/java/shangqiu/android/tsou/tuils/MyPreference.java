/*
 * Wraps the app's private SharedPreferences file.
 */
package shangqiu.android.tsou.tuils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地配置(登录信息、推送开关、引导页标记等)。
 * 由Application创建一次；读用静态的sPreferences，写用editor.putString(...)后调用saveToPref()。
 */
public class MyPreference {
	public static final String PREF_NAME = "lifeservice581";

	/**
	 * Static and replaced by each construction, so it is null until the first MyPreference is
	 * made.
	 */
	public static SharedPreferences sPreferences;
	public SharedPreferences.Editor editor;

	public MyPreference(Context context) {
		sPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = sPreferences.edit();
	}

	/** 保存editor里改过的值，成功返回true */
	public boolean saveToPref() {
		// commit writes at once and reports whether it succeeded.
		return editor.commit();
	}
}
