/*
 * Stand-in backend (lifeserver): finding and booking a worker — a service's workers in a city with the
 * filter's bounds (listEmployee), one worker with the company, service and today's work day
 * (getEmployeeById), a worker's comments (findCommentInterface) and a household user's new order
 * (addOrder). Its starting data is seed-workers.json (workers, their comments, two companies, and a
 * household user with two saved addresses for the booking test).
 */
package lifeserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

class WorkerApi {
	private static final String TAG = "WorkerApi";
	/** Texts the app reads from every worker with equals(), so a worker without them gets "". */
	private static final String[] TEXTS = { "image", "name", "state", "price", "service_id", "service_name", "sfz_verify",
			"credit_backup", "province_name", "city_name", "region_name", "home_province_name", "home_city_name",
			"home_region_name", "age", "work_year", "fuwu_count", "comment_count", "qiye_id" };
	/** Order states that are not yet finished: waiting for the worker, in service. */
	private static final List<String> UNFINISHED = Arrays.asList("1", "3");

	static void register() throws Exception {
		Store.merge("seed-workers.json");
		// A comment's photos are one comma-separated text; each of the seed's is served as a placeholder.
		for (JsonElement e : Store.table("comments")) {
			String photos = Store.text(e.getAsJsonObject(), "comment_imglist");
			if (photos != null && !photos.isEmpty())
				for (String path : photos.split(","))
					if (Store.image(path) == null)
						Store.putImage(path, Store.placeholderPng(path));
		}
		StubServer.route("/lifeServiceApi/listEmployee", WorkerApi::listEmployee);
		StubServer.route("/lifeServiceApi/getEmployeeById", WorkerApi::employeeById);
		StubServer.route("/lifeServiceApi/findCommentInterface", WorkerApi::comments);
		StubServer.route("/lifeServiceApi/addOrder", WorkerApi::addOrder);
	}

	/**
	 * EmployeeInfo[]: the workers of service_id (in city_name when given) within the bounds given
	 * (fromeAge/toAge, fromWorkYear/toWorkYear, fromPrice/toPrice; sfzVerify, creditBackup), page pageNo.
	 */
	static Reply listEmployee(Request req) {
		String city = req.param("city_name", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : Store.find("employees", "service_id", req.param("service_id"))) {
			JsonObject row = e.getAsJsonObject();
			if (!city.isEmpty() && !city.equals(area(row, "city")))
				continue;
			if (!within(row, "age", req.param("fromeAge"), req.param("toAge"))
					|| !within(row, "work_year", req.param("fromWorkYear"), req.param("toWorkYear"))
					|| !within(row, "price", req.param("fromPrice"), req.param("toPrice"))
					|| !matches(row, "sfz_verify", req.param("sfzVerify"))
					|| !matches(row, "credit_backup", req.param("creditBackup")))
				continue;
			found.add(view(row));
		}
		return Reply.json(OrderApi.page(found, req));
	}

	/**
	 * EmployeeInfo: the worker with company, service name, service_info and work_day (today is one of
	 * its work_week days); a worker without service hours of its own has the service line's
	 * (table service_line). "null" for an unknown id.
	 */
	static Reply employeeById(Request req) {
		JsonObject row = Store.first("employees", "id", req.param("employee_id"));
		if (row == null)
			return Reply.json(JsonNull.INSTANCE);
		JsonObject emp = view(row);
		JsonObject hours = row;
		if (!row.has("service_info") && Store.table("service_line").size() > 0) {
			hours = Store.table("service_line").get(0).getAsJsonObject();
			JsonObject info = new JsonObject();
			for (String field : new String[] { "service_begin_time", "service_end_time", "service_tip" })
				info.addProperty(field, Store.text(hours, field));
			emp.add("service_info", info);
		}
		String week = Store.text(hours, "work_week");
		String today = String.valueOf(LocalDate.now().getDayOfWeek().getValue());
		emp.addProperty("work_day", week != null && Arrays.asList(week.split(",")).contains(today));
		return Reply.json(emp);
	}

