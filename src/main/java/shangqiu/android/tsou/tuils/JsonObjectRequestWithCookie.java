/*
 * A Volley JSON request whose headers come only from its own map.
 */
package shangqiu.android.tsou.tuils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * 可带Cookie的Volley JSON请求：有jsonRequest时以POST发送该JSON，返回JSONObject。
 * setCookie的值(如"ticket=xxx")原样作为Cookie请求头发送。
 */
public class JsonObjectRequestWithCookie extends JsonObjectRequest {
	private final Map<String, String> headers = new HashMap<String, String>();

	public JsonObjectRequestWithCookie(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);
	}

	public void setCookie(String cookie) throws AuthFailureError {
		// Goes through getHeaders, which returns the same map, so the cookie lands in the headers
		// that are sent.
		getHeaders().put("Cookie", cookie);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Replaces any headers the parent would give; only what setCookie put in is sent.
		return headers;
	}
}
