/*
 * Gives the API level of the running system.
 */
package shangqiu.android.tsou.tuils;

import android.os.Build;

/**
 * 当前系统的版本信息。
 */
public class CurrentVersion {

	/** 当前系统的SDK版本号(API级别) */
	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}
}
