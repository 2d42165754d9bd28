/*
 * Stand-in backend (lifeserver): the image files under /lifeService/<path> — uploaded bytes, or a
 * placeholder for an image path of the starting data.
 */
package lifeserver;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;

class Images {
	private static final String BASE = "/lifeService/";

	static void register() {
		StubServer.prefix(BASE, Images::image);
	}

	static Reply image(Request req) throws Exception {
		byte[] bytes = Store.image(req.path.substring(BASE.length()));
		if (bytes == null)
			return Reply.notFound();
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
		return Reply.bytes(type == null ? "application/octet-stream" : type, bytes);
	}
}
