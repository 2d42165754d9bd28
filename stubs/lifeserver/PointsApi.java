/*
 * Stand-in backend (lifeserver): the points (积分) of household users — their records and total
 * (userScoreList), the goods to redeem with points (findScoreGoodList, findGoodInfoInterface),
 * redeeming one (exchangeScoreGood) and the user's exchanges (userExchangeGoodList). A user's total
 * is the sum of the amounts of his records; earn() writes the points that the server's own work
 * gives (a day's first sign-in, a placed order), in the amounts of the table score_rules.
 */
package lifeserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class PointsApi {
	/** score_type of the records: 10 sign-in, 20 order, 30 draw, 40 exchange. */
	public static final int SIGN_IN = 10;
	public static final int ORDER = 20;
	public static final int EXCHANGE = 40;

	static void register() throws Exception {
		Store.merge("seed-points.json");
		StubServer.route("/lifeServiceApi/userScoreList", PointsApi::scoreList);
		StubServer.route("/lifeServiceApi/findScoreGoodList", PointsApi::goodList);
		StubServer.route("/lifeServiceApi/findGoodInfoInterface", PointsApi::goodInfo);
		StubServer.route("/lifeServiceApi/exchangeScoreGood", PointsApi::exchange);
		StubServer.route("/lifeServiceApi/userExchangeGoodList", PointsApi::exchangeList);
	}

	/**
	 * Gives a household user (accountType "1"; other accounts have no points) the points of scoreType
	 * as score_rules sets them, with a record; paramId names what earned them (an order's id), or
	 * null. A sign-in earns only once a day.
	 */
	public static void earn(String accountType, String userId, int scoreType, String paramId) {
		JsonObject rule = Store.first("score_rules", "score_type", String.valueOf(scoreType));
		if (!"1".equals(accountType) || userId == null || rule == null)
			return;
		if (scoreType == SIGN_IN) {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JsonElement e : records(userId)) {
				JsonObject r = e.getAsJsonObject();
				if (String.valueOf(SIGN_IN).equals(Store.text(r, "score_type")) && Store.text(r, "record_time").startsWith(today))
					return;
			}
		}
		addRecord(userId, scoreType, rule.get("amount").getAsInt(), Store.text(rule, "name"), paramId);
	}

	/** The user's records, newest first. */
	private static JsonArray records(String userId) {
		return newest(Store.find("score_records", "user_id", userId));
	}

	/** Rows in the order opposite to the table's, which is the order they were added in. */
	private static JsonArray newest(JsonArray rows) {
		JsonArray newest = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--)
			newest.add(rows.get(i));
		return newest;
	}

	static int total(String userId) {
		int total = 0;
		for (JsonElement e : records(userId))
			total += e.getAsJsonObject().get("amount").getAsInt();
		return total;
	}

	private static void addRecord(String userId, int scoreType, int amount, String remark, String paramId) {
		JsonObject user = Store.first("users", "id", userId);
		JsonObject r = new JsonObject();
		r.addProperty("id", Store.nextId("score_records", "id"));
		r.addProperty("user_id", userId);
		r.addProperty("score_type", scoreType);
		r.addProperty("amount", amount);
		r.addProperty("record_time", OrderApi.now());
		r.addProperty("remark", remark);
		r.addProperty("param_id", paramId == null ? "" : paramId);
		r.addProperty("username", user == null ? "" : Store.text(user, "username"));
		r.addProperty("realname", user == null ? "" : Store.text(user, "realname"));
		Store.table("score_records").add(r);
	}

	/** {point: the total, data: JifenRecord[] of the page}. */
	static Reply scoreList(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject o = new JsonObject();
		o.addProperty("point", total(a.id));
		o.add("data", OrderApi.page(records(a.id).asList(), req));
		return Reply.json(o);
	}

	/** GoodInfo[] of the page. */
	static Reply goodList(Request req) {
		return Reply.json(OrderApi.page(Store.table("score_goods").asList(), req));
	}

	/** One GoodInfo, or null for an unknown good_id. */
	static Reply goodInfo(Request req) {
		JsonObject good = Store.first("score_goods", "good_id", req.param("good_id"));
		return Reply.json(good == null ? JsonNull.INSTANCE : good);
	}

	/**
	 * Redeems exchangeAmount of goodId: takes the good's points times the amount from the user's total
	 * (a record of type 40), lowers the stock and records the exchange with the receiver. {ret, msg}:
	 * "1" done, "-1" refused (unknown good, no amount, stock or points short).
	 */
	static Reply exchange(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject good = Store.first("score_goods", "good_id", req.param("goodId"));
		if (good == null)
			return Reply.ret("-1", "该商品不存在");
		int amount = req.intParam("exchangeAmount", 1);
		if (amount < 1)
			return Reply.ret("-1", "兑换数量不正确");
		int store = Integer.parseInt(Store.text(good, "good_store"));
		if (amount > store)
			return Reply.ret("-1", "库存不足,当前库存" + store + "件");
		int cost = good.get("good_score").getAsInt() * amount;
		int total = total(a.id);
		if (cost > total)
			return Reply.ret("-1", "积分不足,兑换需要" + cost + "积分,您当前有" + total + "积分");
		good.addProperty("good_store", String.valueOf(store - amount));
		good.addProperty("good_sell", (good.has("good_sell") ? good.get("good_sell").getAsInt() : 0) + amount);

		JsonObject x = new JsonObject();
		int id = Store.nextId("exchanges", "id");
		x.addProperty("id", id);
		x.addProperty("user_id", a.id);
		x.addProperty("good_id", good.get("good_id").getAsInt());
		x.addProperty("good_name", Store.text(good, "good_name"));
		x.addProperty("main_picture", Store.text(good, "main_picture"));
		x.addProperty("exchange_amount", amount);
		x.addProperty("creidt", String.valueOf(cost));
		x.addProperty("contact_man", req.param("receivePerson", ""));
		x.addProperty("contact_tel", req.param("receivePhone", ""));
		x.addProperty("detail_address", req.param("receiveAddress", ""));
		x.addProperty("area", "");
		x.addProperty("remark", req.param("remark", ""));
		x.addProperty("is_deal", 0);
		x.addProperty("use_time", OrderApi.now());
		x.addProperty("deal_user", "");
		x.addProperty("deal_time", "");
		x.addProperty("ip", "");
		Store.table("exchanges").add(x);
		addRecord(a.id, EXCHANGE, -cost, "兑换" + Store.text(good, "good_name") + "x" + amount, String.valueOf(id));
		return Reply.ret("1", "兑换成功,扣除" + cost + "积分");
	}

	/** DuiHuanRecord[]: the user's exchanges, newest first, of the page. */
	static Reply exchangeList(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		return Reply.json(OrderApi.page(newest(Store.find("exchanges", "user_id", a.id)).asList(), req));
	}
}
