/*
 * Stand-in backend (lifeserver): the update server — the newest version of an app and its package.
 * The package is a generated body of the size the data gives, sent with its Content-Length so the
 * app's progress dialog can count.
 */
package lifeserver;

import com.google.gson.JsonObject;

class UpdateApi {
	private static final String APK = "/3gbuilder/apk/";

	static void register() {
		StubServer.route("/3gbuilder_Wap_new/getAppInfo", UpdateApi::appInfo);
		StubServer.prefix(APK, UpdateApi::apk);
	}

	/** {app_id, appVersion, appDownloadPath, appDes, appSize} of app_id. */
	static Reply appInfo(Request req) {
		JsonObject app = Store.first("apps", "app_id", req.param("app_id"));
		return app == null ? Reply.notFound() : Reply.json(app);
	}

	/** /3gbuilder/apk/<appDownloadPath>: appSize bytes. */
	static Reply apk(Request req) {
		String name = req.path.substring(APK.length());
		JsonObject app = Store.first("apps", "appDownloadPath", name);
		if (app == null)
			return Reply.notFound();
		byte[] bytes = new byte[app.get("appSize").getAsInt()];
		int seed = name.hashCode();
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (seed + i * 31);
		return Reply.bytes("application/vnd.android.package-archive", bytes);
	}
}
