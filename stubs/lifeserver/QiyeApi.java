/*
 * Stand-in backend (lifeserver): a company's back office — its workers (the "employees" rows with its
 * qiye_id: list, add, edit, state, delete), its join details (name, licence, staff count, nature,
 * services; the Base64 licence picture is stored and served under /lifeService/), the natures
 * dictionary, and the orders of a company or of one worker, by status and paged, with the counts.
 */
package lifeserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class QiyeApi {
	/** Order statuses: 0 finished, 1 waiting, 2 cancelled or deleted, 3 in service, 4 waiting for the comment. */
	private static final String[] TABS = { "0", "1", "3", "4" };
	/** A worker number: letters, then a count. */
	private static final Pattern NUMBER = Pattern.compile("(\\D*)(\\d+)");

	static void register() throws Exception {
		Store.merge("seed-company.json");
		StubServer.route("/lifeServiceApi/listQiyeEmployeeManage", QiyeApi::workers);
		StubServer.route("/lifeServiceApi/delEmployee", QiyeApi::deleteWorker);
		StubServer.route("/lifeServiceApi/updateEmployeeState", QiyeApi::workerState);
		StubServer.route("/lifeServiceApi/addEmployee", QiyeApi::addWorker);
		StubServer.route("/lifeServiceApi//qiye/updateEmployeeJoinInfo", QiyeApi::updateWorker);
		StubServer.route("/lifeServiceApi/listNatureInfo", req -> Reply.json(Store.table("natures")));
		StubServer.route("/lifeServiceApi/qiye/getQiyeJoinInfo", QiyeApi::joinInfo);
		StubServer.route("/lifeServiceApi/qiye/updateJoinInfo", QiyeApi::updateJoinInfo);
		StubServer.route("/lifeServiceApi/getOrderByQiyeId", req -> orders(req, "qiye_id", req.param("qiye_id")));
		StubServer.route("/lifeServiceApi/getOrderByEmployeeId", req -> orders(req, "employee_id", req.param("employee_id")));
	}

	/** The company row of the id, or null. */
	static JsonObject qiye(String id) {
		return Store.first("qiyes", "qiye_id", id);
	}

	/** The services among found that the company offers (its service_id, "3,7"); all while it names none. */
	static JsonArray ofQiye(JsonArray found, String qiyeId) {
		JsonObject qiye = qiye(qiyeId);
		if (qiye == null || OrderApi.text(qiye, "service_id").isEmpty())
			return found;
		List<String> ids = Arrays.asList(OrderApi.text(qiye, "service_id").split(","));
		JsonArray offered = new JsonArray();
		for (JsonElement service : found)
			if (ids.contains(Store.text(service.getAsJsonObject(), "id")))
				offered.add(service);
		return offered;
	}

	/** EmployeeInfo[]: the company's workers as WorkerApi shows a worker, newest first, one page. */
	static Reply workers(Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : Store.find("employees", "qiye_id", req.param("qiye_id")))
			rows.add(WorkerApi.view(e.getAsJsonObject()));
		rows.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
		return Reply.json(OrderApi.page(rows, req));
	}

	/** {ret}: removes a worker of the signed-in company. */
	static Reply deleteWorker(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject worker = ownWorker(a, req.param("id"));
		if (worker == null)
			return Reply.ret("-1", "员工不存在");
		Store.table("employees").remove(worker);
		return Reply.ret("1", "删除成功");
	}

	/** {ret}: sets a worker's state, 0 paused, 1 free, 2 serving. */
	static Reply workerState(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject worker = ownWorker(a, req.param("id"));
		String state = req.param("state", "");
		if (worker == null || !Arrays.asList("0", "1", "2").contains(state))
			return Reply.ret("-1", "状态修改失败");
		worker.addProperty("state", state);
		return Reply.ret("1", "状态修改成功");
	}

	/** {ret, msg}: a new worker ("2") of the signed-in company, who signs in with phone and password. */
	static Reply addWorker(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		if (!"3".equals(a.type))
			return Reply.ret("-1", "只有商家可以添加员工");
		String phone = req.param("phone", "");
		if (phone.isEmpty() || req.param("password", "").isEmpty())
			return Reply.ret("-1", "请输入手机号和密码");
		if (Store.first("employees", "mobile", phone) != null)
			return Reply.ret("-1", "该手机号已被注册");
		int id = Store.nextId("employees", "id");
		JsonObject qiye = qiye(a.id);
		JsonObject w = new JsonObject();
		w.addProperty("id", id);
		w.addProperty("type", "2");
		w.addProperty("qiye_id", a.id);
		w.addProperty("qiye_name", qiye == null ? "" : OrderApi.text(qiye, "qiye_name"));
		w.addProperty("mobile", phone);
		w.addProperty("phone", phone);
		w.addProperty("password", req.param("password"));
		w.addProperty("number", nextNumber(a.id));
		w.addProperty("state", "1");
		w.addProperty("image", "");
		w.addProperty("price", "");
		w.addProperty("price_type", "");
		for (String key : new String[] { "sfc_image", "bxz_image", "zgz_image", "reserve1", "introduction",
				"home_province_name", "home_city_name", "home_region_name" })
			w.addProperty(key, "");
		for (String key : new String[] { "sfz_verify", "jkz_verify", "bxz_verify", "zgz_verify", "employee_verify",
				"credit_backup", "fuwu_count", "comment_count" })
			w.addProperty(key, "0");
		w.addProperty("score", 0);
		w.add("work_list", new JsonArray());
		w.addProperty("join_time", OrderApi.now());
		fill(w, req);
		Store.table("employees").add(w);
		return Reply.ret("1", "添加成功");
	}

	/**
	 * The company's next worker number: its workers' numbers are letters and a count ("HBS012"), so
	 * the next is those letters and the highest count plus one, as wide ("HBS013"). A company with no
	 * numbered worker yet starts as seed-workers.json numbers a company's workers: "QY", its id, "001".
	 */
	private static String nextNumber(String qiyeId) {
		String letters = "QY" + qiyeId, count = "000";
		for (JsonElement e : Store.find("employees", "qiye_id", qiyeId)) {
			Matcher m = NUMBER.matcher(OrderApi.text(e.getAsJsonObject(), "number"));
			if (m.matches() && Long.parseLong(m.group(2)) >= Long.parseLong(count)) {
				letters = m.group(1);
				count = m.group(2);
			}
		}
		return letters + String.format("%0" + count.length() + "d", Long.parseLong(count) + 1);
	}

	/** {ret}: saves the join form of a worker of the signed-in company. */
	static Reply updateWorker(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject worker = ownWorker(a, req.param("id"));
		if (worker == null)
			return Reply.ret("-1", "员工不存在");
		fill(worker, req);
		return Reply.ret("1", "修改成功");
	}

	/** The join form's fields (both the add and the edit form send them). */
	private static void fill(JsonObject w, Request req) {
		for (String[] f : new String[][] { { "name", "name" }, { "age", "age" }, { "sex", "sex" },
				{ "idCard", "id_card" }, { "workYear", "work_year" } })
			if (req.param(f[0]) != null)
				w.addProperty(f[1], req.param(f[0]));
		String service = req.param("serviceId");
		if (service != null) {
			JsonObject row = Store.first("services", "id", service);
			w.addProperty("service_id", service);
			w.addProperty("service_name", row == null ? "" : OrderApi.text(row, "service_name"));
		}
		for (String level : new String[] { "province", "city", "region" }) {
			String areaId = req.param(level + "Id");
			if (areaId == null)
				continue;
			JsonObject area = Store.first("areas", "area_id", areaId);
			// -1 (never chosen) and 0 ("其他") name no area.
			w.addProperty(level + "_id", area == null ? "" : areaId);
			w.addProperty(level + "_name", area == null ? "" : OrderApi.text(area, "area_name"));
		}
		String image = req.param("sfcImage", "");
		if (!image.isEmpty()) {
			String path = "upload/employee/sfz_" + Store.text(w, "id") + "_" + System.nanoTime() + ".png";
			Store.putImage(path, Base64.getMimeDecoder().decode(image));
			w.addProperty("sfc_image", path);
		}
	}

	/** QiyeInfo: the company's join details, with its nature's name; service_id "" while it names no services. */
	static Reply joinInfo(Request req) {
		JsonObject qiye = qiye(req.param("qiye_id"));
		if (qiye == null)
			return Reply.json(new JsonObject());
		JsonObject info = qiye.deepCopy();
		info.remove("password");
		info.addProperty("service_id", OrderApi.text(qiye, "service_id"));
		JsonObject nature = Store.first("natures", "natureId", Store.text(qiye, "nature_id"));
		if (nature != null)
			info.addProperty("nature_name", Store.text(nature, "natureName"));
		return Reply.json(info);
	}

	/** {ret}: saves the signed-in company's join details. */
	static Reply updateJoinInfo(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject qiye = "3".equals(a.type) ? qiye(a.id) : null;
		if (qiye == null || req.param("qiyeName", "").isEmpty()
				|| Store.first("natures", "natureId", req.param("natureId")) == null)
			return Reply.ret("-1", "修改失败");
		qiye.addProperty("qiye_name", req.param("qiyeName"));
		qiye.addProperty("nature_id", req.param("natureId"));
		qiye.addProperty("service_id", req.param("service_id", ""));
		qiye.addProperty("business_licence_number", req.param("businessLicenceNumber", ""));
		qiye.addProperty("employee_num", req.param("employeeNum", ""));
		String image = req.param("businessLicence", "");
		if (!image.isEmpty()) {
			String path = "upload/qiye/licence_" + a.id + "_" + System.nanoTime() + ".png";
			Store.putImage(path, Base64.getMimeDecoder().decode(image));
			qiye.addProperty("business_licence", path);
		}
		return Reply.ret("1", "修改成功");
	}

	/**
	 * {finish_num, not_finish_num, service_num, comment_num, list:[OrderInfo]}: the orders whose field
	 * equals value, in the tab of order_status (newest first, one page), and the count of each tab.
	 */
	static Reply orders(Request req, String field, String value) {
		String status = req.param("order_status", "0");
		int[] counts = new int[TABS.length];
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : Store.find("orders", field, value)) {
			JsonObject order = e.getAsJsonObject();
			String tab = tab(order);
			int i = Arrays.asList(TABS).indexOf(tab);
			if (i >= 0)
				counts[i]++;
			if (status.equals(tab))
				rows.add(listed(order));
		}
		rows.sort((a, b) -> Integer.compare(b.get("order_id").getAsInt(), a.get("order_id").getAsInt()));
		JsonObject o = new JsonObject();
		o.addProperty("finish_num", counts[0]);
		o.addProperty("not_finish_num", counts[1]);
		o.addProperty("service_num", counts[2]);
		o.addProperty("comment_num", counts[3]);
		o.add("list", OrderApi.page(rows, req));
		return Reply.json(o);
	}

	/** The tab an order shows in: its status, but an order in service that has its comment waits in tab 4. */
	private static String tab(JsonObject order) {
		String status = OrderApi.text(order, "order_status");
		if ("3".equals(status) && !OrderApi.text(order, "comment_id").isEmpty())
			return "4";
		return status;
	}

	/** A copy of the order for a list row: the comment, reply and appeal fields empty until they exist. */
	private static JsonObject listed(JsonObject order) {
		JsonObject row = order.deepCopy();
		for (String key : new String[] { "image", "comment_id", "comment_score", "comment_detail", "comment_imglist",
				"comment_createDate", "comment_updateDate", "reply_message", "apply_id" })
			row.addProperty(key, OrderApi.text(order, key));
		return row;
	}

	/** The worker of id if it belongs to the signed-in company, else null. */
	private static JsonObject ownWorker(Session.Account a, String id) {
		JsonObject worker = Store.first("employees", "id", id);
		return worker != null && "3".equals(a.type) && a.id.equals(Store.text(worker, "qiye_id")) ? worker : null;
	}
}
