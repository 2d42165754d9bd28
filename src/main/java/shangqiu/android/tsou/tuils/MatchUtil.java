package shangqiu.android.tsou.tuils;

import java.util.regex.Pattern;

/**
 * 正则校验。
 */
public class MatchUtil {

	/** str整个匹配正则regex时返回true */
	public static boolean regStr(String regex, String str) {
		// Compiles regex on every call; matches() needs the whole string, so "\\d+" accepts "123"
		// but not "12a".
		return Pattern.compile(regex).matcher(str).matches();
	}
}
