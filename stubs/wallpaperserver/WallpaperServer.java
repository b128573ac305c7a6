// Stands in for the app's wallpaper server, which cannot be had: it serves the wallpapers of a local
// folder on 127.0.0.1 and keeps what the app reports.
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperServer {

	private static final int PAGE_SIZE = 10;
	private static final int FEED_SIZE = 30;
	private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(jpg|jpeg|png|gif|bmp)");
	private static final Pattern UPDATE = Pattern.compile("update-(\\d+)\\.apk");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private final File folder;
	private final HttpServer server;
	private final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
	private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
	private final List<JSONObject> stats = Collections.synchronizedList(new ArrayList<>());
	private final Map<Integer, Integer> downloads = Collections.synchronizedMap(new HashMap<>());

	private record Report(int action, long time, Map<String, String> params) {
	}

	private WallpaperServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static WallpaperServer start(File folder, int port) throws IOException {
		return new WallpaperServer(folder, port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		WallpaperServer s = start(new File(args[0]), port);
		System.out.println("Serving " + args[0] + " on " + s.base());
		Thread.currentThread().join();
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			route(ex);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void route(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex);
		if (path.equals("/main")) {
			answerMain(ex, p);
		} else if (path.equals("/list") && (p.containsKey("pid") || p.containsKey("") || p.containsKey("word"))) {
			List<String> all = images();
			json(ex, new JSONArray(objects(all, page(list(all, p), p))).toString());
		} else if (path.equals("/pull")) {
			long since = System.currentTimeMillis() - 24 * 3600 * 1000L;
			long count = images().stream().filter(r -> file(r).lastModified() >= since).count();
			json(ex, new JSONObject().put("now", new JSONObject().put("id", -1).put("count", count)).toString());
		} else if (path.startsWith("/files/")) {
			files(ex, path.substring("/files/".length()));
		} else {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answerMain(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
		String type = p.get("type");
		if (p.isEmpty()) {
			json(ex, feed().toString());
		} else if ("tuijian".equals(type)) {
			List<String> all = images();
			JSONArray banners = new JSONArray();
			if (intParam(p, "page", 1) == 1) {
				List<String> cats = categories();
				for (int i = 0; i < cats.size() && banners.length() < 4; i++) {
					List<String> in = inCategory(all, cats.get(i));
					banners.put(new JSONObject().put("id", i + 1).put("name", cats.get(i))
							.put("url", in.isEmpty() ? "" : url(in.get(0))));
				}
				for (int i = 0; i < all.size() && banners.length() < 4; i++) {
					banners.put(new JSONObject().put("id", -1).put("name", name(all.get(i))).put("url", url(all.get(i))));
				}
			}
			json(ex, new JSONObject().put("banners", banners).put("list", new JSONArray(objects(all, page(all, p)))).toString());
		} else if ("fenlei".equals(type)) {
			List<String> cats = categories();
			JSONArray a = new JSONArray();
			for (int i = 0; i < cats.size(); i++) {
				a.put(new JSONObject().put("id", i + 1).put("name", cats.get(i)));
			}
			json(ex, a.toString());
		} else if ("update".equals(type)) {
			String apk = null;
			int version = 0;
			for (String n : folder.list()) {
				Matcher m = UPDATE.matcher(n);
				if (m.matches() && Integer.parseInt(m.group(1)) > version) {
					version = Integer.parseInt(m.group(1));
					apk = n;
				}
			}
			json(ex, new JSONObject().put("version", version).put("url", apk == null ? "" : url(apk))
					.put("size", apk == null ? "" : apk).toString());
		} else if ("feedback".equals(type)) {
			String content = p.getOrDefault("content", "");
			feedback.add(content);
			text(ex, "<re>Thanks, we received: " + content + "</re>");
		} else if ("report".equals(type)) {
			int action = Integer.parseInt(p.get("action"));
			reports.add(new Report(action, System.currentTimeMillis(), p));
			if (action == 1) {
				downloads.merge(intParam(p, "id", 0), 1, Integer::sum);
			}
			text(ex, "1");
		} else if ("stat".equals(type)) {
			try {
				JSONArray records = new JSONArray(p.get("records"));
				for (int i = 0; i < records.length(); i++) {
					stats.add(records.getJSONObject(i));
				}
				text(ex, "1");
			} catch (JSONException | NullPointerException e) {
				text(ex, "0");
			}
		} else {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONArray feed() throws JSONException {
		List<Report> all = new ArrayList<>(reports);
		List<String> images = images();
		JSONArray a = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && a.length() < FEED_SIZE; i--) {
			Report r = all.get(i);
			int id = intParam(r.params(), "id", 0);
			JSONObject w = id >= 1 && id <= images.size() ? object(images, id)
					: new JSONObject().put("id", id).put("name", r.params().getOrDefault("name", ""))
							.put("url", r.params().getOrDefault("url", "")).put("small", r.params().getOrDefault("small", ""))
							.put("count", downloads.getOrDefault(id, 0));
			String time = LocalDateTime.ofInstant(Instant.ofEpochMilli(r.time()), ZoneId.systemDefault()).format(TIME);
			a.put(new JSONObject().put("type", r.action()).put("time", time).put("wallpaper", w));
		}
		return a;
	}

	/** The relative paths of the wallpapers a /list request asks for. */
	private List<String> list(List<String> all, Map<String, String> p) {
		if (p.containsKey("pid")) {
			return category(all, intParam(p, "pid", 0));
		}
		if (p.containsKey("")) {
			int set = intParam(p, "", 0);
			if (set != -1) {
				return category(all, set);
			}
			List<String> newest = new ArrayList<>(all);
			newest.sort(Comparator.comparingLong((String r) -> -file(r).lastModified()).thenComparing(r -> r));
			return newest;
		}
		String word = p.get("word").toLowerCase();
		return all.stream().filter(r -> name(r).toLowerCase().contains(word)).collect(Collectors.toList());
	}

	private List<String> category(List<String> all, int id) {
		List<String> cats = categories();
		return id >= 1 && id <= cats.size() ? inCategory(all, cats.get(id - 1)) : new ArrayList<>();
	}

	private static List<String> inCategory(List<String> all, String cat) {
		return all.stream().filter(r -> r.startsWith(cat + "/")).collect(Collectors.toList());
	}

	private List<String> categories() {
		String[] dirs = folder.list((dir, n) -> new File(dir, n).isDirectory());
		Arrays.sort(dirs);
		return Arrays.asList(dirs);
	}

	/** Every image under the folder as a relative path with '/', in name order; id = index + 1. */
	private List<String> images() {
		Path root = folder.toPath();
		try (Stream<Path> s = Files.walk(root)) {
			return s.filter(f -> Files.isRegularFile(f) && IMAGE.matcher(f.getFileName().toString()).matches())
					.map(f -> root.relativize(f).toString().replace(File.separatorChar, '/')).sorted()
					.collect(Collectors.toList());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private List<JSONObject> objects(List<String> all, List<String> rels) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (String r : rels) {
			list.add(object(all, all.indexOf(r) + 1));
		}
		return list;
	}

	private JSONObject object(List<String> all, int id) throws JSONException {
		String rel = all.get(id - 1);
		return new JSONObject().put("id", id).put("name", name(rel)).put("url", url(rel))
				.put("small", url(rel) + "?small=1").put("count", downloads.getOrDefault(id, 0));
	}

	private static List<String> page(List<String> all, Map<String, String> p) {
		int from = (intParam(p, "page", 1) - 1) * PAGE_SIZE;
		return from < 0 || from >= all.size() ? new ArrayList<>()
				: all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
	}

	private static String name(String rel) {
		String n = rel.substring(rel.lastIndexOf('/') + 1);
		return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
	}

	private File file(String rel) {
		return new File(folder, rel);
	}

	private String url(String rel) {
		StringBuilder b = new StringBuilder(base()).append("files");
		for (String seg : rel.split("/")) {
			b.append('/').append(URLEncoder.encode(seg, StandardCharsets.UTF_8).replace("+", "%20"));
		}
		return b.toString();
	}

	private void files(HttpExchange ex, String rel) throws IOException {
		File f = file(rel).getCanonicalFile();
		if (!f.isFile() || !f.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
		String type = switch (ext) {
		case "jpg", "jpeg" -> "image/jpeg";
		case "png", "gif", "bmp" -> "image/" + ext;
		case "apk" -> "application/vnd.android.package-archive";
		default -> "application/octet-stream";
		};
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** URL-encoded query params merged with form-encoded body params. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			split(query, p);
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		split(body, p);
		return p;
	}

	private static void split(String s, Map<String, String> p) {
		for (String part : s.split("&")) {
			if (!part.isEmpty()) {
				int eq = part.indexOf('=');
				String k = eq < 0 ? part : part.substring(0, eq);
				String v = eq < 0 ? "" : part.substring(eq + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	private static int intParam(Map<String, String> p, String key, int def) {
		String v = p.get(key);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
	}

	private static void json(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void text(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
