/*
 * Stand-in backend (lifeserver): the account centre and the settings — a household user's profile
 * (getUserByUserId, updateUserInfo with its Base64 picture), a company's record (findQiyeInfoById), the
 * password changes of users, companies and workers, the app's share text (appcenter/share), the system
 * notices with each account's unread count (getUnReadSysMsgNum, sysMsgList), the users' messages to the
 * service (addMessageInterface) and the lottery page (app/lottery/turntable).
 */
package lifeserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserApi {
	private static final String TAG = "UserApi";
	private static final String IMAGE_BASE = "https://service.example/lifeService/";

	static void register() throws Exception {
		Store.merge("seed-user.json");
		StubServer.route("/lifeServiceApi/getUserByUserId", req -> SignInApi.user(req.param("userId")));
		StubServer.route("/lifeServiceApi/updateUserInfo", UserApi::updateUserInfo);
		StubServer.route("/lifeServiceApi/findQiyeInfoById", UserApi::qiyeById);
		StubServer.route("/lifeServiceApi/updatePassWord", UserApi::updateUserPassword);
		StubServer.route("/lifeServiceApi/updateQiyePwd", UserApi::updateQiyePassword);
		StubServer.route("/lifeServiceApi/employee/updatePwd", UserApi::updateEmployeePassword);
		StubServer.route("/lifeServiceApi/appcenter/share", UserApi::share);
		StubServer.route("/lifeServiceApi/getUnReadSysMsgNum", UserApi::unreadNotices);
		StubServer.route("/lifeServiceApi/sysMsgList", UserApi::notices);
		StubServer.route("/lifeServiceApi/addMessageInterface", UserApi::addMessage);
		StubServer.route("/lifeServiceApi/app/lottery/turntable", UserApi::lottery);
	}

	/**
	 * The signed-in user's own profile: email, mobile, address, realname, and image (a Base64 PNG, stored
	 * and served under /lifeService/). {ret, image, msg}: ret 1 with the picture's path, -1 with a message.
	 */
	static Reply updateUserInfo(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject user = Store.first("users", "id", req.param("userId"));
		if (user == null || !a.type.equals("1") || user != a.data)
			return result("-1", "", "只能修改自己的资料");
		String image = req.param("image");
		if (image != null && !image.isEmpty()) {
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(image);
			} catch (IllegalArgumentException e) {
				return result("-1", OrderApi.text(user, "image"), "头像格式不正确");
			}
			String path = "upload/user/" + OrderApi.text(user, "id") + "_" + System.currentTimeMillis() + ".png";
			Store.putImage(path, bytes);
			user.addProperty("image", path);
		}
		for (String field : new String[] { "email", "mobile", "address", "realname" })
			if (req.param(field) != null)
				user.addProperty(field, req.param(field));
		return result("1", OrderApi.text(user, "image"), null);
	}

	/** QiyeInfo of qiyeId, without its password; empty for an unknown company. */
	static Reply qiyeById(Request req) {
		JsonObject qiye = Store.first("qiyes", "qiye_id", req.param("qiyeId"));
		if (qiye == null)
			return Reply.text(200, "");
		JsonObject o = qiye.deepCopy();
		o.remove("password");
		return Reply.json(o);
	}

	/** userId, oldPwd, newPwd of the signed-in user: ret 1; -2 for a wrong old password; -6 when the new one is the old. */
	static Reply updateUserPassword(Request req) {
		return changePassword(req, "1", Store.first("users", "id", req.param("userId")), req.param("oldPwd"),
				req.param("newPwd"));
	}

	/** qiyeId and password of the signed-in company (the app sends no old password): ret 1, or -6. */
	static Reply updateQiyePassword(Request req) {
		return changePassword(req, "3", Store.first("qiyes", "qiye_id", req.param("qiyeId")), null,
				req.param("password"));
	}

	/** id, oldPwd, newPwd of the signed-in worker (a company's or an independent one): ret 1, -2 or -6. */
	static Reply updateEmployeePassword(Request req) {
		JsonObject worker = Store.first("employees", "id", req.param("id"));
		String type = worker == null ? "2" : OrderApi.text(worker, "type");
		return changePassword(req, type, worker, req.param("oldPwd"), req.param("newPwd"));
	}

	/** The account's own row only; a null old password is not checked. */
	private static Reply changePassword(Request req, String type, JsonObject row, String oldPwd, String newPwd) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		if (row == null || !a.type.equals(type) || row != a.data || newPwd == null || newPwd.isEmpty())
			return result("-1", null, "修改失败");
		String current = OrderApi.text(row, "password");
		if (oldPwd != null && !oldPwd.equals(current))
			return result("-2", null, "原密码不正确");
		if (newPwd.equals(current))
			return result("-6", null, "新旧密码不能相同");
		row.addProperty("password", newPwd);
		return result("1", null, null);
	}

	/** {ret 1, data {share_url, intro, app_logo}}: the share text of the app for the platform "type". */
	static Reply share(Request req) {
		if (req.account() == null)
			return Reply.notLoggedIn();
		JsonObject app = Store.first("shares", "type", req.param("type", "android"));
		if (app == null)
			return result("0", null, "暂无分享信息");
		JsonObject data = new JsonObject();
		data.addProperty("share_url", OrderApi.text(app, "share_url"));
		data.addProperty("intro", OrderApi.text(app, "intro"));
		String logo = OrderApi.text(app, "app_logo");
		data.addProperty("app_logo", logo.isEmpty() ? "" : IMAGE_BASE + logo);
		JsonObject o = ret("1", null, null);
		o.add("data", data);
		return Reply.json(o);
	}

	/** {ret 1, sysNum}: how many system notices the signed-in account has not listed yet. */
	static Reply unreadNotices(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		int unread = 0;
		for (JsonElement e : Store.table("sys_messages"))
			if (!isRead(a, Store.text(e.getAsJsonObject(), "id")))
				unread++;
		JsonObject o = ret("1", null, null);
		o.addProperty("sysNum", unread);
		return Reply.json(o);
	}

	/** MyMessage[] {id, push_title, push_content, create_time}, newest first, page pageNo (from 0) of pageSize; listed ones count as read. */
	static Reply notices(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : Store.table("sys_messages"))
			all.add(e.getAsJsonObject());
		all.sort((x, y) -> OrderApi.text(y, "create_time").compareTo(OrderApi.text(x, "create_time")));
		JsonArray found = new JsonArray();
		for (JsonElement e : OrderApi.page(all, req)) {
			JsonObject m = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			for (String field : new String[] { "id", "push_title", "push_content", "create_time" })
				o.addProperty(field, OrderApi.text(m, field));
			found.add(o);
			if (!isRead(a, OrderApi.text(m, "id"))) {
				JsonObject read = new JsonObject();
				read.addProperty("msg_id", OrderApi.text(m, "id"));
				read.addProperty("account", a.type + ":" + a.id);
				Store.table("sys_message_reads").add(read);
			}
		}
		return Reply.json(found);
	}

	private static boolean isRead(Session.Account a, String msgId) {
		for (JsonElement e : Store.find("sys_message_reads", "msg_id", msgId))
			if ((a.type + ":" + a.id).equals(Store.text(e.getAsJsonObject(), "account")))
				return true;
		return false;
	}

	/** A signed-in account's message (userId, messageTitle, messageDetail, mobile): ret 1, or 0. */
	static Reply addMessage(Request req) {
		Session.Account a = req.account();
		String title = req.param("messageTitle", "").trim(), detail = req.param("messageDetail", "").trim();
		if (a == null || title.isEmpty() || detail.isEmpty())
			return result("0", null, a == null ? "未登录" : "标题和内容不能为空");
		JsonObject m = new JsonObject();
		m.addProperty("id", Store.nextId("messages", "id"));
		m.addProperty("user_id", a.id);
		m.addProperty("user_type", a.type);
		m.addProperty("title", title);
		m.addProperty("detail", detail);
		m.addProperty("mobile", req.param("mobile", ""));
		m.addProperty("create_time", OrderApi.now());
		Store.table("messages").add(m);
		System.out.println(TAG + ": 留言 " + m);
		return result("1", null, null);
	}

	/** The lottery as a plain page for the ticket's account. */
	static Reply lottery(Request req) {
		Session.Account a = Session.byTicket(req.param("ticket"));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>幸运大转盘</title></head><body>");
		html.append("<h2>幸运大转盘</h2>");
		if (a == null) {
			html.append("<p>请先登录</p>");
		} else {
			String name = OrderApi.text(a.data, "realname");
			if (name.isEmpty())
				name = OrderApi.text(a.data, "username");
			html.append("<p>").append(name).append("，欢迎参加每日抽奖</p>");
		}
		html.append("</body></html>");
		return Reply.bytes("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply result(String ret, String image, String msg) {
		return Reply.json(ret(ret, image, msg));
	}

	private static JsonObject ret(String ret, String image, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ret);
		if (image != null)
			o.addProperty("image", image);
		if (msg != null)
			o.addProperty("msg", msg);
		return o;
	}
}
