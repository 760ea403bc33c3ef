package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The replacement school server's records, held in memory: every top-level array of the seed file
 * school.json is a table of JSON records (schools, departments, users, teams, students, parents,
 * messages, inbox, ...), which the routes read and change. Uploaded files are kept here too, by the
 * path they are served under below /static. {@link #load()} drops everything and reads the seed again.
 */
public class Store {

	static final String SEED = "/school.json";
	static final String SEED_FILE = "stubs/server/school.json";

	/** A stored file served under /static. */
	static class StoredFile {
		final byte[] data;
		final String type;

		StoredFile(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private final List<String[]> pushes = new ArrayList<String[]>();
	private final List<Runnable> afterLoad = new ArrayList<Runnable>();
	private int sequence;

	/** Drops every record and file and reads the seed again. */
	public synchronized void load() {
		tables.clear();
		files.clear();
		pushes.clear();
		sequence = 0;
		JsonObject seed;
		try (InputStream in = openSeed()) {
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed " + SEED, e);
		}
		for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
			if (entry.getValue().isJsonArray()) {
				List<JsonObject> rows = table(entry.getKey());
				for (JsonElement row : entry.getValue().getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
			}
		}
		for (Runnable task : afterLoad) {
			task.run();
		}
	}

	/** Runs the task now and after each later load, e.g. to build the files that seed records name. */
	public synchronized void afterLoad(Runnable task) {
		afterLoad.add(task);
		task.run();
	}

	private static InputStream openSeed() throws IOException {
		InputStream in = Store.class.getResourceAsStream(SEED);
		return in != null ? in : new FileInputStream(new File(SEED_FILE));
	}

	/**
	 * Queues a chat push (a JSON text from chat user "xzx") to a user's chat name; the server hands the
	 * queue to the chat relay once the request's records are settled, outside the store's lock.
	 */
	public void push(String toChatName, String text) {
		pushes.add(new String[] { toChatName, text });
	}

	/** The queued pushes, emptying the queue. */
	List<String[]> takePushes() {
		List<String[]> taken = new ArrayList<String[]>(pushes);
		pushes.clear();
		return taken;
	}

	/** The records of a table, created empty when the seed has none. */
	public List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first record of the table whose field equals value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonObject row : table(table)) {
			if (str(row, field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Every record of the table whose field equals value. */
	public List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (str(row, field).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** A new record id, unique in this run: prefix + number. */
	public String newId(String prefix) {
		return prefix + (++sequence + 1000);
	}

	public JsonObject school(String schoolId) {
		return find("schools", "id", schoolId);
	}

	public JsonObject user(String webUserId) {
		return find("users", "webUserId", webUserId);
	}

	public JsonObject userByChatName(String openFireName) {
		return find("users", "openFireName", openFireName);
	}

	/** A person of any kind (teacher, student, parent) by id. */
	public JsonObject person(String id) {
		JsonObject found = user(id);
		if (found == null) {
			found = find("students", "studentId", id);
		}
		if (found == null) {
			found = find("parents", "id", id);
		}
		return found;
	}

	/** Keeps an upload under /static/dir/ and returns its relative path. */
	public String saveFile(String dir, Request.Upload upload) {
		String path = "/" + dir + "/" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + upload.extension();
		putFile(path, upload.data);
		return path;
	}

	public void putFile(String path, byte[] data) {
		files.put(path, new StoredFile(data, contentType(path)));
	}

	StoredFile file(String path) {
		return files.get(path);
	}

	/** The absolute URL of a stored relative path ("" stays ""; an absolute URL stays as it is). */
	public static String abs(Request req, String relative) {
		if (relative == null || relative.isEmpty() || relative.startsWith("http://") || relative.startsWith("https://")) {
			return relative == null ? "" : relative;
		}
		return req.base() + "/static" + (relative.startsWith("/") ? "" : "/") + relative;
	}

	/** The array of absolute URLs of a record's array of relative paths. */
	public static JsonArray absAll(Request req, JsonObject row, String field) {
		JsonArray out = new JsonArray();
		if (row.has(field) && row.get(field).isJsonArray()) {
			for (JsonElement e : row.getAsJsonArray(field)) {
				out.add(abs(req, e.getAsString()));
			}
		}
		return out;
	}

	/** A field as text: "" when absent or null. */
	public static String str(JsonObject row, String field) {
		if (row == null) {
			return "";
		}
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A field as a list of texts: empty when absent. */
	public static List<String> strings(JsonObject row, String field) {
		List<String> out = new ArrayList<String>();
		if (row != null && row.has(field) && row.get(field).isJsonArray()) {
			for (JsonElement e : row.getAsJsonArray(field)) {
				out.add(e.getAsString());
			}
		}
		return out;
	}

	/** Now, as the app's times are written: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".json")) return "application/json;charset=UTF-8";
		if (p.endsWith(".zip")) return "application/zip";
		if (p.endsWith(".amr")) return "audio/amr";
		if (p.endsWith(".mp3")) return "audio/mpeg";
		if (p.endsWith(".mp4")) return "video/mp4";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}
}
