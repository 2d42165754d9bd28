/*
 * Stand-in backend (lifeserver): one request as the handlers see it. Parameters come from the query
 * string and from a form body (application/x-www-form-urlencoded, UTF-8, as Volley's getParams and
 * Apache HttpClient's UrlEncodedFormEntity send); the body wins for a name in both. The app posts no
 * JSON bodies. Cookies come from every Cookie header; the session is the "ticket" cookie's.
 */
package lifeserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class Request {
	public final String method;
	/** The decoded path, without query. */
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, String> cookies = new LinkedHashMap<String, String>();
	/** The raw body (empty for a GET). */
	public final byte[] body;

	Request(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getPath();
		parseForm(ex.getRequestURI().getRawQuery());
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded")))
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String part : header.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0)
						cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
				}
			}
		}
	}

	/** name=value pairs joined by '&' (empty pieces, as in "?&pageNo=0", are skipped). */
	private void parseForm(String raw) {
		if (raw == null)
			return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? def : value;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public String ticket() {
		return cookies.get("ticket");
	}

	/** The logged-in account, or null for a missing or unknown ticket (then answer Reply.notLoggedIn()). */
	public Session.Account account() {
		return Session.byTicket(ticket());
	}
}