	/** CommentInfo[]: the comments of employee_id (or good_id), newest first, page pageNo. */
	static Reply comments(Request req) {
		boolean good = req.param("employee_id") == null;
		JsonArray all = good ? Store.find("comments", "good_id", req.param("good_id"))
				: Store.find("comments", "employee_id", req.param("employee_id"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : all)
			rows.add(e.getAsJsonObject());
		rows.sort((a, b) -> String.valueOf(Store.text(b, "comment_createDate"))
				.compareTo(String.valueOf(Store.text(a, "comment_createDate"))));
		return Reply.json(OrderApi.page(rows, req));
	}

	/**
	 * A new order of the signed-in user for employeeId: {ret 1}; {ret -2} while the user holds an
	 * order waiting or in service; {ret -1} for an unknown worker.
	 */
	static Reply addOrder(Request req) {
		Session.Account account = req.account();
		if (account == null)
			return Reply.notLoggedIn();
		JsonObject emp = Store.first("employees", "id", req.param("employeeId"));
		if (emp == null)
			return Reply.ret("-1");
		for (JsonElement e : Store.find("orders", "user_id", account.id))
			if (UNFINISHED.contains(Store.text(e.getAsJsonObject(), "order_status")))
				return Reply.ret("-2");
		JsonObject worker = view(emp);
		int id = Store.nextId("orders", "order_id");
		String now = OrderApi.now();
		JsonObject order = new JsonObject();
		order.addProperty("order_id", id);
		order.addProperty("user_id", account.id);
		order.addProperty("order_user_id", account.id);
		order.addProperty("employee_id", emp.get("id").getAsInt());
		order.addProperty("qiye_id", Store.text(worker, "qiye_id"));
		order.addProperty("order_qiye_id", Store.text(worker, "qiye_id"));
		order.addProperty("status", "1");
		order.addProperty("order_status", "1");
		order.addProperty("order_num", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
		order.addProperty("order_type", req.param("orderType", "0"));
		order.addProperty("order_good_total_num", req.intParam("orderGoodTotalNum", 1));
		order.addProperty("order_total_price", req.param("orderTotalPrice", ""));
		order.addProperty("receive_person", req.param("receivePerson", ""));
		order.addProperty("receive_phone", req.param("receivePhone", ""));
		order.addProperty("receive_address", req.param("receiveAddress", ""));
		order.addProperty("username", req.param("receivePerson", ""));
		order.addProperty("mobile", req.param("receivePhone", ""));
		order.addProperty("buyer_message", req.param("buyerMessage", ""));
		order.addProperty("reservation_time", req.param("reservationTime", ""));
		order.addProperty("order_createDate", now);
		order.addProperty("order_updateDate", now);
		order.addProperty("order_delete_status", "0");
		order.addProperty("payment_status", false);
		for (String field : new String[] { "name", "image", "service_name", "service_id", "price", "age", "huji",
				"fuwu_count", "province_name", "city_name", "region_name", "home_province_name", "home_city_name",
				"home_region_name", "qiye_name" })
			order.addProperty(field, Store.text(worker, field) == null ? "" : Store.text(worker, field));
		order.addProperty("score", Store.text(worker, "score"));
		order.addProperty("phone", Store.text(worker, "mobile"));
		Store.table("orders").add(order);
		PointsApi.earn(account.type, account.id, PointsApi.ORDER, String.valueOf(id));
		System.out.println(TAG + ": " + account.id + " 预约 " + Store.text(worker, "name") + ", 订单 " + id);
		return Reply.ret("1");
	}

	/**
	 * The worker as the app reads it: a copy of the row without the password, with the service's
	 * name, the area names of its ids, the company's name, logo, phone and address, and "" for the
	 * texts the row lacks.
	 */
	static JsonObject view(JsonObject row) {
		JsonObject emp = row.deepCopy();
		emp.remove("password");
		JsonObject service = Store.first("services", "id", Store.text(row, "service_id"));
		if (service != null)
			emp.addProperty("service_name", Store.text(service, "service_name"));
		for (String level : new String[] { "province", "city", "region" })
			emp.addProperty(level + "_name", area(row, level));
		JsonObject qiye = Store.first("qiyes", "qiye_id", Store.text(row, "qiye_id"));
		if (qiye != null) {
			emp.addProperty("qiye_name", Store.text(qiye, "qiye_name"));
			emp.addProperty("qiye_logo", Store.text(qiye, "qiye_logo"));
			emp.addProperty("qiye_phone", Store.text(qiye, "qiye_phone"));
			emp.addProperty("qiye_address", Store.text(qiye, "qiye_address"));
		}
		if (!emp.has("score") || emp.get("score").isJsonNull())
			emp.addProperty("score", 0);
		for (String field : TEXTS)
			if (Store.text(emp, field) == null)
				emp.addProperty(field, "");
		return emp;
	}

	/** The name of the row's province / city / region: from the areas by its id, else the name it keeps. */
	private static String area(JsonObject row, String level) {
		JsonObject area = Store.first("areas", "area_id", Store.text(row, level + "_id"));
		if (area != null)
			return Store.text(area, "area_name");
		String name = Store.text(row, level + "_name");
		return name == null ? "" : name;
	}

	/** The row's number field is within the bounds given (an empty bound is open); a row without it is not. */
	private static boolean within(JsonObject row, String field, String from, String to) {
		boolean hasFrom = from != null && !from.trim().isEmpty();
		boolean hasTo = to != null && !to.trim().isEmpty();
		if (!hasFrom && !hasTo)
			return true;
		try {
			double value = Double.parseDouble(Store.text(row, field).trim());
			return (!hasFrom || value >= Double.parseDouble(from.trim())) && (!hasTo || value <= Double.parseDouble(to.trim()));
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean matches(JsonObject row, String field, String value) {
		return value == null || value.isEmpty() || value.equals(Store.text(row, field));
	}
}
