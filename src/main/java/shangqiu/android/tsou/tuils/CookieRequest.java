/*
 * A Volley string request whose headers come only from its own map, so the Cookie header goes out
 * only after setCookie, and whose body is decoded with the charset the server names.
 */
package shangqiu.android.tsou.tuils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

/**
 * 可带Cookie的Volley GET请求，返回字符串。setCookie的值(如"ticket=xxx")原样作为Cookie请求头发送。
 */
public class CookieRequest extends StringRequest {
	private final Map<String, String> headers = new HashMap<String, String>();

	public CookieRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public void setCookie(String cookie) {
		headers.put("Cookie", cookie);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the map itself, which stays empty unless setCookie was called.
		return headers;
	}

	/** 服务器没有声明编码时按UTF-8解码 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response's Content-Type header, UTF-8 when none is named.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default.
			parsed = new String(response.data);
		}
		// Cache headers are parsed so Volley's cache follows the server's caching headers.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
