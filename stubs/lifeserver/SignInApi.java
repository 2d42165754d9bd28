/*
 * Stand-in backend (lifeserver): sign-in, registration and password reset of the four kinds of account
 * (users "1", a company's workers "2" and independent workers "4" in employees, companies "3" in
 * qiyes), the SMS codes they use, the builder's user lookup (3gbuilder_Wap_new/getUserById), and the
 * plain stand-in for WeChat's token call (api.weixin.qq.com/sns/oauth2/access_token).
 */
package lifeserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SignInApi {
	private static final String TAG = "SignInApi";
	private static final SecureRandom random = new SecureRandom();
	/** At most one SMS a minute and five a day for a number. */
	private static final long SMS_INTERVAL = 60 * 1000L;
	private static final int SMS_PER_DAY = 5;

	static void register() throws Exception {
		Store.merge("seed-accounts.json");
		StubServer.route("/lifeServiceApi/loginUserInfo", SignInApi::loginUser);
		StubServer.route("/lifeServiceApi/loginQiyeInfo", SignInApi::loginQiye);
		StubServer.route("/lifeServiceApi/loginEmployeeInfo", SignInApi::loginEmployee);
		StubServer.route("/lifeServiceApi/sendSms", SignInApi::sendSms);
		StubServer.route("/lifeServiceApi/register", SignInApi::registerUser);
		StubServer.route("/lifeServiceApi/shopRegister", SignInApi::registerQiye);
		StubServer.route("/lifeServiceApi/employeeRegister", SignInApi::registerEmployee);
		// The app calls ".../lifeServiceApi//forget/forgetPassword", with the "//".
		StubServer.route("/lifeServiceApi//forget/forgetPassword", SignInApi::forgetPassword);
		StubServer.route("/lifeServiceApi/updateWxAndWbUserInfo", SignInApi::updateWxAndWb);
		StubServer.route("/3gbuilder_Wap_new/getUserById", req -> user(req.param("user_id")));
		StubServer.route("/sns/oauth2/access_token", SignInApi::wxAccessToken);
	}

	/** Household user: by username and password, or by wx_uid / wb_uid (a first sign-in makes an account without a name). */
	static Reply loginUser(Request req) {
		String wx = req.param("wx_uid"), wb = req.param("wb_uid");
		JsonObject user;
		if (wx != null && !wx.isEmpty()) {
			user = thirdPartyUser("wx_uid", wx);
		} else if (wb != null && !wb.isEmpty()) {
			user = thirdPartyUser("wb_uid", wb);
		} else {
			String name = req.param("username", "");
			// a third-party account without a name yet has username "": no sign-in by an empty name
			user = name.isEmpty() ? null : Store.first("users", "username", name);
			if (user == null)
				return Reply.ret("-2");
			if (!String.valueOf(req.param("password")).equals(Store.text(user, "password")))
				return Reply.ret("-3");
		}
		PointsApi.earn("1", Store.text(user, "id"), PointsApi.SIGN_IN, null);
		return signedIn("1", Store.text(user, "id"), user, Store.text(user, "image"), Store.text(user, "username"));
	}

	private static JsonObject thirdPartyUser(String field, String uid) {
		JsonObject user = Store.first("users", field, uid);
		if (user == null) {
			user = newUser("", "");
			user.addProperty(field, uid);
		}
		return user;
	}

	static Reply loginQiye(Request req) {
		JsonObject qiye = Store.first("qiyes", "username", req.param("username"));
		if (qiye == null)
			return Reply.ret("-2");
		if (!String.valueOf(req.param("password")).equals(Store.text(qiye, "password")))
			return Reply.ret("-3");
		return signedIn("3", Store.text(qiye, "qiye_id"), qiye, Store.text(qiye, "qiye_logo"), Store.text(qiye, "qiye_name"));
	}

	/** A company's worker ("2") or an independent one ("4"): the answer's type tells which; the app checks it. */
	static Reply loginEmployee(Request req) {
		JsonObject worker = Store.first("employees", "mobile", req.param("username"));
		if (worker == null)
			return Reply.ret("-2");
		if (!String.valueOf(req.param("password")).equals(Store.text(worker, "password")))
			return Reply.ret("-3");
		return signedIn(Store.text(worker, "type"), Store.text(worker, "id"), worker, Store.text(worker, "image"),
				Store.text(worker, "name"));
	}

	/** {ret 1, id, type, image, name, ticket}, with a session for the ticket. */
	private static Reply signedIn(String type, String id, JsonObject row, String image, String name) {
		Session.Account account = Session.account(type, id);
		if (account == null)
			account = Session.add(id, type, row);
		JsonObject o = ret("1", null);
		o.addProperty("id", id);
		o.addProperty("type", type);
		o.addProperty("image", image == null ? "" : image);
		o.addProperty("name", name == null ? "" : name);
		o.addProperty("ticket", Session.login(account));
		return Reply.json(o);
	}

	/** A new random six-digit code: ret 1 with the code, -2 within a minute of the last, -1 after five today, 0 without a number. */
	static Reply sendSms(Request req) {
		String phone = req.param("telphone", "").trim();
		if (phone.isEmpty())
			return Reply.ret("0");
		long now = System.currentTimeMillis();
		long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long last = 0;
		int today = 0;
		for (JsonElement e : Store.find("sms", "telphone", phone)) {
			long time = e.getAsJsonObject().get("time").getAsLong();
			last = Math.max(last, time);
			if (time >= dayStart)
				today++;
		}
		if (now - last < SMS_INTERVAL)
			return Reply.ret("-2");
		if (today >= SMS_PER_DAY)
			return Reply.ret("-1");
		String code = String.format("%06d", random.nextInt(1000000));
		JsonObject sms = new JsonObject();
		sms.addProperty("telphone", phone);
		sms.addProperty("code", code);
		sms.addProperty("time", now);
		Store.table("sms").add(sms);
		System.out.println(TAG + ": 短信验证码 " + phone + " -> " + code);
		JsonObject o = ret("1", null);
		o.addProperty("code", code);
		return Reply.json(o);
	}

	static Reply registerUser(Request req) {
		String mobile = req.param("mobile", "").trim();
		String password = req.param("password", "");
		if (mobile.isEmpty() || password.isEmpty())
			return Reply.ret("-1");
		if (Store.first("users", "username", mobile) != null)
			return Reply.ret("-2");
		newUser(mobile, password);
		return Reply.ret("1");
	}

	private static JsonObject newUser(String mobile, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(Store.nextId("users", "id")));
		user.addProperty("username", mobile);
		user.addProperty("mobile", mobile);
		user.addProperty("password", password);
		user.addProperty("realname", "");
		user.addProperty("email", "");
		user.addProperty("address", "");
		user.addProperty("image", "");
		Store.table("users").add(user);
		return user;
	}

	static Reply registerQiye(Request req) {
		String username = req.param("username", "").trim();
		String password = req.param("password", "");
		if (username.isEmpty() || password.isEmpty())
			return Reply.ret("-1");
		if (Store.first("qiyes", "username", username) != null)
			return Reply.ret("-2");
		JsonObject qiye = new JsonObject();
		qiye.addProperty("qiye_id", Store.nextId("qiyes", "qiye_id"));
		qiye.addProperty("username", username);
		qiye.addProperty("password", password);
		qiye.addProperty("qiye_name", "");
		qiye.addProperty("qiye_logo", "");
		qiye.addProperty("qiye_tuijian", Boolean.parseBoolean(req.param("qiyeTuijian")));
		qiye.addProperty("qiye_verify", Boolean.parseBoolean(req.param("qiyeVerify")));
		Store.table("qiyes").add(qiye);
		return Reply.ret("1");
	}

	/** An independent worker ("4"); a company's workers are added by their company. */
	static Reply registerEmployee(Request req) {
		String phone = req.param("phone", "").trim();
		String password = req.param("password", "");
		if (phone.isEmpty() || password.isEmpty())
			return Reply.ret("-1");
		if (Store.first("employees", "mobile", phone) != null)
			return Reply.ret("-2");
		JsonObject worker = new JsonObject();
		worker.addProperty("id", Store.nextId("employees", "id"));
		worker.addProperty("type", "4");
		worker.addProperty("mobile", phone);
		worker.addProperty("phone", phone);
		worker.addProperty("password", password);
		worker.addProperty("name", "");
		worker.addProperty("image", "");
		Store.table("employees").add(worker);
		return Reply.ret("1");
	}

	/** username, type (1-4) and newpasword: ret 1, else ret with the message "mst". */
	static Reply forgetPassword(Request req) {
		String username = req.param("username", "").trim();
		String type = req.param("type", "");
		String password = req.param("newpasword", "");
		JsonObject row = null;
		if (username.isEmpty()) {
			// a third-party account without a name yet has username ""
		} else if (type.equals("1")) {
			row = Store.first("users", "username", username);
		} else if (type.equals("3")) {
			row = Store.first("qiyes", "username", username);
		} else if (type.equals("2") || type.equals("4")) {
			row = Store.first("employees", "mobile", username);
			if (row != null && !type.equals(Store.text(row, "type")))
				row = null;
		}
		if (row == null)
			return Reply.json(ret("-2", "账号不存在"));
		if (password.isEmpty())
			return Reply.json(ret("-1", "新密码不能为空"));
		row.addProperty("password", password);
		return Reply.ret("1");
	}

	/** A third-party user adds the phone (its username) and a password; -2 when another account holds the phone. */
	static Reply updateWxAndWb(Request req) {
		Session.Account a = req.account();
		String username = req.param("username", "").trim();
		String password = req.param("password", "");
		if (a == null || !a.type.equals("1") || username.isEmpty() || password.isEmpty())
			return Reply.ret("-1");
		JsonObject holder = Store.first("users", "username", username);
		if (holder != null && holder != a.data)
			return Reply.ret("-2");
		a.data.addProperty("username", username);
		a.data.addProperty("mobile", username);
		a.data.addProperty("password", password);
		return Reply.ret("1");
	}

	/** A user's record, UserInfo {image, realname, mobile, email, address}; empty for an unknown user. */
	static Reply user(String id) {
		JsonObject user = Store.first("users", "id", id);
		if (user == null)
			return Reply.text(200, "");
		JsonObject o = new JsonObject();
		for (String field : new String[] { "image", "realname", "mobile", "email", "address" })
			o.addProperty(field, OrderApi.text(user, field));
		return Reply.json(o);
	}

	/**
	 * WeChat's token call: the code is "<account>_<random>" (the SDK stand-in makes it); the unionid is
	 * derived from the account part only, so one WeChat account always gives the same unionid.
	 */
	static Reply wxAccessToken(Request req) throws Exception {
		String code = req.param("code", "");
		int cut = code.lastIndexOf('_');
		JsonObject o = new JsonObject();
		if (cut <= 0) {
			o.addProperty("errcode", 40029);
			o.addProperty("errmsg", "invalid code");
			return Reply.json(o);
		}
		String account = code.substring(0, cut);
		o.addProperty("access_token", hex(random.nextLong()) + hex(random.nextLong()));
		o.addProperty("expires_in", 7200);
		o.addProperty("refresh_token", hex(random.nextLong()) + hex(random.nextLong()));
		o.addProperty("openid", "o" + digest(req.param("appid", "") + "/" + account).substring(0, 27));
		o.addProperty("scope", "snsapi_userinfo");
		o.addProperty("unionid", "u" + digest(account).substring(0, 27));
		return Reply.json(o);
	}

	private static String digest(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static String hex(long n) {
		return String.format("%016x", n);
	}

	private static JsonObject ret(String ret, String mst) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ret);
		if (mst != null)
			o.addProperty("mst", mst);
		return o;
	}
}
