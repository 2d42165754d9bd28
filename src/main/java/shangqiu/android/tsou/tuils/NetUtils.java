/*
 * Static network helpers: a connectivity check, GET and form POST calls through the shared
 * CustomerHttpClient that give back the body text, and the installed app's version code and name.
 * The GET call catches every error and returns "", while the POST call passes I/O failures to its
 * caller and returns "" only on a non-200 status.
 */
package shangqiu.android.tsou.tuils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import cn.sylavik.entity.AdvDataShare;

/**
 * 网络相关的工具：判断网络是否可用、GET/POST取接口返回的字符串、取本地软件的版本。
 */
public class NetUtils {
	private static final String TAG = "NetUtils";

	/** 当前是否有可用的网络连接 */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager the device counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * GET请求url，返回200时的内容；出错或返回码不是200时返回""。
	 * tag是调用者的日志标签。
	 */
	public static String getJsonByUrl(String url, String tag) {
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(get);
			// The body is read before the status is checked, so the response is consumed even for
			// a non-200 answer; UTF-8 is used when the entity names no charset.
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e(tag, "GET " + url + " 返回码:" + response.getStatusLine().getStatusCode());
				return "";
			}
			return result;
		} catch (Exception e) {
			Log.e(tag, "GET " + url + " 出错:" + e);
			// Aborting the request releases its connection after a failure.
			get.abort();
			return "";
		}
	}

	/**
	 * 以表单POST参数list到url，带上登录后的ticket cookie，返回200时的内容；返回码不是200时返回""。
	 * tag是调用者的日志标签。
	 */
	public static String getJsonByUrlFromPost(String url, String tag, List<NameValuePair> list)
			throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		// The ticket cookie is added only when cookie_value is non-empty, so requests before login
		// go without it.
		if (AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")) {
			post.addHeader(new BasicHeader("Cookie", "ticket=" + AdvDataShare.cookie_value));
		}
		HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
		String result = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			// The body is logged with the status code to show the server's error text.
			Log.e(tag, "POST " + url + " 返回码:" + response.getStatusLine().getStatusCode() + " " + result);
			return "";
		}
		Log.e(tag, "POST " + url + " 返回:" + result);
		return result;
	}

	/** 本地软件的版本号(versionCode)，取不到时为0 */
	public static int getlocalApkSerNum(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 本地软件的版本名(versionName)，取不到时为"" */
	public static String getlocalApkSerName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for the basic package info, which is enough for the version code and
			// name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "取不到软件版本:" + e);
			return null;
		}
	}
}
