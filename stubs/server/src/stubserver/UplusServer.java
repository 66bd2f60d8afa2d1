// Stand-in for the app's server: answers the API calls and file downloads listed in stubs/server/README.md.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UplusServer {
	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	/** accountId, accountType, account, pwdMd5, openId, name */
	private final List<String[]> users;
	/** userId, knowledgeId, type */
	private final List<String[]> masteries;
	/** userId, problemId, text, reply */
	private final List<String[]> feedback;

	private UplusServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		users = load("users.tsv", 6);
		masteries = load("masteries.tsv", 3);
		feedback = load("feedback.tsv", 4);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public static UplusServer start(int port, File dataDir) throws IOException {
		return new UplusServer(port, dataDir);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		start(port, dir);
		System.out.println("UplusServer on http://127.0.0.1:" + port + " serving " + dir.getAbsolutePath());
	}

	private List<String[]> load(String name, int columns) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\t", -1);
			String[] row = new String[columns];
			for (int i = 0; i < columns; i++) {
				row[i] = i < parts.length && !parts[i].equals("-") ? parts[i].trim() : "";
			}
			rows.add(row);
		}
		return rows;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if ("POST".equals(method)) {
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				String json;
				synchronized (this) {
					json = api(path, parseForm(body, ex.getRequestURI().getRawQuery()));
				}
				if (json == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					byte[] out = json.getBytes(StandardCharsets.UTF_8);
					ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					ex.sendResponseHeaders(200, out.length);
					ex.getResponseBody().write(out);
				}
			} else if ("GET".equals(method)) {
				serveFile(ex, path);
			} else {
				ex.sendResponseHeaders(405, -1);
			}
		} finally {
			ex.close();
		}
	}

	private String api(String path, Map<String, String> p) {
		switch (path) {
		case "/user/login": {
			String[] found = find(2, p.get("account"), p.get("accountType"));
			found = found != null ? found : find(2, p.get("account"), null);
			if (found == null) {
				return refuse("账号不存在");
			}
			if (found[3].isEmpty() || !found[3].equals(p.get("pwd")) || !found[1].equals(p.get("accountType"))) {
				return refuse("密码错误");
			}
			return "{\"resultCode\":\"110\",\"user\":" + user(found) + "}";
		}
		case "/user/openid": {
			String[] u = find(4, p.get("openId"), p.get("accountType"));
			return u == null ? "{\"resultCode\":\"110\"}" : "{\"resultCode\":\"110\",\"user\":" + user(u) + "}";
		}
		case "/user/thirdparty": {
			String openId = p.get("openId"), name = p.get("name"), type = p.get("accountType");
			if (openId == null || openId.isEmpty() || name == null || name.isEmpty() || type == null || !type.matches("\\d+")) {
				return refuse("参数错误");
			}
			if (find(4, openId, type) != null) {
				return refuse("账号已存在");
			}
			int max = 1000;
			for (String[] u : users) {
				if (u[0].matches("u\\d+")) {
					max = Math.max(max, Integer.parseInt(u[0].substring(1)));
				}
			}
			String[] u = { "u" + (max + 1), type, openId, "", openId, name };
			users.add(u);
			return "{\"resultCode\":\"110\",\"user\":" + user(u) + "}";
		}
		case "/feedback/commit": {
			String text = p.get("text");
			if (text == null || text.trim().isEmpty()) {
				return refuse("反馈内容不能为空");
			}
			if (find(0, p.get("userId"), null) == null) {
				return refuse("用户不存在");
			}
			feedback.add(new String[] { p.get("userId"), p.containsKey("problemId") ? p.get("problemId") : "", text, "" });
			return "{\"resultCode\":\"110\"}";
		}
		case "/feedback/check": {
			boolean reply = false;
			for (String[] f : feedback) {
				reply |= f[0].equals(p.get("userId")) && !f[3].isEmpty();
			}
			return "{\"resultCode\":\"110\",\"haveReply\":" + reply + "}";
		}
		case "/mastery/all": {
			Map<String, int[]> counts = new LinkedHashMap<>();
			for (String id : ids(p)) {
				counts.put(id, new int[2]);
			}
			for (String[] m : masteries) {
				int[] c = counts.get(m[1]);
				if (c != null && (m[2].equals("1") || m[2].equals("2"))) {
					c[m[2].equals("1") ? 0 : 1]++;
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, int[]> e : counts.entrySet()) {
				sb.append(sb.length() == 0 ? "" : ",").append(quote(e.getKey()))
						.append(":{\"good\":").append(e.getValue()[0]).append(",\"bad\":").append(e.getValue()[1]).append('}');
			}
			return "{\"resultCode\":\"110\",\"masteries\":{" + sb + "}}";
		}
		case "/mastery/user": {
			Map<String, String> marked = new LinkedHashMap<>();
			List<String> asked = ids(p);
			for (String[] m : masteries) {
				if (m[0].equals(p.get("userId")) && asked.contains(m[1]) && m[2].matches("\\d+")) {
					marked.put(m[1], m[2]);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : marked.entrySet()) {
				sb.append(sb.length() == 0 ? "" : ",").append(quote(e.getKey())).append(':').append(e.getValue());
			}
			return "{\"resultCode\":\"110\",\"masteries\":{" + sb + "}}";
		}
		default:
			return null;
		}
	}

	/** The last user whose column col equals value (and whose accountType equals type when type is not null). */
	private String[] find(int col, String value, String type) {
		String[] found = null;
		for (String[] u : users) {
			if (value != null && !value.isEmpty() && u[col].equals(value) && (type == null || u[1].equals(type))) {
				found = u;
			}
		}
		return found;
	}

	private static List<String> ids(Map<String, String> p) {
		List<String> ids = new ArrayList<>();
		for (String id : (p.containsKey("ids") ? p.get("ids") : "").split(",")) {
			if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static String user(String[] u) {
		int type = u[1].matches("\\d+") ? Integer.parseInt(u[1]) : -1;
		return "{\"accountId\":" + quote(u[0]) + ",\"account\":" + quote(u[2]) + ",\"accountType\":" + type + "}";
	}

	private static String refuse(String msg) {
		return "{\"resultCode\":\"111\",\"errorMsg\":" + quote(msg) + "}";
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}

	private static Map<String, String> parseForm(String body, String query) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
			p.put(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		File f = path == null || path.contains("..") ? null : new File(dataDir, path);
		if (f == null || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long length = f.length(), start = 0, end = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
		boolean partial = m != null && m.matches();
		if (partial) {
			start = Long.parseLong(m.group(1));
			end = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
			if (start >= length || end < start) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		String name = f.getName();
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
				: name.endsWith(".xml") ? "text/xml; charset=utf-8"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = end - start + 1;
		ex.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
		try (InputStream in = new FileInputStream(f)) {
			for (long left = start; left > 0;) {
				left -= in.skip(left);
			}
			copy(in, ex.getResponseBody(), count);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out, Long.MAX_VALUE);
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out, long count) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= n) {
			out.write(buf, 0, n);
		}
	}
}
