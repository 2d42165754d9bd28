/*
 * Stand-in backend (lifeserver): a household user's saved addresses (UserReceiverInfo rows in the
 * table receivers, the area names taken from the areas by their ids): the list, one address, a new
 * one, a change and a removal, each for the signed-in account only.
 */
package lifeserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ReceiverApi {
	private static final String TAG = "ReceiverApi";

	static void register() {
		StubServer.route("/lifeServiceApi/findUserReceiverById", ReceiverApi::list);
		StubServer.route("/lifeServiceApi/findUserReceiverInfo", ReceiverApi::one);
		StubServer.route("/lifeServiceApi/addUserReceiverInfo", ReceiverApi::add);
		StubServer.route("/lifeServiceApi/updateUserReceiverInfo", ReceiverApi::update);
		StubServer.route("/lifeServiceApi/deleteUserReceiverInfo", ReceiverApi::delete);
	}

	/** UserReceiverInfo[]: the signed-in account's addresses, oldest first, page pageNo. */
	static Reply list(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		return Reply.json(OrderApi.page(receiversOf(a), req));
	}

	/** UserReceiverInfo: the signed-in account's address receiver_id; "" for another's or an unknown one. */
	static Reply one(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject row = own(a, req.param("receiver_id"));
		return row == null ? Reply.text(200, "") : Reply.json(row);
	}

	/** A new address of the signed-in account: {ret 1}, or {ret 0} for a missing field or areas that don't nest. */
	static Reply add(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject row = new JsonObject();
		row.addProperty("receiver_id", Store.nextId("receivers", "receiver_id"));
		row.addProperty("user_id", a.id);
		row.addProperty("user_type", a.type);
		if (!fill(row, req))
			return Reply.ret("0");
		Store.table("receivers").add(row);
		System.out.println(TAG + ": " + a.id + " 新建地址 " + Store.text(row, "receiver_id"));
		return Reply.ret("1");
	}

	/** Changes the signed-in account's address receiverId: {ret 1}, or {ret 0} (not its, or a bad field). */
	static Reply update(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject row = own(a, req.param("receiverId"));
		if (row == null)
			return Reply.ret("0");
		JsonObject changed = row.deepCopy();
		if (!fill(changed, req))
			return Reply.ret("0");
		for (String field : changed.keySet())
			row.add(field, changed.get(field));
		return Reply.ret("1");
	}

	/** Removes the signed-in account's address receiverId: {ret 1}, or {ret -1} when it has no such address. */
	static Reply delete(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject row = own(a, req.param("receiverId"));
		if (row == null)
			return Reply.ret("-1");
		Store.table("receivers").remove(row);
		return Reply.ret("1");
	}

	/** Sets name, telphone, address and the three areas (ids and names) from the form; false if one is missing or wrong. */
	private static boolean fill(JsonObject row, Request req) {
		for (String field : new String[] { "name", "telphone", "address" }) {
			String value = req.param(field, "").trim();
			if (value.isEmpty())
				return false;
			row.addProperty(field, value);
		}
		String parent = "0";
		for (String[] level : new String[][] { { "province", "provinceId" }, { "city", "cityId" }, { "region", "regionId" } }) {
			JsonObject area = Store.first("areas", "area_id", req.param(level[1]));
			if (area == null || !parent.equals(Store.text(area, "parent_id")))
				return false;
			parent = Store.text(area, "area_id");
			row.addProperty(level[0] + "_id", parent);
			row.addProperty(level[0] + "_name", Store.text(area, "area_name"));
		}
		return true;
	}

	private static List<JsonObject> receiversOf(Session.Account a) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : Store.find("receivers", "user_id", a.id)) {
			JsonObject row = e.getAsJsonObject();
			if (a.type.equals(Store.text(row, "user_type")))
				rows.add(row);
		}
		return rows;
	}

	private static JsonObject own(Session.Account a, String receiverId) {
		for (JsonObject row : receiversOf(a))
			if (String.valueOf(Store.text(row, "receiver_id")).equals(receiverId))
				return row;
		return null;
	}
}
