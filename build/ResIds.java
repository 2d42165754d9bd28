/*
 * Generates aapt inputs that keep resource ids fixed to the ones in a committed R.java. It first
 * reads R.java into a map of type to field name to hex id. It then scans res/ into a map of type
 * to underscored name to real name. Finally it walks the R.java map in file order: every id entry
 * goes to both ids.xml and public.xml, and any other entry goes to public.xml only when res/
 * defines it, under its real name. Both maps are LinkedHashMaps, so the output follows R.java's
 * order.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins every resource that res/ defines to its id in the committed R.java.
 * Usage: java build/ResIds.java R.java resDir outDir
 * Writes outDir/values/public.xml (each id, and each other resource that res/ defines)
 * and outDir/values/ids.xml (every id of R.java), for aapt to read beside res/.
 */
public class ResIds {

	public static void main(String[] args) throws Exception {
		Map<String, Map<String, String>> rIds = new LinkedHashMap<String, Map<String, String>>();
		String type = null;
		Pattern cls = Pattern.compile("public static final class (\\w+)");
		// Only ids written as 0x7f plus six lowercase hex digits match, so other int fields are
		// skipped, and a field seen before any class line is dropped by the type check.
		Pattern field = Pattern.compile("public static final int (\\w+)=(0x7f[0-9a-f]{6});");
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			Matcher m = cls.matcher(line);
			if (m.find()) {
				type = m.group(1);
				rIds.put(type, new LinkedHashMap<String, String>());
				continue;
			}
			m = field.matcher(line);
			if (m.find() && type != null) {
				rIds.get(type).put(m.group(1), m.group(2));
			}
		}

		Map<String, Map<String, String>> defined = new LinkedHashMap<String, Map<String, String>>();
		// string-array and integer-array come before string and integer in the alternation because
		// \b also matches before '-'; <string-array name="x"> is later stored as type array.
		Pattern value = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|attr|bool|integer|array|item|plurals|drawable)\\b([^>]*)>");
		Pattern name = Pattern.compile("\\bname=\"([^\"]+)\"");
		Pattern itemType = Pattern.compile("\\btype=\"([^\"]+)\"");
		for (File dir : new File(args[1]).listFiles()) {
			// The qualifier is dropped: drawable-hdpi gives drawable, and values-zh gives values.
			String dirType = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (!dirType.equals("values")) {
					// Strips the extension and any .9 before it: btn.9.png gives btn, and icon.png
					// gives icon.
					add(defined, dirType, f.getName().replaceAll("(\\.9)?\\.[^.]+$", ""));
					continue;
				}
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				Matcher m = value.matcher(text);
				while (m.find()) {
					Matcher n = name.matcher(m.group(2));
					if (!n.find()) {
						continue;
					}
					String t = m.group(1);
					if (t.equals("item")) {
						Matcher it = itemType.matcher(m.group(2));
						// An item that has a name but no type, such as an item inside a style, is
						// not a resource of its own and is skipped.
						if (!it.find()) {
							continue;
						}
						t = it.group(1);
					}
					add(defined, t.endsWith("array") ? "array" : t, n.group(1));
				}
			}
		}

		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, String>> t : rIds.entrySet()) {
			for (Map.Entry<String, String> e : t.getValue().entrySet()) {
				boolean isId = t.getKey().equals("id");
				if (isId) {
					ids.append("\t<item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
				} else if (!defined.containsKey(t.getKey()) || !defined.get(t.getKey()).containsKey(e.getKey())) {
					continue;
				}
				// Non-id entries take their name from res/, so R.style.Theme_App is published as
				// Theme.App.
				String real = isId ? e.getKey() : defined.get(t.getKey()).get(e.getKey());
				pub.append("\t<public type=\"").append(t.getKey()).append("\" name=\"").append(real)
						.append("\" id=\"").append(e.getValue()).append("\"/>\n");
			}
		}
		File out = new File(args[2], "values");
		out.mkdirs();
		Files.write(new File(out, "public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(out, "ids.xml").toPath(), (ids + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}

	// R.java names a style "A.B" as A_B.
	private static void add(Map<String, Map<String, String>> defined, String type, String name) {
		if (!defined.containsKey(type)) {
			defined.put(type, new LinkedHashMap<String, String>());
		}
		defined.get(type).put(name.replace('.', '_'), name);
	}
}
