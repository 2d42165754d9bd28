/*
 * Stand-in for the app's backend, which is out of reach (its hosts are placeholders): one server that
 * answers every path the app calls (/lifeServiceApi/..., images under /lifeService/..., the update
 * paths under /3gbuilder...), whatever the Host header, over HTTPS on port 443 and HTTP on port 80.
 * Its data is kept in memory (Store, seeded from seed.json); logins give tickets (Session).
 *
 * The certificate is made at build time by keytool (pom.xml, execution robolectric-config), self-signed,
 * for every host name the app calls (stubs/hosts points the same names at 127.0.0.1): target/stub.jks,
 * password changeit.
 *
 * The same JKS file is the server's key store and the client's trust store. The JVM that runs the app
 * (tests, or the README's start command) is given:
 *   -Djavax.net.ssl.trustStore=target/stub.jks -Djavax.net.ssl.trustStorePassword=changeit
 *   -Djdk.net.hosts.file=stubs/hosts
 */
package lifeserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StubServer {
	private static final String TAG = "lifeserver";
	/** JVM-wide marker: Robolectric may load this class in several class loaders, System properties are shared by all. */
	private static final String STARTED = "lifeserver.started";
	static final int HTTPS_PORT = 443;
	static final int HTTP_PORT = 80;

	/** Computes a path's reply from the request and the data. */
	public interface Handler {
		Reply handle(Request req) throws Exception;
	}

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();
	/** Handlers run one at a time under this lock, so the data needs no locking of its own. */
	private static final Object LOCK = new Object();

	/** Serves the exact path (query excluded). */
	static void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Serves every path that starts with start. */
	static void prefix(String start, Handler handler) {
		prefixes.put(start, handler);
	}

	/**
	 * Starts the server once per JVM. Later calls, from this or another class loader, do nothing; so
	 * does a call while another process already serves the ports.
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty(STARTED) != null)
				return;
			try {
				Store.load();
				HomeApi.register();
				UpdateApi.register();
				Images.register();
				OrderApi.register();
				WorkerApi.register();
				UserApi.register();
				ContentApi.register();
				WorkerSelfApi.register();
				QiyeApi.register();
				SignInApi.register();
				PointsApi.register();

				InetAddress local = InetAddress.getLoopbackAddress();
				ExecutorService pool = Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, TAG);
					t.setDaemon(true);
					return t;
				});
				HttpsServer https = HttpsServer.create(new InetSocketAddress(local, HTTPS_PORT), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
				HttpServer http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
				for (HttpServer server : new HttpServer[] { https, http }) {
					server.createContext("/", StubServer::serve);
					server.setExecutor(pool);
				}
				// Started from a daemon thread, the servers' own threads are daemons too, so they do not
				// keep a test JVM alive.
				Thread starter = new Thread(() -> {
					https.start();
					http.start();
				}, TAG);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				System.setProperty(STARTED, "https:" + HTTPS_PORT + ",http:" + HTTP_PORT);
				System.out.println(TAG + ": serving https on " + HTTPS_PORT + " and http on " + HTTP_PORT);
			} catch (BindException e) {
				System.setProperty(STARTED, "elsewhere");
				System.out.println(TAG + ": ports already served (" + e.getMessage() + ")");
			} catch (Exception e) {
				throw new IllegalStateException(TAG + ": cannot start", e);
			}
		}
	}

	/** Key store = the JKS named by javax.net.ssl.trustStore; the certificate's key has the store's password. */
	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("javax.net.ssl.trustStore");
		if (path == null)
			throw new IllegalStateException("javax.net.ssl.trustStore is not set (the keytool JKS file)");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(path)) {
			store.load(in, password);
		}
		// The JDK's own provider, whatever provider a test sandbox puts first.
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static Handler find(String path) {
		Handler handler = routes.get(path);
		if (handler != null)
			return handler;
		for (Map.Entry<String, Handler> e : prefixes.entrySet())
			if (path.startsWith(e.getKey()))
				return e.getValue();
		return null;
	}

	private static void serve(HttpExchange ex) {
		// While the system property lifeserver.offline is "true" the server is out of reach, as in a
		// network outage: connections close with no answer.
		if (Boolean.getBoolean("lifeserver.offline")) {
			ex.close();
			return;
		}
		Reply reply;
		try {
			Request req = new Request(ex);
			Handler handler = find(req.path);
			if (handler == null) {
				reply = Reply.notFound();
			} else {
				synchronized (LOCK) {
					reply = handler.handle(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(e);
		}
		System.out.println(TAG + ": " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
				+ ex.getRequestURI() + " -> " + reply.status);
		try {
			reply.send(ex);
		} catch (Exception e) {
			System.out.println(TAG + ": reply not sent: " + e);
		} finally {
			ex.close();
		}
	}
}
