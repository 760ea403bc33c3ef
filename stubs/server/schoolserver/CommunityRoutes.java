package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Paper community paths of the replacement school server, over the paper records of PaperRoutes
 * (table papers, collections in table favorites): the feeds of shared papers, likes, follows, comments
 * (table paperComments {objectId, paperId, posterId, posterName, headUrl, content, commentTime,
 * agreeCount, agreedBy[]}) and recommendations with stars (table paperRecommends {objectId, paperId,
 * posterId, posterName, headUrl, schoolName, content, rank, postTime}).
 */
class CommunityRoutes {

	private final Store store;

	CommunityRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "getNewRecommendsZyPaper", req -> feed(req, "new"));
		routes.put(SchoolServer.API + "getSentimentZyPaper", req -> feed(req, "sentiment"));
		routes.put(SchoolServer.API + "getRecommendsZyPaper", req -> feed(req, "recommends"));
		routes.put(SchoolServer.API + "getFavoritesZyPaper", req -> feed(req, "favorites"));
		routes.put(SchoolServer.API + "getGradePaperByTeacher", req -> feed(req, "grade"));
		routes.put(SchoolServer.API + "getSchoolPaperByTeacher", req -> feed(req, "school"));
		routes.put(SchoolServer.API + "addLikes", this::like);
		routes.put(SchoolServer.API + "isFavorites", req -> favorite(req.get("posterId"), req.get("objectId")) ? 1 : 0);
		routes.put(SchoolServer.API + "getSqCommentsList", req -> page(req, comments(req.get("objectId")), false));
		routes.put(SchoolServer.API + "getTotalCommends", req -> comments(req.get("objectId")).size());
		routes.put(SchoolServer.API + "addComments", this::addComment);
		routes.put(SchoolServer.API + "agreeComment", this::agree);
		routes.put(SchoolServer.API + "getRecommendsList", req -> page(req, recommends(req.get("objectId")), true));
		routes.put(SchoolServer.API + "getSqRecommends", this::myRecommend);
		routes.put(SchoolServer.API + "addOrUpdatePaper", this::saveRecommend);
	}

	/**
	 * A page of papers: new = the requester's school's shared papers, newest first; sentiment = those by
	 * likes, then answers; recommends = those recommended, by rank; favorites = the requester's
	 * collection; grade = the school's papers of the grades the teacher (chat name userName) teaches;
	 * school = all papers of schoolId. Each carries isFavorite for the requester.
	 */
	private Object feed(Request req, String which) {
		JsonObject user = which.equals("grade") ? store.userByChatName(req.get("userName")) : store.user(req.get("posterId"));
		String school = req.has("schoolId") ? req.get("schoolId") : Store.str(user, "schoolId");
		List<String> grades = new ArrayList<String>();
		for (JsonObject team : store.table("teams")) {
			for (JsonObject t : rows(team, "teachers")) {
				if (Store.str(t, "userId").equals(Store.str(user, "webUserId"))) {
					grades.add(Store.str(team, "gradeName"));
				}
			}
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject paper : store.table("papers")) {
			boolean shared = Store.str(paper, "isShare").equals("1") && Store.str(paper, "schoolId").equals(school);
			String id = Store.str(paper, "objectId");
			if (which.equals("favorites") ? favorite(req.get("posterId"), id)
					: which.equals("recommends") ? shared && !recommends(id).isEmpty()
					: which.equals("grade") ? Store.str(paper, "schoolId").equals(school) && grades.contains(Store.str(paper, "gradeName"))
					: which.equals("school") ? Store.str(paper, "schoolId").equals(school)
					: shared) {
				found.add(paper);
			}
		}
		Comparator<JsonObject> newest = Comparator.comparing(p -> Store.str(p, "postTime"));
		found.sort(which.equals("sentiment") ? Comparator.comparing((JsonObject p) -> num(p, "likes"))
				.thenComparing(p -> num(p, "answerCount")).thenComparing(newest).reversed()
				: which.equals("recommends") ? Comparator.comparing((JsonObject p) -> num(p, "rank")).thenComparing(newest).reversed()
				: newest.reversed());
		JsonArray out = new JsonArray();
		for (Object o : page(req, found, false)) {
			JsonObject item = ((JsonObject) o).deepCopy();
			item.remove("questions");
			item.addProperty("isFavorite", favorite(req.get("posterId"), Store.str(item, "objectId")) ? 1 : 0);
			out.add(item);
		}
		return out;
	}

	/** Page pageNo (1 first) of pageSize rows; headUrl made absolute when asked. */
	private JsonArray page(Request req, List<JsonObject> rows, boolean absoluteHead) {
		int size = req.has("pageSize") ? Integer.parseInt(req.get("pageSize")) : 10;
		int from = (Math.max(1, req.has("pageNo") ? Integer.parseInt(req.get("pageNo")) : 1) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			JsonObject row = rows.get(i).deepCopy();
			row.remove("agreedBy");
			if (absoluteHead) {
				row.addProperty("headUrl", Store.abs(req, Store.str(row, "headUrl")));
			}
			out.add(row);
		}
		return out;
	}

	/** status 0 once the paper's likes rose by one; 1 for an unknown paper. */
	private Object like(Request req) {
		JsonObject paper = store.find("papers", "objectId", req.get("objectId"));
		JsonObject reply = new JsonObject();
		if (paper != null) {
			paper.addProperty("likes", num(paper, "likes") + 1);
		}
		reply.addProperty("status", paper == null ? 1 : 0);
		return reply;
	}

	/** 0 once the comment is stored; 1 for an unknown paper or poster, or no content. */
	private Object addComment(Request req) {
		JsonObject poster = store.user(req.get("posterId"));
		if (store.find("papers", "objectId", req.get("objectId")) == null || poster == null || req.get("content").trim().isEmpty()) {
			return 1;
		}
		JsonObject c = new JsonObject();
		c.addProperty("objectId", store.newId("pc"));
		c.addProperty("paperId", req.get("objectId"));
		c.addProperty("posterId", req.get("posterId"));
		c.addProperty("posterName", req.has("posterName") ? req.get("posterName") : Store.str(poster, "name"));
		c.addProperty("headUrl", Store.str(poster, "headUrl"));
		c.addProperty("content", req.get("content"));
		c.addProperty("commentTime", Store.now());
		c.addProperty("agreeCount", 0);
		c.add("agreedBy", new JsonArray());
		store.table("paperComments").add(c);
		return 0;
	}

	/** 0 once the comment's agree count rose; 1 for an unknown comment or user, or one who agreed before. */
	private Object agree(Request req) {
		JsonObject c = store.find("paperComments", "objectId", req.get("objectId"));
		String user = req.get("posterId");
		if (c == null || store.user(user) == null || Store.strings(c, "agreedBy").contains(user)) {
			return 1;
		}
		c.addProperty("agreeCount", num(c, "agreeCount") + 1);
		if (!c.has("agreedBy")) {
			c.add("agreedBy", new JsonArray());
		}
		c.getAsJsonArray("agreedBy").add(user);
		return 0;
	}

	/** The requester's recommendation of the paper, or {} when there is none. */
	private Object myRecommend(Request req) {
		JsonObject mine = mine(req.get("objectId"), req.get("posterId"));
		if (mine == null) {
			return new JsonObject();
		}
		JsonObject out = mine.deepCopy();
		out.addProperty("headUrl", Store.abs(req, Store.str(out, "headUrl")));
		return out;
	}

	/**
	 * content = {objectId (paper), posterId, posterName, content, rank, type add|edit}: 0 once added, 2
	 * once the poster's recommendation is updated; 1 for an unknown paper or poster, or no content. The
	 * paper's rank becomes the rounded average of its recommendations' stars.
	 */
	private Object saveRecommend(Request req) {
		JsonObject in;
		try {
			in = JsonParser.parseString(req.get("content")).getAsJsonObject();
		} catch (RuntimeException e) {
			return 1;
		}
		JsonObject paper = store.find("papers", "objectId", Store.str(in, "objectId"));
		JsonObject poster = store.user(Store.str(in, "posterId"));
		if (paper == null || poster == null || Store.str(in, "content").trim().isEmpty()) {
			return 1;
		}
		JsonObject r = mine(Store.str(in, "objectId"), Store.str(in, "posterId"));
		boolean added = r == null;
		if (added) {
			r = new JsonObject();
			r.addProperty("objectId", store.newId("pr"));
			r.addProperty("paperId", Store.str(in, "objectId"));
			r.addProperty("posterId", Store.str(in, "posterId"));
			r.addProperty("posterName", Store.str(poster, "name"));
			r.addProperty("headUrl", Store.str(poster, "headUrl"));
			JsonObject school = store.school(Store.str(poster, "schoolId"));
			r.addProperty("schoolName", Store.str(school, "name"));
			store.table("paperRecommends").add(r);
		}
		r.addProperty("content", Store.str(in, "content"));
		r.addProperty("rank", Math.max(0, Math.min(5, num(in, "rank"))));
		r.addProperty("postTime", Store.now());
		int sum = 0;
		List<JsonObject> all = recommends(Store.str(paper, "objectId"));
		for (JsonObject each : all) {
			sum += num(each, "rank");
		}
		paper.addProperty("rank", Math.round((float) sum / all.size()));
		return added ? 0 : 2;
	}

	private JsonObject mine(String paperId, String posterId) {
		for (JsonObject r : recommends(paperId)) {
			if (Store.str(r, "posterId").equals(posterId)) {
				return r;
			}
		}
		return null;
	}

	/** The paper's comments, newest first. */
	private List<JsonObject> comments(String paperId) {
		List<JsonObject> found = store.where("paperComments", "paperId", paperId);
		found.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "commentTime")).reversed());
		return found;
	}

	/** The paper's recommendations, newest first. */
	private List<JsonObject> recommends(String paperId) {
		List<JsonObject> found = store.where("paperRecommends", "paperId", paperId);
		found.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "postTime")).reversed());
		return found;
	}

	private boolean favorite(String userId, String paperId) {
		for (JsonObject f : store.where("favorites", "userId", userId)) {
			if (Store.str(f, "paperId").equals(paperId)) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> rows(JsonObject row, String field) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (row.has(field) && row.get(field).isJsonArray()) {
			row.getAsJsonArray(field).forEach(e -> out.add(e.getAsJsonObject()));
		}
		return out;
	}

	private static int num(JsonObject row, String field) {
		String s = Store.str(row, field);
		try {
			return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
