/*
 * Stand-in for the app's portal servers, written for this project (it is not the real service).
 * PortalData loads the plain JSON files of stubs/portal/data and holds the state the stand-in keeps
 * while it runs: users, sessions, SMS codes, saved home modules, account bindings, search counts and
 * track points. Nothing is written back to the files.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PortalData {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String BINDING_MENU = "绑定账号管理";

	final JsonObject menus, cms, app;
	final List<JsonObject> rows = new ArrayList<>(), articles = new ArrayList<>(), users = new ArrayList<>();
	final Map<String, JsonObject> rowById = new LinkedHashMap<>();
	final Map<String, Integer> tagCounts = new LinkedHashMap<>(); // search tag -> times searched
	final Map<String, String> sessions = new HashMap<>();          // session id -> user id ("" = no user yet)
	final Map<String, String> codes = new HashMap<>();             // phone -> last SMS code sent
	final List<JsonObject> tracks = new ArrayList<>();
	final Set<String> images = new HashSet<>();                    // image paths the data refers to
	private final SecureRandom random = new SecureRandom();

	PortalData(File dir) throws IOException {
		menus = read(dir, "menus.json");
		cms = read(dir, "cms.json");
		app = read(dir, "app.json");
		Set<String> parents = new HashSet<>();
		for (JsonElement e : menus.getAsJsonArray("rows")) {
			JsonObject r = e.getAsJsonObject();
			rows.add(r);
			rowById.put(s(r, "id"), r);
			parents.add(s(r, "parentId"));
		}
		for (JsonObject r : rows) {
			String id = s(r, "id");
			boolean leaf = !parents.contains(id);
			def(r, "mobileShow", "1");
			def(r, "isShow", "1");
			def(r, "type", "none");
			def(r, "disclaimer", "0");
			def(r, "tag", "");
			def(r, "href", leaf ? "/app/menu/page?id=" + id : "");
			def(r, "modelid", leaf ? id : "");
			def(r, "mobileIcon", s(r, "href").isEmpty() ? "" : "/icons/" + id + ".png");
			if (!r.has("sort")) r.addProperty("sort", 0);
			images.add(s(r, "mobileIcon"));
		}
		for (JsonObject r : rows) r.addProperty("parentIds", parentIds(r));
		for (JsonElement e : menus.getAsJsonArray("hotTags"))
			tagCounts.put(s(e.getAsJsonObject(), "tag"), e.getAsJsonObject().get("count").getAsInt());
		for (JsonElement e : cms.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			def(a, "image", "/userfiles/" + s(a, "id") + ".png");
			def(a, "name", s(a, "title"));
			def(a, "posid", "");
			articles.add(a);
			images.add(s(a, "image"));
		}
		Collections.sort(articles, (a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
		for (JsonElement e : read(dir, "users.json").getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (!u.has("bindings")) u.add("bindings", new JsonArray());
			users.add(u);
		}
		images.remove("");
	}

	private static JsonObject read(File dir, String name) throws IOException {
		try (Reader in = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
			return GSON.fromJson(in, JsonObject.class);
		}
	}

	/** "0,1,<top>,<section>," as the portal gives it: the ids above a row, root first. */
	private String parentIds(JsonObject r) {
		String p = s(r, "parentId");
		if (p.equals("0")) return "0,";
		if (p.equals("1")) return "0,1,";
		JsonObject up = rowById.get(p);
		return (up == null ? "0," : parentIds(up)) + p + ",";
	}

	JsonObject top(JsonObject r) {
		while (r != null && !"1".equals(s(r, "parentId"))) r = rowById.get(s(r, "parentId"));
		return r;
	}

	/** A module is a visible leaf with a page under one of the visible top menus. */
	boolean isModule(JsonObject r) {
		JsonObject top = top(r);
		return r != null && !s(r, "href").isEmpty() && "1".equals(s(r, "mobileShow"))
				&& top != null && "1".equals(s(top, "mobileShow"));
	}

	List<JsonObject> modules() {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject r : rows) if (isModule(r)) list.add(r);
		return list;
	}

	/** The tags of the children of the menu 绑定账号管理: the account types one can bind. */
	Set<String> bindingTags() {
		Set<String> tags = new HashSet<>();
		for (JsonObject m : rows)
			if (BINDING_MENU.equals(s(m, "name")))
				for (JsonObject r : rows) if (s(m, "id").equals(s(r, "parentId"))) tags.add(s(r, "tag"));
		return tags;
	}

	JsonArray rowsOf(JsonArray ids) {
		JsonArray out = new JsonArray();
		for (JsonElement id : ids) if (rowById.containsKey(id.getAsString())) out.add(rowById.get(id.getAsString()));
		return out;
	}

	JsonArray menuIdsOf(JsonObject user) {
		return user != null && user.has("menuIds") ? user.getAsJsonArray("menuIds") : menus.getAsJsonArray("homeMenu");
	}

	JsonObject user(String field, String value) {
		if (value == null || value.isEmpty()) return null;
		for (JsonObject u : users) if (value.equals(s(u, field))) return u;
		return null;
	}

	JsonObject userOfSession(String sid) {
		return sid == null ? null : user("id", sessions.get(sid));
	}

	String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	String newSession(String userId) {
		String sid = newId();
		sessions.put(sid, userId);
		return sid;
	}

	String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return code;
	}

	boolean codeMatches(String phone, String code) {
		return !code.isEmpty() && code.equals(codes.get(phone));
	}

	/** Finds a binding by id: {user, binding}, or null. */
	JsonObject[] binding(String id) {
		for (JsonObject u : users)
			for (JsonElement b : u.getAsJsonArray("bindings"))
				if (id.equals(s(b.getAsJsonObject(), "id"))) return new JsonObject[]{u, b.getAsJsonObject()};
		return null;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static void def(JsonObject o, String key, String value) {
		if (!o.has(key)) o.addProperty(key, value);
	}

	/** A JSON object from key/value pairs (String, Number, Boolean or JsonElement values). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else o.addProperty(k, v == null ? null : v.toString());
		}
		return o;
	}
}
