/*
 * Stand-in backend (lifeserver): a household user's orders and what follows them — the orders by
 * status with their counts and the customer service line's hours (findOrderInterface), one order
 * (getOrderDetail), status changes (updateOrderInterface: the user's cancel 2, a worker's or company's
 * accept 3, a company's delete 2), confirming the service with a score (addCommentInterface) and the
 * comment's text and photos (updateComment), the user's comments (findPageCommentByUserId), and the
 * user's favourites (findCollectInterface, delCollectInterface; ContentApi's addCollectInterface keeps
 * them). Orders are the rows of WorkerApi's addOrder; their starting data is seed-orders.json.
 */
package lifeserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OrderApi {
	private static final String TAG = "OrderApi";
	private static final String FINISHED = "0";
	private static final String WAITING = "1";
	private static final String CANCELLED = "2";
	private static final String IN_SERVICE = "3";
	/** The worker's fields that the list rows show live rather than as booked: its counts. */
	private static final String[] LIVE = { "fuwu_count", "score" };

	static void register() throws Exception {
		Store.merge("seed-orders.json");
		StubServer.route("/lifeServiceApi/findOrderInterface", OrderApi::orders);
		StubServer.route("/lifeServiceApi/getOrderDetail", OrderApi::detail);
		StubServer.route("/lifeServiceApi/updateOrderInterface", OrderApi::updateStatus);
		StubServer.route("/lifeServiceApi/addCommentInterface", OrderApi::addComment);
		StubServer.route("/lifeServiceApi/updateComment", OrderApi::updateComment);
		StubServer.route("/lifeServiceApi/findPageCommentByUserId", OrderApi::myComments);
		StubServer.route("/lifeServiceApi/findCollectInterface", OrderApi::collects);
		StubServer.route("/lifeServiceApi/delCollectInterface", OrderApi::deleteCollects);
		ReceiverApi.register();
	}

	/**
	 * {data: OrderInfo[], finish_num, pend_num, comment_num, service_info, work_day}: the signed-in
	 * user's orders of orderType in orderStatus (all when absent), newest first, page pageNo; the counts
	 * of finished, waiting and confirmed-but-not-yet-commented orders; the service line's hours and
	 * whether it answers today. Not signed in: data is the not-logged-in body.
	 */
	static Reply orders(Request req) {
		JsonObject o = new JsonObject();
		Session.Account a = req.account();
		if (a == null || !"1".equals(a.type)) {
			o.add("data", Reply.notLoggedInBody());
		} else {
			String status = req.param("orderStatus", "");
			String type = req.param("orderType", "");
			int finished = 0, waiting = 0, toComment = 0;
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject order : ordersOf(a)) {
				String s = text(order, "order_status");
				if (FINISHED.equals(s))
					finished++;
				else if (WAITING.equals(s))
					waiting++;
				else if (IN_SERVICE.equals(s) && !text(order, "comment_id").isEmpty())
					toComment++;
				if ((status.isEmpty() || status.equals(s)) && (type.isEmpty() || type.equals(text(order, "order_type"))))
					rows.add(listed(order));
			}
			rows.sort((x, y) -> Integer.compare(y.get("order_id").getAsInt(), x.get("order_id").getAsInt()));
			o.add("data", page(rows, req));
			o.addProperty("finish_num", finished);
			o.addProperty("pend_num", waiting);
			o.addProperty("comment_num", toComment);
		}
		JsonObject line = Store.table("service_line").size() == 0 ? new JsonObject()
				: Store.table("service_line").get(0).getAsJsonObject();
		JsonObject info = new JsonObject();
		for (String field : new String[] { "service_begin_time", "service_end_time", "service_tip" })
			info.addProperty(field, text(line, field));
		o.add("service_info", info);
		String today = String.valueOf(LocalDate.now().getDayOfWeek().getValue());
		o.addProperty("work_day", Arrays.asList(text(line, "work_week").split(",")).contains(today));
		return Reply.json(o);
	}

	/** OrderInfo: the signed-in user's order orderId with its contact, times and comment; "" for another's. */
	static Reply detail(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject order = Store.first("orders", "order_id", req.param("orderId"));
		if (order == null || !ownOrder(a, order))
			return Reply.text(200, "");
		return Reply.json(listed(order));
	}

	/**
	 * Sets order orderId to orderStatus: 2 (cancel, delete) by its user, worker or company; 3 (accept)
	 * by its worker or company while it waits, {ret -2} while that worker has an order in service.
	 * {ret 1} done, {ret 0} not allowed.
	 */
	static Reply updateStatus(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject order = Store.first("orders", "order_id", req.param("orderId"));
		String status = req.param("orderStatus", "");
		if (order == null)
			return Reply.ret("0");
		boolean user = ownOrder(a, order);
		boolean worker = ("2".equals(a.type) || "4".equals(a.type)) && a.id.equals(text(order, "employee_id"));
		boolean qiye = "3".equals(a.type) && a.id.equals(text(order, "qiye_id"));
		if (CANCELLED.equals(status)) {
			if (!user && !worker && !qiye)
				return Reply.ret("0");
		} else if (IN_SERVICE.equals(status)) {
			if ((!worker && !qiye) || !WAITING.equals(text(order, "order_status")))
				return Reply.ret("0");
			for (JsonElement e : Store.find("orders", "employee_id", text(order, "employee_id"))) {
				JsonObject other = e.getAsJsonObject();
				if (IN_SERVICE.equals(text(other, "order_status")) && text(other, "comment_id").isEmpty())
					return Reply.ret("-2");
			}
		} else {
			return Reply.ret("0");
		}
		setStatus(order, status);
		order.addProperty("order_updateDate", now());
		System.out.println(TAG + ": 订单 " + text(order, "order_id") + " -> " + status);
		return Reply.ret("1");
	}

	/**
	 * Confirms the signed-in user's order orderId, in service, with commentScore (0-5): the order gets
	 * its comment (commentDetail may be empty until updateComment), and its worker one more service,
	 * one more comment and the new average score. {ret 1}, or {ret 0} for another's, a waiting or an
	 * already confirmed order.
	 */
	static Reply addComment(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject order = Store.first("orders", "order_id", req.param("orderId"));
		if (order == null || !ownOrder(a, order) || !IN_SERVICE.equals(text(order, "order_status"))
				|| !text(order, "comment_id").isEmpty())
			return Reply.ret("0");
		int score = Math.max(0, Math.min(5, req.intParam("commentScore", 0)));
		String detail = req.param("commentDetail", "");
		int id = Store.nextId("comments", "comment_id");
		String now = now();
		JsonObject comment = new JsonObject();
		comment.addProperty("comment_id", id);
		comment.addProperty("order_id", order.get("order_id").getAsInt());
		comment.addProperty("employee_id", text(order, "employee_id"));
		comment.addProperty("user_id", a.id);
		String realname = text(a.data, "realname");
		comment.addProperty("username", realname.isEmpty() ? text(a.data, "username") : realname);
		comment.addProperty("phone", text(a.data, "mobile"));
		comment.addProperty("name", text(order, "name"));
		comment.addProperty("service_name", text(order, "service_name"));
		comment.addProperty("order_total_price", text(order, "order_total_price"));
		comment.addProperty("comment_score", String.valueOf(score));
		comment.addProperty("comment_detail", detail);
		comment.addProperty("comment_imglist", "");
		comment.addProperty("comment_createDate", now);
		comment.addProperty("comment_updateDate", "");
		Store.table("comments").add(comment);
		order.addProperty("comment_id", String.valueOf(id));
		order.addProperty("comment_score", String.valueOf(score));
		order.addProperty("reserve2", String.valueOf(score));
		order.addProperty("comment_detail", detail);
		order.addProperty("comment_imglist", "");
		order.addProperty("comment_createDate", now);
		order.addProperty("comment_updateDate", "");
		JsonObject worker = Store.first("employees", "id", text(order, "employee_id"));
		if (worker != null) {
			int comments = number(worker, "comment_count");
			int average = Math.round((number(worker, "score") * comments + score) / (float) (comments + 1));
			worker.addProperty("comment_count", String.valueOf(comments + 1));
			worker.addProperty("fuwu_count", String.valueOf(number(worker, "fuwu_count") + 1));
			worker.addProperty("score", average);
		}
		System.out.println(TAG + ": 订单 " + text(order, "order_id") + " 确认, " + score + " 星");
		return Reply.ret("1");
	}

	/**
	 * The signed-in user's comment commentId gets commentDetail and the photos of imgList (Base64
	 * images, comma-joined), stored under /lifeService/upload/comment/; its order is then finished.
	 * {ret 1}, or {ret 0} for another's comment or an empty text.
	 */
	static Reply updateComment(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject comment = Store.first("comments", "comment_id", req.param("commentId"));
		String detail = req.param("commentDetail", "").trim();
		if (comment == null || !"1".equals(a.type) || !a.id.equals(text(comment, "user_id")) || detail.isEmpty())
			return Reply.ret("0");
		List<String> paths = new ArrayList<String>();
		String images = req.param("imgList", "");
		for (String image : images.isEmpty() ? new String[0] : images.split(",")) {
			String path = "upload/comment/c" + text(comment, "comment_id") + "_" + (paths.size() + 1) + "_"
					+ System.nanoTime() + ".png";
			Store.putImage(path, Base64.getMimeDecoder().decode(image));
			paths.add(path);
		}
		String now = now();
		JsonObject order = Store.first("orders", "order_id", text(comment, "order_id"));
		for (JsonObject row : order == null ? new JsonObject[] { comment } : new JsonObject[] { comment, order }) {
			row.addProperty("comment_detail", detail);
			row.addProperty("comment_imglist", String.join(",", paths));
			row.addProperty("comment_updateDate", now);
		}
		if (order != null)
			setStatus(order, FINISHED);
		System.out.println(TAG + ": 评论 " + text(comment, "comment_id") + " 追加, " + paths.size() + " 张图");
		return Reply.ret("1");
	}

	/** CommentInfo[]: the signed-in user's comments, newest first, page pageNo. */
	static Reply myComments(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if ("1".equals(a.type))
			for (JsonElement e : Store.find("comments", "user_id", a.id))
				rows.add(e.getAsJsonObject());
		rows.sort((x, y) -> Integer.compare(y.get("comment_id").getAsInt(), x.get("comment_id").getAsInt()));
		return Reply.json(page(rows, req));
	}

	/**
	 * The signed-in account's favourites of collectType, newest first, page pageNo, each the kept
	 * thing with its collect_id: 0 EmployeeInfo, 1 ContentInfo (with collect_createDate), 2 GoodInfo.
	 */
	static Reply collects(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		String type = req.param("collectType", "0");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : collectsOf(a)) {
			if (!type.equals(text(c, "collectType")))
				continue;
			String info = text(c, "collectInfoId");
			JsonObject kept = "0".equals(type) ? Store.first("employees", "id", info)
					: "1".equals(type) ? Store.first("contents", "content_id", info) : Store.first("goods", "good_id", info);
			if (kept == null)
				continue;
			JsonObject row = kept.deepCopy();
			row.remove("password");
			if ("0".equals(type)) {
				JsonObject service = Store.first("services", "id", text(kept, "service_id"));
				row.addProperty("service_name", service == null ? text(kept, "service_name") : text(service, "service_name"));
				row.addProperty("state", text(kept, "state"));
				row.addProperty("image", text(kept, "image"));
			}
			row.addProperty("collect_id", c.get("collect_id").getAsInt());
			row.addProperty("collect_createDate", text(c, "collect_createDate"));
			rows.add(row);
		}
		rows.sort((x, y) -> Integer.compare(y.get("collect_id").getAsInt(), x.get("collect_id").getAsInt()));
		return Reply.json(page(rows, req));
	}

	/** Removes the signed-in account's favourites collectId ("7,9"): {ret 1}, or {ret 0} when none was its. */
	static Reply deleteCollects(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		List<String> ids = Arrays.asList(req.param("collectId", "").split(","));
		List<JsonObject> own = collectsOf(a);
		int removed = 0;
		for (Iterator<JsonElement> it = Store.table("collects").iterator(); it.hasNext();) {
			JsonObject c = it.next().getAsJsonObject();
			if (own.contains(c) && ids.contains(text(c, "collect_id"))) {
				it.remove();
				removed++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("ret", removed > 0 ? "1" : "0");
		o.addProperty("showMessage", removed > 0 ? "删除成功" : "删除失败");
		return Reply.json(o);
	}

	private static List<JsonObject> ordersOf(Session.Account a) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : Store.find("orders", "user_id", a.id))
			rows.add(e.getAsJsonObject());
		return rows;
	}

	private static boolean ownOrder(Session.Account a, JsonObject order) {
		return "1".equals(a.type) && a.id.equals(text(order, "user_id"));
	}

	private static List<JsonObject> collectsOf(Session.Account a) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : Store.find("collects", "collectUserId", a.id)) {
			JsonObject c = e.getAsJsonObject();
			String type = text(c, "collectUserType");
			if (type.isEmpty() || type.equals(a.type))
				rows.add(c);
		}
		return rows;
	}

	/**
	 * An order as the list rows read it: its fields, the worker's live counts, its stars (reserve2,
	 * "0" before the confirmation) and "" for the texts the rows compare.
	 */
	private static JsonObject listed(JsonObject order) {
		JsonObject row = order.deepCopy();
		JsonObject worker = Store.first("employees", "id", text(order, "employee_id"));
		if (worker != null)
			for (String field : LIVE)
				if (worker.has(field))
					row.addProperty(field, text(worker, field));
		if (text(row, "reserve2").isEmpty())
			row.addProperty("reserve2", text(order, "comment_score").isEmpty() ? "0" : text(order, "comment_score"));
		for (String field : new String[] { "image", "comment_id", "comment_detail", "comment_imglist", "comment_createDate",
				"comment_updateDate" })
			row.addProperty(field, text(order, field));
		return row;
	}

	private static void setStatus(JsonObject order, String status) {
		order.addProperty("order_status", status);
		order.addProperty("status", status);
	}

	/** Rows pageNo (from 0) of pageSize. */
	static JsonArray page(List<? extends JsonElement> rows, Request req) {
		int size = req.intParam("pageSize", 10);
		int from = req.intParam("pageNo", 0) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i >= 0 && i < rows.size() && i < from + size; i++)
			page.add(rows.get(i));
		return page;
	}

	private static int number(JsonObject row, String field) {
		try {
			return Integer.parseInt(text(row, field).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The row's field as text, "" when absent. */
	static String text(JsonObject row, String field) {
		String value = Store.text(row, field);
		return value == null ? "" : value;
	}

	/** The time now as the data keeps times: "2016-02-12 09:30:00". */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
