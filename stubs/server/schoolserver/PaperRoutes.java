package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Paper library paths of the replacement school server (table papers; table favorites holds
 * {userId, paperId}): one's own, the school's, the shared and the collected papers, sharing,
 * collecting and deleting. Each paper record that holds its questions gets its package built at
 * each load of the seed and served under /static at its fileUrl: a zip of document.json
 * ({"questions": [...]}, the form the exam screens read) and images/, one picture for each
 * img src the questions name.
 */
class PaperRoutes {

	private static final Pattern IMG = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");

	private final Store store;

	PaperRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "getOwnerPaperByPosterId", req -> list(req, "mine"));
		routes.put(SchoolServer.API + "getSchoolPaperBySchoolId", req -> list(req, "school"));
		routes.put(SchoolServer.API + "getSharePaper", req -> list(req, "shared"));
		routes.put(SchoolServer.API + "getFavoritesPaperByUserId", req -> list(req, "favorites"));
		routes.put(SchoolServer.API + "addOrUnFavorites", this::favorite);
		routes.put(SchoolServer.API + "addOrUnShare", this::share);
		routes.put(SchoolServer.API + "deletePaperByPaperId", this::delete);
		store.afterLoad(() -> {
			for (JsonObject paper : store.table("papers")) {
				if (paper.has("questions")) {
					store.putFile(Store.str(paper, "fileUrl"), buildPackage(paper.getAsJsonArray("questions")));
				}
			}
		});
	}

	/** The papers of that list matching the non-empty filters, newest first, a page of pageSize from page pageNo (1 first). */
	private Object list(Request req, String which) {
		String user = req.get("posterId");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject paper : store.table("papers")) {
			boolean in = which.equals("mine") ? Store.str(paper, "posterId").equals(user)
					: which.equals("school") ? Store.str(paper, "schoolId").equals(req.get("schoolId"))
					: which.equals("shared") ? Store.str(paper, "isShare").equals("1")
					: isFavorite(user, Store.str(paper, "objectId"));
			if (in && matches(req, paper, "subjectName") && matches(req, paper, "gradeName")
					&& Store.str(paper, "paperTitle").contains(req.get("paperTitle"))) {
				found.add(paper);
			}
		}
		found.sort((a, b) -> Store.str(b, "postTime").compareTo(Store.str(a, "postTime")));
		int size = req.has("pageSize") ? Integer.parseInt(req.get("pageSize")) : 10;
		int from = (Math.max(1, req.has("pageNo") ? Integer.parseInt(req.get("pageNo")) : 1) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			JsonObject item = found.get(i).deepCopy();
			item.remove("questions");
			item.addProperty("isFavorite", isFavorite(user, Store.str(item, "objectId")) ? 1 : 0);
			out.add(item);
		}
		return out;
	}

	private static boolean matches(Request req, JsonObject paper, String field) {
		return !req.has(field) || req.get(field).equals(Store.str(paper, field));
	}

	private boolean isFavorite(String userId, String paperId) {
		return favoriteOf(userId, paperId) != null;
	}

	private JsonObject favoriteOf(String userId, String paperId) {
		for (JsonObject f : store.where("favorites", "userId", userId)) {
			if (Store.str(f, "paperId").equals(paperId)) {
				return f;
			}
		}
		return null;
	}

	/** type add: 1 once collected; unbind: 2 once no longer collected; 0 for an unknown paper, user or type. */
	private Object favorite(Request req) {
		String user = req.get("posterId");
		String paperId = req.get("objectId");
		if (store.find("papers", "objectId", paperId) == null || store.user(user) == null) {
			return 0;
		}
		JsonObject existing = favoriteOf(user, paperId);
		if (req.get("type").equals("add")) {
			if (existing == null) {
				JsonObject f = new JsonObject();
				f.addProperty("userId", user);
				f.addProperty("paperId", paperId);
				store.table("favorites").add(f);
			}
			return 1;
		}
		if (req.get("type").equals("unbind")) {
			store.table("favorites").remove(existing);
			return 2;
		}
		return 0;
	}

	/** type add: 1 once shared; unbind: 2 once private; 0 for an unknown paper or type. */
	private Object share(Request req) {
		JsonObject paper = store.find("papers", "objectId", req.get("paperId"));
		String type = req.get("type");
		if (paper == null || !(type.equals("add") || type.equals("unbind"))) {
			return 0;
		}
		paper.addProperty("isShare", type.equals("add") ? 1 : 0);
		return type.equals("add") ? 1 : 2;
	}

	/** 0 once the paper and its collections are gone; 1 when there is no such paper. */
	private Object delete(Request req) {
		JsonObject paper = store.find("papers", "objectId", req.get("paperId"));
		if (paper == null) {
			return 1;
		}
		store.table("papers").remove(paper);
		store.table("favorites").removeAll(store.where("favorites", "paperId", req.get("paperId")));
		return 0;
	}

	/** The paper's zip: document.json with its questions, and a picture in images/ for each img src they name. */
	private static byte[] buildPackage(JsonArray questions) {
		JsonObject document = new JsonObject();
		document.add("questions", questions);
		Set<String> images = new LinkedHashSet<String>();
		Matcher m = IMG.matcher(questions.toString().replace("\\\"", "\""));
		while (m.find()) {
			images.add(m.group(1));
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("document.json"));
			zip.write(document.toString().getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("images/"));
			int n = 0;
			for (String name : images) {
				zip.putNextEntry(new ZipEntry("images/" + name));
				zip.write(picture(n++));
			}
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small solid picture, a different colour for each image of a paper. */
	private static byte[] picture(int n) throws IOException {
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Color[] colours = { new Color(0x4a90d9), new Color(0x7cb342), new Color(0xf5a623) };
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, colours[n % colours.length].getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
