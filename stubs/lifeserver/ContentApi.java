/*
 * Stand-in backend (lifeserver): the columns (programs) and their articles (contents) — the child
 * columns of a column, a column's articles page by page, one article as data and as a web page — and
 * the favourites (collects) that a signed-in account keeps: articles (collectType 1) and workers
 * (collectType 0). Starting data: seed-content.json.
 */
package lifeserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ContentApi {
	static void register() throws Exception {
		Store.merge("seed-content.json");
		StubServer.route("/lifeServiceApi/findProgramInterface", ContentApi::programs);
		StubServer.route("/lifeServiceApi/findContentInterface", ContentApi::contents);
		StubServer.route("/lifeServiceApi/findByContentId", ContentApi::content);
		StubServer.route("/lifeServiceApi/findContentWapById", ContentApi::contentPage);
		StubServer.route("/lifeServiceApi/addCollectInterface", ContentApi::addCollect);
	}

	/** ProgramInfo[]: the child columns of parentId, by program_priority. */
	static Reply programs(Request req) {
		List<JsonObject> rows = rows(Store.find("programs", "parent_id", req.param("parentId", "0")));
		Collections.sort(rows, Comparator.comparingInt(r -> r.get("program_priority").getAsInt()));
		return Reply.json(rows);
	}

	/** ContentInfo[]: page pageNo (from 0) of pageSize articles of programId, newest first. */
	static Reply contents(Request req) {
		List<JsonObject> rows = rows(Store.find("contents", "program_id", req.param("programId")));
		Collections.sort(rows, Comparator.<JsonObject, String>comparing(r -> Store.text(r, "content_createDate"))
				.thenComparingInt(r -> r.get("content_id").getAsInt()).reversed());
		return Reply.json(OrderApi.page(rows, req));
	}

	/** One ContentInfo: the article contentId. */
	static Reply content(Request req) {
		JsonObject row = Store.first("contents", "content_id", req.param("contentId"));
		return row == null ? Reply.notFound() : Reply.json(row);
	}

	/** The article content_id as a web page: its title, date and body. */
	static Reply contentPage(Request req) {
		JsonObject row = Store.first("contents", "content_id", req.param("content_id"));
		if (row == null)
			return Reply.notFound();
		String title = Store.text(row, "content_title");
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + escape(title) + "</title></head>\n<body>\n<h3>" + escape(title) + "</h3>\n"
				+ "<p style=\"color:#999\">" + escape(Store.text(row, "content_createDate")) + "</p>\n"
				+ Store.text(row, "content_detail") + "\n</body></html>\n";
		return Reply.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Keeps collectInfoId (an article for collectType 1, a worker for collectType 0) as a favourite of
	 * the signed-in account: {"ret":"1"} kept, "-2" already kept, "-1" no such article or worker.
	 */
	static Reply addCollect(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		String type = req.param("collectType", "");
		String infoId = req.param("collectInfoId");
		JsonObject item = null;
		if (type.equals("1"))
			item = Store.first("contents", "content_id", infoId);
		else if (type.equals("0"))
			item = Store.first("employees", "id", infoId);
		if (item == null)
			return Reply.ret("-1");
		for (JsonElement e : Store.find("collects", "collectUserId", a.id)) {
			JsonObject c = e.getAsJsonObject();
			if (type.equals(Store.text(c, "collectType")) && infoId.equals(Store.text(c, "collectInfoId")))
				return Reply.ret("-2");
		}
		JsonObject c = new JsonObject();
		c.addProperty("collect_id", Store.nextId("collects", "collect_id"));
		c.addProperty("collectType", type);
		c.addProperty("collectUserId", a.id);
		c.addProperty("collectUserType", a.type);
		c.addProperty("collectInfoId", infoId);
		c.addProperty("collect_createDate", OrderApi.now());
		Store.table("collects").add(c);
		return Reply.ret("1");
	}

	private static List<JsonObject> rows(JsonArray array) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : array)
			rows.add(e.getAsJsonObject());
		return rows;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
