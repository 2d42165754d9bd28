/*
 * Stand-in backend (lifeserver): the data, kept in memory. It starts from seed.json (class path
 * resource /seed.json, or the file stubs/seed.json): an object whose arrays are the tables (services,
 * adverts, areas, apps, ...), each row a JsonObject that handlers read and change in place. Images:
 * uploaded bytes by path, and for every image path named in the seed a generated placeholder PNG.
 */
package lifeserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
	private static JsonObject data = new JsonObject();
	/** Uploaded files, by path under /lifeService/. */
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** Image paths named in the seed, served as placeholders. */
	private static final Set<String> seedImages = new HashSet<String>();

	static void load() throws IOException {
		data = new JsonObject();
		merge("seed.json");
	}

	/** Adds a seed file's tables (class path resource /name, or the file stubs/name) to the data. */
	static void merge(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/" + name);
		if (in == null)
			in = new FileInputStream("stubs/" + name);
		JsonObject seed;
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(reader).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> t : seed.entrySet())
			if (t.getValue().isJsonArray())
				table(t.getKey()).addAll(t.getValue().getAsJsonArray());
		collectImages(seed);
	}

	private static void collectImages(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet())
				collectImages(field.getValue());
		} else if (e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray())
				collectImages(item);
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString().toLowerCase();
			if (s.endsWith(".png") || s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".gif"))
				seedImages.add(e.getAsString());
		}
	}

	/** The table's rows (created empty if the seed has none). */
	public static JsonArray table(String name) {
		if (!data.has(name))
			data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	/** A row's field as text ("7" for both 7 and "7"), or null. */
	public static String text(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** The rows whose field equals value, compared as text; none for a null value. */
	public static JsonArray find(String table, String field, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement row : table(table))
			if (value != null && value.equals(text(row.getAsJsonObject(), field)))
				found.add(row);
		return found;
	}

	public static JsonObject first(String table, String field, String value) {
		JsonArray found = find(table, field, value);
		return found.size() == 0 ? null : found.get(0).getAsJsonObject();
	}

	/** One more than the table's highest numeric id field. */
	public static int nextId(String table, String idField) {
		int max = 0;
		for (JsonElement row : table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(text(row.getAsJsonObject(), idField)));
			} catch (NumberFormatException e) {
			}
		}
		return max + 1;
	}

	public static void putImage(String path, byte[] bytes) {
		images.put(path, bytes);
	}

	/** An uploaded image's bytes, a placeholder for a seed image path, else null. */
	public static byte[] image(String path) throws IOException {
		byte[] bytes = images.get(path);
		if (bytes == null && seedImages.contains(path))
			bytes = placeholderPng(path);
		return bytes;
	}

	/** A 64x64 PNG of one colour taken from the path's hash. */
	static byte[] placeholderPng(String path) throws IOException {
		int size = 64;
		int rgb = path.hashCode() & 0xFFFFFF;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			pixels.write(0); // filter: none
			for (int x = 0; x < size; x++) {
				pixels.write(rgb >> 16);
				pixels.write(rgb >> 8);
				pixels.write(rgb);
			}
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
			pixels.writeTo(z);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB, deflate, no filter, no interlace
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", packed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(body.length);
		out.write(name);
		out.write(body);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		out.writeInt((int) crc.getValue());
	}
}
