/*
 * Stand-in backend (lifeserver): one reply (status, content type, bytes). Text and JSON are UTF-8 and
 * say so in Content-Type, since Volley's StringRequest and HttpClient's EntityUtils otherwise read
 * ISO-8859-1. Every body is sent with its Content-Length.
 */
package lifeserver;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class Reply {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String JSON = "application/json;charset=UTF-8";
	private static final String TEXT = "text/plain;charset=UTF-8";

	final int status;
	final String type;
	final byte[] body;

	Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	/** A JsonElement, or any object Gson can write. */
	public static Reply json(Object value) {
		return new Reply(200, JSON, GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(int status, String text) {
		return new Reply(status, TEXT, text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String type, byte[] data) {
		return new Reply(200, type, data);
	}

	public static Reply notFound() {
		return text(404, "Not Found");
	}

	/** What the app recognises as "not logged in": a 200 body holding status, 401 and 未登录. */
	public static Reply notLoggedIn() {
		return json(notLoggedInBody());
	}

	/** The not-logged-in body, for an answer that holds it in a field. */
	static JsonObject notLoggedInBody() {
		JsonObject o = new JsonObject();
		o.addProperty("status", "401");
		o.addProperty("msg", "未登录");
		return o;
	}

	/** {ret}: how a change went ("1" done; the other codes are the path's own). */
	static Reply ret(String ret) {
		return ret(ret, null);
	}

	/** {ret, msg}; without msg when it is null. */
	static Reply ret(String ret, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ret);
		if (msg != null)
			o.addProperty("msg", msg);
		return json(o);
	}

	static Reply error(Exception e) {
		return text(500, String.valueOf(e));
	}

	void send(HttpExchange ex) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
