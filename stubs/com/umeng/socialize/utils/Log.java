/* Stand-in for the Umeng share SDK (com.umeng.socialize): its debug switch; when LOG is true the share
 * stand-ins write what they do to the Android log. */
package com.umeng.socialize.utils;

public class Log {

	public static boolean LOG = false;

	private Log() {
	}
}
