/*
 * Builds on first use one HttpClient for the whole app, speaking HTTP/1.1 with UTF-8 content over
 * a ThreadSafeClientConnManager, and hands that same instance to every caller. getHttpClient is
 * synchronized so two threads calling it at first use never build two clients.
 */
package shangqiu.android.tsou.tuils;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 全应用共用的一个HttpClient，连接池线程安全，可在多个后台任务里同时使用。
 */
public class CustomerHttpClient {
	private static HttpClient customerHttpClient;

	private CustomerHttpClient() {
	}

	public static synchronized HttpClient getHttpClient() {
		if (customerHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// 从连接池取连接、建立连接、读数据的超时时间
			ConnManagerParams.setTimeout(params, 10000);
			// 各后台任务同时请求同一主机，每个主机默认只有2个连接
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
			// 10 seconds to open the socket connection.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			// 20 seconds of waiting for data on an open socket before a read fails.
			HttpConnectionParams.setSoTimeout(params, 20000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Plain HTTP on port 80 and HTTPS on 443 are the only schemes registered, so other URL
			// schemes fail.
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// This manager lets several background threads share the client, up to 20 connections
			// per host as set above.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}
}
