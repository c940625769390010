/*
 * Stand-in for the app's portal servers, written for this project (it is not the real service).
 * One small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort):
 * it takes absolute-form request lines ("GET http://portal.example:8082/portal/... HTTP/1.1"), serves every host
 * the app names (portal.example:8082, service.example, bst.example, ...) and routes by path suffix after the
 * context prefix (/SDBST, /portal, /bst, /app, /APP or none). It answers from the data in stubs/portal/data
 * (system property portal.data) and from the state kept in PortalData. SMS codes are written to its log.
 * HTTPS comes as a CONNECT tunnel (https.proxyHost/https.proxyPort): TLS with the key in data/portal.p12, whose
 * certificate, for all those hosts, is the app's asset test.cer.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static portal.PortalData.obj;
import static portal.PortalData.s;

public class PortalServer {
	static final Set<String> HOSTS = new HashSet<>(Arrays.asList("portal.example", "service.example",
			"update-server.example", "menu-server.example", "search.example", "bst.example", "gallery.example",
			"app.example", "auth.example", "127.0.0.1", "localhost"));
	/** Context prefixes; "" last so that an unstripped path is tried last. */
	static final List<String> CONTEXTS = Arrays.asList("/SDBST", "/portal", "/bst", "/app", "/APP", "");
	static final String JSON = "application/json;charset=UTF-8";
	static final Pattern PHONE = Pattern.compile("1\\d{10}"), LOGIN_NAME = Pattern.compile("[A-Za-z0-9_]{3,20}"),
			VIEW = Pattern.compile("/f/view-(\\w+)\\.html");

	interface Handler {
		Res handle(Req r) throws Exception;
	}

	static final class Req {
		String method, scheme = "http", authority, host, path, ctx = "", pathSid;
		final Map<String, String> headers = new HashMap<>(), params = new LinkedHashMap<>(), cookies = new HashMap<>();

		/** The first non-empty parameter among the names (query or form), or "". */
		String p(String... names) {
			for (String n : names) {
				String v = params.get(n);
				if (v != null && !v.trim().isEmpty()) return v.trim();
			}
			return "";
		}
	}

	static final class Res {
		int status = 200;
		String type = JSON, cookie, disposition;
		byte[] body;
	}

	private final PortalData data;
	private final File keyStore;
	private SSLContext tls;
	private final ServerSocket server;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "portal-conn");
		t.setDaemon(true);
		return t;
	});
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private final Map<String, Handler> api = new LinkedHashMap<>();
	private final Map<String, byte[]> pngs = new HashMap<>();
	private final StringBuilder logText = new StringBuilder();

	/** Starts the stand-in on 127.0.0.1:port (0 = a free port), with the data of system property portal.data. */
	public static PortalServer start(int port) {
		try {
			return new PortalServer(port, new File(System.getProperty("portal.data", "stubs/portal/data")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
		System.out.println(s.getPort());
		Thread.sleep(Long.MAX_VALUE); // the server threads are daemons
	}

	private PortalServer(int port, File dataDir) throws IOException {
		data = new PortalData(dataDir);
		keyStore = new File(dataDir, "portal.p12");
		routes();
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		Thread t = new Thread(this::acceptLoop, "portal-accept");
		t.setDaemon(true);
		t.start();
		log("portal stand-in listening on 127.0.0.1:" + getPort() + " (data " + dataDir.getAbsolutePath() + ")");
	}

	/** Made at the first https request, from the security providers in place then (the host's, under Robolectric). */
	private synchronized SSLContext tls() throws IOException {
		return tls != null ? tls : (tls = tls(keyStore));
	}

	/** A server-side TLS context with the key in the given key store (password "stand-in"). */
	public static SSLContext tls(File keyStore) throws IOException {
		try (InputStream in = new FileInputStream(keyStore)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, "stand-in".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "stand-in".toCharArray());
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			return c;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Socket s : open) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		pool.shutdownNow();
		log("portal stand-in stopped");
	}

	/** The text logged so far (requests, logins, SMS codes, ...). */
	public String log() {
		synchronized (logText) {
			return logText.toString();
		}
	}

	void log(String line) {
		synchronized (logText) {
			logText.append(line).append('\n');
		}
		System.out.println("[portal] " + line);
	}

	// ---------------------------------------------------------------- HTTP

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				open.add(s);
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			String line, scheme = "http";
			while ((line = readLine(in)) != null) {
				if (line.isEmpty()) continue;
				String[] first = line.split(" ");
				Req r = new Req();
				String h;
				while ((h = readLine(in)) != null && !h.isEmpty()) {
					int c = h.indexOf(':');
					if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
				// A real HTTPS proxy relays the tunnel's bytes to the named host; this stub
				// instead answers 200 and ends TLS itself with the key in portal.p12, so the
				// client sees that certificate for every host.
				if ("CONNECT".equals(first[0]) && first.length == 3) { // an https request: TLS inside the tunnel
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
					out.flush();
					SSLSocket t = (SSLSocket) tls().getSocketFactory().createSocket(s, first[1], s.getPort(), true);
					t.setUseClientMode(false);
					in = new BufferedInputStream(t.getInputStream());
					out = new BufferedOutputStream(t.getOutputStream());
					scheme = "https";
					continue;
				}
				r.scheme = scheme;
				byte[] body = new byte[parseInt(r.headers.get("content-length"), 0)];
				for (int n = 0, k; n < body.length; n += k) if ((k = in.read(body, n, body.length - n)) < 0) return;
				Res res = first.length < 3 ? error(400, "bad request") : handle(r, first[0], first[1], body);
				boolean close = first.length < 3 || "HTTP/1.0".equals(first[2])
						|| "close".equalsIgnoreCase(r.headers.get("connection"))
						|| "close".equalsIgnoreCase(r.headers.get("proxy-connection"));
				write(out, res, close, "HEAD".equals(first[0]));
				if (close) return;
			}
		} catch (IOException ignored) {
		} finally {
			open.remove(socket);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) return b.size() == 0 ? null : b.toString("UTF-8");
			if (c != '\r') b.write(c);
		}
		return b.toString("UTF-8");
	}

	private static void write(OutputStream out, Res res, boolean close, boolean head) throws IOException {
		StringBuilder h = new StringBuilder("HTTP/1.1 ").append(res.status).append(' ').append(reason(res.status)).append("\r\n");
		h.append("Content-Type: ").append(res.type).append("\r\n");
		// ChangePhoneActivity keeps the Set-Cookie header by name, wherever it comes.
		if (res.cookie != null) h.append("Set-Cookie: ").append(res.cookie).append("\r\n");
		if (res.disposition != null) h.append("Content-Disposition: ").append(res.disposition).append("\r\n");
		h.append("Content-Length: ").append(res.body.length).append("\r\n");
		h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
		out.write(h.toString().getBytes(StandardCharsets.UTF_8));
		if (!head) out.write(res.body);
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
			case 200: return "OK";
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 404: return "Not Found";
			case 502: return "Bad Gateway";
			default: return "Error";
		}
	}

	private Res handle(Req r, String method, String target, byte[] body) {
		r.method = method;
		if (target.startsWith("http://") || target.startsWith("https://")) {
			int a = target.indexOf("://") + 3, slash = target.indexOf('/', a);
			r.authority = slash < 0 ? target.substring(a) : target.substring(a, slash);
			target = slash < 0 ? "/" : target.substring(slash);
		} else {
			r.authority = r.headers.containsKey("host") ? r.headers.get("host") : "localhost";
		}
		r.host = r.authority.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
		int q = target.indexOf('?');
		String rawPath = q < 0 ? target : target.substring(0, q);
		StringBuilder path = new StringBuilder();
		for (String seg : rawPath.split("/")) { // path parameters such as ";JSESSIONID=<sid>"
			String[] parts = seg.split(";");
			if (!parts[0].isEmpty()) path.append('/').append(parts[0]);
			for (int i = 1; i < parts.length; i++)
				if (parts[i].toLowerCase(Locale.ROOT).startsWith("jsessionid=")) r.pathSid = parts[i].substring(11);
		}
		r.path = path.length() == 0 ? "/" : path.toString();
		if (q >= 0) parseForm(target.substring(q + 1), r.params);
		String type = r.headers.get("content-type");
		if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded")))
			parseForm(new String(body, StandardCharsets.UTF_8), r.params);
		String cookie = r.headers.get("cookie");
		if (cookie != null)
			for (String c : cookie.split(";")) {
				int e = c.indexOf('=');
				if (e > 0) r.cookies.put(c.substring(0, e).trim(), c.substring(e + 1).trim());
			}
		Res res;
		try {
			res = dispatch(r);
		} catch (Exception e) {
			e.printStackTrace();
			res = error(500, String.valueOf(e));
		}
		log(method + " " + r.scheme + "://" + r.authority + rawPath + " -> " + res.status);
		return res;
	}

	private static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int e = pair.indexOf('=');
			into.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	private Res dispatch(Req r) throws Exception {
		// A real HTTP proxy would forward a request for any host; this stub never opens an outside
		// connection and answers 502 for a host outside HOSTS.
		if (!HOSTS.contains(r.host)) return error(502, "unknown host " + r.host);
		if ("auth.example".equals(r.host)) {
			Res page = r.path.startsWith("/am/oauth2/") ? fixedPage("authorize") : null;
			return page != null ? page : error(404, "not found: " + r.path);
		}
		for (Map.Entry<String, Handler> e : api.entrySet()) {
			String key = e.getKey();
			if (r.path.endsWith(key) && CONTEXTS.contains(r.path.substring(0, r.path.length() - key.length()))) {
				r.ctx = r.path.substring(0, r.path.length() - key.length());
				synchronized (data) {
					return e.getValue().handle(r);
				}
			}
		}
		for (String ctx : CONTEXTS) { // web pages and images
			if (!ctx.isEmpty() && !r.path.startsWith(ctx + "/")) continue;
			r.ctx = ctx;
			Res res = resource(r, r.path.substring(ctx.length()));
			if (res != null) return res;
		}
		return error(404, "not found: " + r.path);
	}

	private void routes() {
		api.put("/a/login", this::login);
		api.put("/a/logout", this::logout);
		api.put("/a/app/appVersion/getCurrentVersion", this::version);
		api.put("/a/sys/uploadFile/kpiForAndroid", r -> apk());
		api.put("/static/last-android.apk", r -> apk());
		api.put("/f/cms/articleApi/articleMap", r -> articles(r, 1));
		api.put("/f/cms/articleApi/articleMapTwo", r -> articles(r, 0));
		api.put("/f/cms/categoryApi/homeColumn", r -> list(data.cms.getAsJsonArray("columns"), ""));
		api.put("/f/cms/categoryApi/getList", r -> list(data.cms.getAsJsonArray("categories"), r.p("parentId")));
		api.put("/sys/SysWorkMenu/getListName", r -> oneKey());
		api.put("/a/sys/menu/userMenu", this::userMenu);
		api.put("/app/menu/homeMenu", r -> json(obj("success", true, "data", data.rowsOf(data.menuIdsOf(null)))));
		api.put("/app/menu/find1To3Menu", r -> tree());
		api.put("/app/menu/oneMenu", r -> children("1"));
		api.put("/app/menu/sunMenu", r -> children(r.p("id")));
		api.put("/a/sys/sysUserMenu/saveUserMenu", this::saveUserMenu);
		api.put("/a/sys/menu/findHotTag", r -> hotTags());
		api.put("/sys/menu/findByTag", this::findByTag);
		api.put("/binding/queryById", this::bindings);
		api.put("/sys/userOthers/saveuserOthers", this::bind);
		api.put("/binding/update", this::bindingUpdate);
		api.put("/binding/delete", this::bindingDelete);
		api.put("/f/sys/userApi/existPhone", this::existPhone);
		api.put("/api/sendVerificationCode", this::sendCode);
		api.put("/f/sys/userApi/changePhone", this::changePhone);
		api.put("/f/sys/userApi/changePassword", this::changePassword);
		api.put("/f/sys/userApi/checkLoginName", this::checkLoginName);
		api.put("/f/sys/userApi/register", this::register);
		api.put("/a/track/save", this::track);
	}

	// ---------------------------------------------------------------- responses

	static Res json(int status, JsonElement body) {
		Res res = new Res();
		res.status = status;
		res.body = PortalData.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
		return res;
	}

	static Res json(JsonElement body) {
		return json(200, body);
	}

	static Res error(int status, String message) {
		return json(status, obj("success", false, "message", message));
	}

	/** The {success, type, message} answer of the user API. */
	static Res result(boolean ok, String success, String failure) {
		return json(obj("success", ok, "type", ok ? "success" : "error", "message", ok ? success : failure));
	}

	static Res html(String title, String body) {
		Res res = new Res();
		res.type = "text/html;charset=UTF-8";
		res.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
		return res;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Puts "Set-Cookie: JSESSIONID=..." on the answer, keeping the caller's session when it has one. */
	private Res withCookie(Req r, Res res) {
		String sid = null;
		for (String c : new String[]{r.pathSid, r.cookies.get("JSESSIONID"), r.cookies.get("gckp.session.id")})
			if (c != null && data.sessions.containsKey(c)) sid = c;
		res.cookie = "JSESSIONID=" + (sid != null ? sid : data.newSession("")) + "; Path=/";
		return res;
	}

	/** The user of the session given as ";JSESSIONID=" or as cookie gckp.session.id / JSESSIONID. */
	private JsonObject sessionUser(Req r) {
		for (String c : new String[]{r.pathSid, r.cookies.get("gckp.session.id"), r.cookies.get("JSESSIONID")}) {
			JsonObject u = data.userOfSession(c);
			if (u != null) return u;
		}
		return null;
	}

	// ---------------------------------------------------------------- login, version, APK

	private Res login(Req r) {
		String name = r.p("username"), password = r.p("password");
		JsonObject u = data.user("loginName", name);
		if (name.isEmpty() || password.isEmpty())
			return json(obj("isLoginFail", true, "message", "请输入用户名和密码"));
		if (u == null || !password.equals(s(u, "password")))
			return json(obj("isLoginFail", true, "message", "用户名或密码错误"));
		String sid = data.newSession(s(u, "id"));
		log("login " + name + " -> session " + sid);
		Res res = json(obj("isLoginFail", false, "sessionid", sid, "id", s(u, "id"), "loginName", s(u, "loginName"),
				"name", s(u, "name"), "message", "登录成功"));
		res.cookie = "JSESSIONID=" + sid + "; Path=/";
		return res;
	}

	private Res logout(Req r) {
		for (String c : new String[]{r.pathSid, r.cookies.get("gckp.session.id"), r.cookies.get("JSESSIONID")})
			if (c != null && data.sessions.remove(c) != null) {
				log("logout session " + c);
				return json(obj("success", true, "message", "退出成功"));
			}
		return json(obj("success", false, "message", "会话不存在或已退出"));
	}

	private Res version(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement v : data.app.getAsJsonArray("versions"))
			if (r.p("type").isEmpty() || r.p("type").equals(s(v.getAsJsonObject(), "type"))) out.add(v);
		return json(out);
	}

	/**
	 * The download is a zip with two text entries, not an installable Android package: Android
	 * needs a binary-XML manifest and a signature, so installing this file fails.
	 */
	private Res apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		JsonObject v = data.app.getAsJsonArray("versions").get(0).getAsJsonObject();
		try (ZipOutputStream zip = new ZipOutputStream(b)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<!-- placeholder package of the portal stand-in, version " + s(v, "version") + " -->\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write((s(v, "version") + "\n" + s(v, "remarks") + "\n").getBytes(StandardCharsets.UTF_8));
		}
		Res res = new Res();
		res.type = "application/vnd.android.package-archive";
		res.disposition = "attachment; filename=\"" + s(data.app, "apkName") + "\"";
		res.body = b.toByteArray();
		return res;
	}

	// ---------------------------------------------------------------- news

	private Res articles(Req r, int firstPage) {
		String posid = r.p("posid"), category = r.p("infoType", "id");
		int size = parseInt(r.p("pageSize"), 10), page = Math.max(0, parseInt(r.p("pageIndex"), firstPage) - firstPage);
		if (size <= 0 || size > 100) size = 10;
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject a : data.articles)
			if ((posid.isEmpty() || Arrays.asList(s(a, "posid").split(",")).contains(posid))
					&& (category.isEmpty() || category.equals(s(a, "category")))) hits.add(a);
		JsonArray out = new JsonArray();
		for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) {
			JsonObject a = hits.get(i);
			out.add(obj("id", s(a, "id"), "name", s(a, "name"), "title", s(a, "title"), "image", s(a, "image"),
					"publishTime", s(a, "publishTime"), "linkType", "0",
					"link", r.scheme + "://" + r.authority + r.ctx + "/f/view-" + s(a, "id") + ".html"));
		}
		return json(obj("success", true, "count", hits.size(), "pageIndex", page + firstPage, "pageSize", size, "obj", out));
	}

	private Res list(JsonArray all, String parentId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all)
			if (parentId.isEmpty() || parentId.equals(s(e.getAsJsonObject(), "parentId"))) out.add(e);
		return json(obj("isTrue", true, "count", out.size(), "data", out));
	}

	// ---------------------------------------------------------------- menus

	private Res tree() {
		JsonArray out = new JsonArray();
		for (JsonObject row : data.rows) out.add(row);
		return json(obj("isTrue", true, "count", out.size(), "data", out));
	}

	/** "1": the visible top menus; a top menu id: the modules under it. */
	private Res children(String id) {
		JsonObject top = data.rowById.get(id);
		if (!id.equals("1") && (top == null || !"1".equals(s(top, "parentId"))))
			return json(obj("success", false, "message", "菜单不存在", "data", new JsonArray()));
		JsonArray out = new JsonArray();
		for (JsonObject row : id.equals("1") ? data.rows : data.modules())
			if (id.equals("1") ? "1".equals(s(row, "parentId")) && "1".equals(s(row, "mobileShow")) : data.top(row) == top)
				out.add(row);
		return json(obj("success", true, "data", out));
	}

	private Res oneKey() {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.menus.getAsJsonArray("oneKey")) {
			JsonObject k = e.getAsJsonObject(), m = data.rowById.get(s(k, "menuIds"));
			if (m == null) continue;
			out.add(obj("name", s(m, "name"), "mobileIcon", s(m, "mobileIcon"), "color", s(k, "color"), "href", s(m, "href"),
					"menuIds", s(k, "menuIds"), "sort", k.get("sort")));
		}
		return json(obj("success", true, "obj", out));
	}

	private Res userMenu(Req r) {
		JsonObject u = sessionUser(r);
		if (u == null) return json(401, obj("success", false, "isLoginFail", true, "message", "未登录或登录已超时"));
		return json(obj("success", true, "data", data.rowsOf(data.menuIdsOf(u))));
	}

	private Res saveUserMenu(Req r) {
		JsonObject u = sessionUser(r), byId = data.user("id", r.p("id", "userId", "userid"));
		if (u == null) u = byId;
		if (u == null) return json(obj("success", false, "obj", "请先登录"));
		if (byId != null && byId != u) return json(obj("success", false, "obj", "用户与登录账号不符"));
		Set<String> ids = new LinkedHashSet<>();
		for (String id : r.p("menuIds").split(",")) {
			if (id.trim().isEmpty()) continue;
			if (!data.isModule(data.rowById.get(id.trim()))) return json(obj("success", false, "obj", "模块不存在：" + id.trim()));
			ids.add(id.trim());
		}
		if (ids.size() > 7) return json(obj("success", false, "obj", "最多只能选择7个模块"));
		JsonArray saved = new JsonArray();
		for (String id : ids) saved.add(id);
		u.add("menuIds", saved);
		log("saved home modules of " + s(u, "loginName") + ": " + ids);
		return json(obj("success", true, "obj", "保存成功"));
	}

	// ---------------------------------------------------------------- search

	private Res hotTags() {
		List<Map.Entry<String, Integer>> tags = new ArrayList<>(data.tagCounts.entrySet());
		Collections.sort(tags, (a, b) -> b.getValue() - a.getValue());
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Integer> t : tags.subList(0, Math.min(10, tags.size()))) out.add(obj("tag", t.getKey()));
		return json(obj("isTrue", true, "count", out.size(), "data", out));
	}

	private Res findByTag(Req r) {
		String q = r.p("tag").toLowerCase(Locale.ROOT);
		JsonArray out = new JsonArray();
		boolean isTag = false;
		if (!q.isEmpty())
			for (JsonObject m : data.modules()) {
				List<String> tags = Arrays.asList(s(m, "tag").toLowerCase(Locale.ROOT).split(","));
				isTag |= tags.contains(q);
				boolean hit = s(m, "name").toLowerCase(Locale.ROOT).contains(q);
				for (String t : tags) hit |= !t.isEmpty() && t.contains(q);
				if (!hit) continue;
				JsonObject item = m.deepCopy();
				item.addProperty("createDate", s(data.menus, "createDate"));
				item.addProperty("updateDate", s(data.menus, "createDate"));
				item.addProperty("monitor", "0");
				item.addProperty("wxShow", s(m, "mobileShow"));
				item.addProperty("isNewRecord", false);
				item.addProperty("newRecord", false);
				out.add(item);
			}
		if (isTag) data.tagCounts.put(q, data.tagCounts.containsKey(q) ? data.tagCounts.get(q) + 1 : 1);
		return json(obj("count", out.size(), "list", out));
	}

	// ---------------------------------------------------------------- account bindings

	private Res bindings(Req r) {
		JsonObject u = data.user("id", r.p("userid", "userId", "id"));
		if (u == null) u = sessionUser(r);
		if (u == null) return json(obj("state", "error", "message", "用户不存在", "list", new JsonArray()));
		return json(obj("state", "success", "list", u.getAsJsonArray("bindings")));
	}

	private Res bind(Req r) {
		JsonObject u = data.user("id", r.p("userId", "userid"));
		if (u == null) u = sessionUser(r);
		String type = r.p("type"), name = r.p("Username", "username"), password = r.p("password", "pwd");
		String fail = u == null ? "用户不存在" : !data.bindingTags().contains(type) ? "不支持的账号类型"
				: name.isEmpty() || password.isEmpty() ? "请输入账号和密码" : null;
		if (fail == null)
			for (JsonElement b : u.getAsJsonArray("bindings"))
				if (type.equals(s(b.getAsJsonObject(), "type"))) fail = "该类型账号已绑定";
		if (fail != null) return json(obj("isTrue", false, "message", fail));
		String id = data.newId();
		u.getAsJsonArray("bindings").add(obj("id", id, "type", type, "username", name, "password", password));
		log("bound " + type + " account " + name + " to " + s(u, "loginName"));
		return json(obj("isTrue", true, "message", "绑定成功", "id", id));
	}

	private Res bindingUpdate(Req r) {
		JsonObject[] found = data.binding(r.p("id"));
		if (found == null) return json(obj("success", false, "message", "绑定不存在"));
		if (r.p("username").isEmpty() || r.p("pwd", "password").isEmpty()) return error(400, "请输入账号和密码");
		found[1].addProperty("username", r.p("username"));
		found[1].addProperty("password", r.p("pwd", "password"));
		return json(obj("success", true, "message", "修改成功"));
	}

	private Res bindingDelete(Req r) {
		JsonObject[] found = data.binding(r.p("id"));
		if (found == null) return json(obj("success", false, "message", "绑定不存在"));
		found[0].getAsJsonArray("bindings").remove(found[1]);
		log("unbound " + s(found[1], "type") + " account of " + s(found[0], "loginName"));
		return json(obj("success", true, "message", "解绑成功"));
	}

	// ---------------------------------------------------------------- phone, SMS code, password, register

	private Res existPhone(Req r) {
		String phone = r.p("phone", "mobile");
		boolean valid = PHONE.matcher(phone).matches(), free = data.user("phone", phone) == null;
		return withCookie(r, result(valid && free, "该号码可用", valid ? "该号码已绑定账号" : "手机号码格式不正确"));
	}

	private Res sendCode(Req r) {
		String phone = r.p("phone", "mobile");
		if (!PHONE.matcher(phone).matches()) return withCookie(r, result(false, "", "手机号码格式不正确"));
		log("SMS code for " + phone + ": " + data.newCode(phone));
		return withCookie(r, json(obj("success", true, "type", "success", "message", "验证码已发送")));
	}

	private Res changePhone(Req r) {
		JsonObject u = data.user("loginName", r.p("loginName"));
		if (u == null) u = sessionUser(r);
		String phone = r.p("phone", "mobile"), code = r.p("code");
		String fail = u == null ? "用户不存在" : !PHONE.matcher(phone).matches() ? "手机号码格式不正确"
				: data.user("phone", phone) != null ? "该号码已绑定账号" : !data.codeMatches(phone, code) ? "验证码错误" : null;
		if (fail == null) {
			u.addProperty("phone", phone);
			data.codes.remove(phone);
			log("phone of " + s(u, "loginName") + " changed to " + phone);
		}
		return withCookie(r, result(fail == null, "成功绑定新手机号码", fail));
	}

	private Res changePassword(Req r) {
		String name = r.p("loginName", "username"), phone = r.p("phone", "mobile"), password = r.p("password", "newPassword");
		JsonObject u = name.isEmpty() ? data.user("phone", phone) : data.user("loginName", name);
		// the answer must not contain "true" on failure: UpdateActivity looks only for that word
		String fail = u == null ? "用户不存在" : !phone.equals(s(u, "phone")) ? "手机号码与账号不符"
				: !data.codeMatches(phone, r.p("code")) ? "验证码错误" : password.length() < 6 ? "密码至少6位" : null;
		if (fail != null) return json(obj("success", false, "message", fail));
		u.addProperty("password", password);
		data.codes.remove(phone);
		log("password of " + s(u, "loginName") + " changed");
		return json(obj("success", true, "message", "密码修改成功"));
	}

	private Res checkLoginName(Req r) {
		String name = r.p("loginName", "username", "name");
		return result(LOGIN_NAME.matcher(name).matches() && data.user("loginName", name) == null, "用户名可用",
				LOGIN_NAME.matcher(name).matches() ? "用户名已存在" : "用户名须为3-20位字母、数字或下划线");
	}

	private Res register(Req r) {
		String name = r.p("loginName", "username"), password = r.p("password"), phone = r.p("phone", "mobile");
		String fail = !LOGIN_NAME.matcher(name).matches() ? "用户名须为3-20位字母、数字或下划线"
				: data.user("loginName", name) != null ? "用户名已存在" : password.length() < 6 ? "密码至少6位"
				: !PHONE.matcher(phone).matches() ? "手机号码格式不正确" : data.user("phone", phone) != null ? "该号码已绑定账号"
				: !data.codeMatches(phone, r.p("code")) ? "验证码错误" : null;
		if (fail != null) return result(false, "", fail);
		String id = data.newId();
		data.users.add(obj("id", id, "loginName", name, "password", password, "name", r.p("name").isEmpty() ? name : r.p("name"),
				"phone", phone, "bindings", new JsonArray()));
		data.codes.remove(phone);
		log("registered user " + name + " (" + id + ")");
		return json(obj("success", true, "type", "success", "message", "注册成功", "id", id, "loginName", name));
	}

	// ---------------------------------------------------------------- track points

	private Res track(Req r) {
		JsonObject u = sessionUser(r);
		if (u == null) u = data.user("id", r.p("userId", "userid"));
		if (u == null) u = data.user("loginName", r.p("loginName"));
		if (u == null) return json(401, obj("success", false, "message", "未登录或登录已超时"));
		double lng, lat;
		try {
			lng = Double.parseDouble(r.p("longitude", "lng", "lon"));
			lat = Double.parseDouble(r.p("latitude", "lat"));
		} catch (NumberFormatException e) {
			return json(obj("success", false, "message", "坐标无效"));
		}
		if (Math.abs(lng) > 180 || Math.abs(lat) > 90) return json(obj("success", false, "message", "坐标无效"));
		String time = r.p("time").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : r.p("time");
		data.tracks.add(obj("userId", s(u, "id"), "longitude", lng, "latitude", lat, "address", r.p("address"), "time", time));
		int count = 0;
		for (JsonObject t : data.tracks) if (s(u, "id").equals(s(t, "userId"))) count++;
		log("track point of " + s(u, "loginName") + ": " + lng + "," + lat);
		return json(obj("success", true, "message", "保存成功", "count", count));
	}

	// ---------------------------------------------------------------- web pages and images

	private Res resource(Req r, String rest) throws IOException {
		if (rest.equals("/img")) return image(r.p("url"));
		if (data.images.contains(rest)) return image(rest);
		Matcher m = VIEW.matcher(rest);
		if (m.matches()) {
			for (JsonObject a : data.articles)
				if (s(a, "id").equals(m.group(1)))
					return html(s(a, "title"), "<p>" + esc(s(a, "publishTime")) + "</p><p>" + esc(s(a, "content")) + "</p>");
			return null;
		}
		if (rest.startsWith("/app/menu/") && !r.p("id").isEmpty()) {
			JsonObject row = data.rowById.get(r.p("id"));
			if (row == null) return null;
			StringBuilder trail = new StringBuilder();
			for (String id : s(row, "parentIds").split(","))
				if (data.rowById.containsKey(id)) trail.append(esc(s(data.rowById.get(id), "name"))).append(" › ");
			return html(s(row, "name"), "<p>" + trail + esc(s(row, "name")) + "</p><p>标签：" + esc(s(row, "tag")) + "</p>");
		}
		if (rest.startsWith("/app/menu/")) return fixedPage(rest.substring(10));
		if (rest.equals("/life/food/info")) { // ScannerOneDActiviy: the barcode as codedContent
			for (JsonElement e : data.app.getAsJsonArray("foods")) {
				JsonObject f = e.getAsJsonObject();
				if (s(f, "code").equals(r.p("codedContent")))
					return html("食品追溯：" + s(f, "name"), "<p>条码：" + esc(s(f, "code")) + "</p><p>生产企业：" + esc(s(f, "producer"))
							+ "</p><p>批次：" + esc(s(f, "batch")) + "</p><p>检验：" + esc(s(f, "checks")) + "</p>");
			}
			Res res = html("食品追溯", "<p>未查到条码 " + esc(r.p("codedContent")) + " 的追溯信息。</p>");
			res.status = 404;
			return res;
		}
		if (rest.startsWith("/person/")) return fixedPage(rest.substring(8));
		return null;
	}

	private Res fixedPage(String name) {
		JsonObject pages = data.app.getAsJsonObject("pages");
		if (!pages.has(name)) return null;
		JsonObject p = pages.getAsJsonObject(name);
		String extra = name.equals("about")
				? "<p>当前版本：" + esc(s(data.app.getAsJsonArray("versions").get(0).getAsJsonObject(), "version")) + "</p>" : "";
		return html(s(p, "title"), "<p>" + esc(s(p, "text")) + "</p>" + extra);
	}

	private Res image(String path) throws IOException {
		if (!data.images.contains(path)) return null;
		Res res = new Res();
		res.type = "image/png";
		synchronized (pngs) {
			if (!pngs.containsKey(path)) pngs.put(path, png(path));
			res.body = pngs.get(path);
		}
		return res;
	}

	/** A small generated PNG: icons are a white disc on a colour, pictures a colour gradient with a disc. */
	static byte[] png(String key) throws IOException {
		boolean icon = key.contains("/icons/");
		int w = icon ? 96 : 320, h = icon ? 96 : 180, hue = (key.hashCode() & 0x7fffffff) % 360;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				double dx = x - (icon ? w / 2 : w * 0.78), dy = y - (icon ? h / 2 : h * 0.3), r = icon ? w * 0.3 : h * 0.18;
				boolean disc = dx * dx + dy * dy < r * r;
				int[] c = disc ? new int[]{255, 255, 255} : hsv(hue, 0.6, icon ? 0.85 : 0.95 - 0.4 * y / h);
				raw.write(c[0]);
				raw.write(c[1]);
				raw.write(c[2]);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			raw.writeTo(z);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[]{8, 2, 0, 0, 0});
		chunk(o, "IHDR", ihdr.toByteArray());
		chunk(o, "IDAT", idat.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return b.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] d) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(d);
		o.writeInt(d.length);
		o.write(t);
		o.write(d);
		o.writeInt((int) crc.getValue());
	}

	private static int[] hsv(int hue, double s, double v) {
		double c = v * s, x = c * (1 - Math.abs((hue / 60.0) % 2 - 1)), m = v - c;
		double[][] k = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
		double[] p = k[hue / 60 % 6];
		return new int[]{(int) ((p[0] + m) * 255), (int) ((p[1] + m) * 255), (int) ((p[2] + m) * 255)};
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
