/*
 * Checks whether external storage is mounted and gives its root path.
 */
package shangqiu.android.tsou.tuils;

import android.os.Environment;

/**
 * SD卡(外部存储)相关：是否可用，根目录路径。
 */
public class CacheFileUtils {

	/** SD卡是否已挂载可用 */
	public static boolean isSDCardAvaiable() {
		// Only MEDIA_MOUNTED counts as available, so read-only storage returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录的路径(末尾不带分隔符) */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
