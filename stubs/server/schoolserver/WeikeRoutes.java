package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Micro-lesson paths of the replacement school server (table weike: the school's lessons; a send is
 * kept in table messages as kind weike). Each lesson's two files, fileList[0] its picture and
 * fileList[1] its explanation package, are built from the record at each load of the seed and served
 * under /static: the
 * package is a password zip (the app's placeholder password) holding test.json (title and the
 * recorded pen points, one PointBean as JSON each), test.amr (silence as long as the recording) and
 * bgtest.png (the board).
 */
class WeikeRoutes {

	/** The placeholder password of the app's ZipUtil. */
	static final String ZIP_PASSWORD = "YOUR_ZIP_PASSWORD";

	private final Store store;

	WeikeRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put("/termial/parent/api/getCreenSchoolteacherWeiKeInfo", this::list);
		routes.put(SchoolServer.API + "sendWeike", this::send);
		store.afterLoad(() -> {
			for (JsonObject lesson : store.table("weike")) {
				buildFiles(lesson);
			}
		});
	}

	/** The school's lessons matching the non-empty filters, a page of pageSize from page pageNo (1 first). */
	private Object list(Request req) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lesson : store.where("weike", "schoolId", req.get("schoolId"))) {
			if (matches(req, lesson, "gradeName") && matches(req, lesson, "subjectName")
					&& matches(req, lesson, "bookVersionId") && matches(req, lesson, "term")) {
				found.add(lesson);
			}
		}
		int size = req.has("pageSize") ? Integer.parseInt(req.get("pageSize")) : 10;
		int from = (Math.max(1, req.has("pageNo") ? Integer.parseInt(req.get("pageNo")) : 1) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			JsonObject lesson = found.get(i);
			JsonObject item = new JsonObject();
			for (String key : new String[] { "id", "name", "description", "fileList" }) {
				item.add(key, lesson.get(key));
			}
			out.add(item);
		}
		return out;
	}

	private static boolean matches(Request req, JsonObject lesson, String field) {
		return !req.has(field) || req.get(field).equals(Store.str(lesson, field));
	}

	/**
	 * Stores the send (JSON field weike: objectId the lesson ids, title, receiverId a class or
	 * students, reviceType 5 class / 6 students); status 0 with its postTime, else status 1 when a
	 * lesson or receiver is missing or unknown.
	 */
	private Object send(Request req) {
		JsonObject reply = new JsonObject();
		JsonObject w;
		try {
			w = JsonParser.parseString(req.get("weike")).getAsJsonObject();
		} catch (RuntimeException e) {
			w = null;
		}
		String team = w == null ? "" : teamOf(Store.str(w, "receiverId"));
		boolean ok = !team.isEmpty() && !Store.str(w, "objectId").isEmpty();
		for (String id : ok ? Store.str(w, "objectId").split(",") : new String[0]) {
			ok &= store.find("weike", "id", id.trim()) != null;
		}
		if (!ok) {
			reply.addProperty("status", 1);
			return reply;
		}
		JsonObject m = new JsonObject();
		m.addProperty("kind", "weike");
		m.addProperty("messageId", store.newId("m"));
		m.addProperty("teamId", team);
		m.addProperty("title", Store.str(w, "title"));
		m.addProperty("receiverType", Store.str(w, "reviceType"));
		m.addProperty("receiverId", Store.str(w, "receiverId"));
		m.addProperty("weikeIds", Store.str(w, "objectId"));
		m.addProperty("postTime", Store.now());
		store.table("messages").add(m);
		reply.addProperty("status", 0);
		reply.addProperty("postTime", Store.str(m, "postTime"));
		reply.addProperty("messageId", Store.str(m, "messageId"));
		return reply;
	}

	/** The class the receivers belong to: the receiver itself when it is a class, else every student's common class ("" if none). */
	private String teamOf(String receiverId) {
		String team = null;
		for (String id : receiverId.split(",")) {
			String t = store.find("teams", "teamId", id.trim()) != null ? id.trim()
					: Store.str(store.find("students", "studentId", id.trim()), "teamId");
			if (t.isEmpty() || (team != null && !team.equals(t))) {
				return "";
			}
			team = t;
		}
		return team == null ? "" : team;
	}

	/** Puts the lesson's picture and explanation package under their serverUrls. */
	private void buildFiles(JsonObject lesson) {
		try {
			writeFiles(lesson);
		} catch (IOException e) {
			throw new IllegalStateException("cannot build the files of lesson " + Store.str(lesson, "id"), e);
		}
	}

	private void writeFiles(JsonObject lesson) throws IOException {
		JsonArray files = lesson.getAsJsonArray("fileList");
		String picture = Store.str(files.get(0).getAsJsonObject(), "serverUrl");
		String zip = Store.str(files.get(1).getAsJsonObject(), "serverUrl");
		JsonObject replay = lesson.getAsJsonObject("replay");
		byte[] board = png(Color.decode(Store.str(replay, "board")));
		store.putFile(picture, board);
		long step = replay.get("stepMs").getAsLong();
		int color = Color.decode(Store.str(replay, "penColor")).getRGB();
		JsonArray points = new JsonArray();
		long time = 1000;
		for (JsonElement stroke : replay.getAsJsonArray("strokes")) {
			JsonArray xy = stroke.getAsJsonArray();
			for (int i = 0; i + 1 < xy.size(); i += 2, time += step) {
				JsonObject p = new JsonObject();
				p.addProperty("pX", xy.get(i == 0 ? i : i - 2).getAsFloat());
				p.addProperty("pY", xy.get(i == 0 ? i + 1 : i - 1).getAsFloat());
				p.addProperty("cX", xy.get(i).getAsFloat());
				p.addProperty("cY", xy.get(i + 1).getAsFloat());
				p.addProperty("cTimeMillis", time);
				p.addProperty("eventType", i == 0 ? 1 : 2); // PointFactory.EVENT_DOWN, EVENT_MOVING
				p.addProperty("penColor", color);
				p.addProperty("penSize", 6);
				points.add(p.toString());
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("title", Store.str(lesson, "name"));
		data.add("pointList", points);
		File dir = Files.createTempDirectory("weike").toFile();
		try {
			File json = new File(dir, "test.json");
			Files.write(json.toPath(), data.toString().getBytes("UTF-8"));
			File sound = new File(dir, "test.amr");
			Files.write(sound.toPath(), silentAmr(time));
			File bg = new File(dir, "bgtest.png");
			Files.write(bg.toPath(), board);
			ZipParameters parameters = new ZipParameters();
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
			File out = new File(dir, "lesson.zip");
			ZipFile zipFile = new ZipFile(out, ZIP_PASSWORD.toCharArray());
			for (File f : new File[] { json, sound, bg }) {
				zipFile.addFile(f, parameters);
			}
			zipFile.close();
			store.putFile(zip, Files.readAllBytes(out.toPath()));
		} finally {
			for (File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}

	/** An AMR-NB file of silent 12.2 kbit/s frames (20 ms each) lasting millis. */
	private static byte[] silentAmr(long millis) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] magic = "#!AMR\n".getBytes();
		out.write(magic, 0, magic.length);
		for (long t = 0; t < millis; t += 20) {
			out.write(0x3C);
			out.write(new byte[31], 0, 31);
		}
		return out.toByteArray();
	}

	private static byte[] png(Color color) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
