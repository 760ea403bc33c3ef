package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class ring paths of the replacement school server (table circleMessages: posts to a class's ring,
 * each with its likes; a class's cover is its team's backgroundImg).
 */
class CircleRoutes {

	private final Store store;

	CircleRoutes(Store store) {
		this.store = store;
	}

	/** postCircleMessage is wrapped by HomeworkRoutes, which takes the requests carrying homework. */
	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "checkNewCircleMessage", this::checkNew);
		routes.put(SchoolServer.API + "postCircleMessage", this::post);
		routes.put(SchoolServer.API + "getCircleMessage", this::posts);
		routes.put(SchoolServer.API + "postCircleLikes", this::like);
		routes.put(SchoolServer.API + "cancelCircleLikes", this::unlike);
		routes.put(SchoolServer.API + "deleteCircleMessage", this::delete);
		routes.put(SchoolServer.API + "setCircleBackground", this::setBackground);
		routes.put(SchoolServer.API + "getCircleBackground", this::background);
	}

	/** The number of posts in class teamId newer than postTime (all of them when it is empty). */
	private Object checkNew(Request req) {
		int count = 0;
		for (JsonObject post : store.where("circleMessages", "teamId", req.get("teamId"))) {
			if (Store.str(post, "postTime").compareTo(req.get("postTime")) > 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A post of teacher userId to class teamId: its text and pictures file0, file1, ...; status 1
	 * when the teacher is unknown or does not teach the class, or the post has neither.
	 */
	private Object post(Request req) {
		JsonObject reply = new JsonObject();
		JsonArray pictures = new JsonArray();
		if (!teaches(req.get("userId"), req.get("teamId")) || (!req.has("content") && req.files().isEmpty())) {
			reply.addProperty("status", 1);
			return reply;
		}
		for (JsonElement path : new NoticeRoutes(store).saveFiles(req, "circle")) {
			pictures.add(path);
		}
		JsonObject post = new JsonObject();
		post.addProperty("id", store.newId("c"));
		post.addProperty("teamId", req.get("teamId"));
		post.addProperty("postUserId", req.get("userId"));
		post.addProperty("content", req.get("content"));
		post.addProperty("visibility", req.get("visibility"));
		post.addProperty("allowComment", req.get("allowComment"));
		post.add("imageList", pictures);
		post.add("thumbList", pictures.deepCopy());
		post.addProperty("postTime", Store.now());
		post.add("likes", new JsonArray());
		store.table("circleMessages").add(post);
		reply.addProperty("status", 0);
		reply.addProperty("messageId", Store.str(post, "id"));
		reply.addProperty("postTime", Store.str(post, "postTime"));
		reply.add("imageList", Store.absAll(req, post, "imageList"));
		return reply;
	}

	private boolean teaches(String userId, String teamId) {
		JsonObject team = store.find("teams", "teamId", teamId);
		if (store.user(userId) != null && team != null && team.has("teachers")) {
			for (JsonElement t : team.getAsJsonArray("teachers")) {
				if (Store.str(t.getAsJsonObject(), "userId").equals(userId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Class teamId's posts older than lastPostTime (all when absent), newest first, at most pageSize. */
	private Object posts(Request req) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject post : store.where("circleMessages", "teamId", req.get("teamId"))) {
			if (!req.has("lastPostTime") || Store.str(post, "postTime").compareTo(req.get("lastPostTime")) < 0) {
				found.add(post);
			}
		}
		NoticeRoutes.sortByPostTime(found);
		Collections.reverse(found);
		int size = req.has("pageSize") ? Integer.parseInt(req.get("pageSize")) : 10;
		JsonArray out = new JsonArray();
		for (JsonObject post : found.subList(0, Math.min(size, found.size()))) {
			JsonObject poster = store.user(Store.str(post, "postUserId"));
			JsonObject item = new JsonObject();
			item.addProperty("id", Store.str(post, "id"));
			item.addProperty("postUserId", Store.str(post, "postUserId"));
			item.addProperty("posterName", Store.str(poster, "name"));
			item.addProperty("headUrl", Store.abs(req, Store.str(poster, "headUrl")));
			item.addProperty("content", Store.str(post, "content"));
			item.addProperty("postTime", Store.str(post, "postTime"));
			item.addProperty("time2Now", time2Now(Store.str(post, "postTime")));
			item.add("imageList", Store.absAll(req, post, "imageList"));
			item.add("thumbList", Store.absAll(req, post, "thumbList"));
			JsonArray likes = new JsonArray();
			for (JsonElement like : post.getAsJsonArray("likes")) {
				likes.add(likeReply(like.getAsJsonObject()));
			}
			item.add("likes", likes);
			out.add(item);
		}
		return out;
	}

	private JsonObject likeReply(JsonObject like) {
		JsonObject out = like.deepCopy();
		out.addProperty("posterName", Store.str(store.user(Store.str(like, "postUserId")), "name"));
		return out;
	}

	/** How long ago, as the ring shows it: 刚刚, n分钟前, n小时前, n天前, or the date. */
	static String time2Now(String postTime) {
		long minutes;
		try {
			minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(postTime).getTime()) / 60000;
		} catch (ParseException e) {
			return postTime;
		}
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes < 30 * 24 * 60 ? minutes / (24 * 60) + "天前" : postTime.substring(0, 10);
	}

	/** Teacher userId likes post messageId (once); status 0 with the like, status 1 when either is unknown. */
	private Object like(Request req) {
		JsonObject reply = new JsonObject();
		JsonObject post = store.find("circleMessages", "id", req.get("messageId"));
		if (post == null || store.user(req.get("userId")) == null) {
			reply.addProperty("status", "1");
			return reply;
		}
		JsonObject like = null;
		for (JsonElement e : post.getAsJsonArray("likes")) {
			if (Store.str(e.getAsJsonObject(), "postUserId").equals(req.get("userId"))) {
				like = e.getAsJsonObject();
			}
		}
		if (like == null) {
			like = new JsonObject();
			like.addProperty("id", store.newId("lk"));
			like.addProperty("postUserId", req.get("userId"));
			like.addProperty("messageId", req.get("messageId"));
			post.getAsJsonArray("likes").add(like);
		}
		reply.addProperty("status", "0");
		reply.add("circleLikes", likeReply(like));
		return reply;
	}

	/** Removes the like likesId; status 1 when there is none. */
	private Object unlike(Request req) {
		boolean found = false;
		for (JsonObject post : store.table("circleMessages")) {
			for (Iterator<JsonElement> it = post.getAsJsonArray("likes").iterator(); it.hasNext();) {
				if (Store.str(it.next().getAsJsonObject(), "id").equals(req.get("likesId"))) {
					it.remove();
					found = true;
				}
			}
		}
		return status(found);
	}

	/** Removes post messageId with its likes; status 1 when there is none. */
	private Object delete(Request req) {
		return status(store.table("circleMessages").remove(store.find("circleMessages", "id", req.get("messageId"))));
	}

	private static JsonObject status(boolean ok) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", ok ? "0" : "1");
		return reply;
	}

	/** Stores picture headPhoto as the cover of class objectId; status 0 with its URL, 1 without a class or picture. */
	private Object setBackground(Request req) {
		JsonObject team = store.find("teams", "teamId", req.get("objectId"));
		Request.Upload photo = req.file("headPhoto");
		if (team == null || photo == null) {
			return status(false);
		}
		team.addProperty("backgroundImg", store.saveFile("circle", photo));
		return background(req);
	}

	/** The cover of class objectId: status 0 with its URL, 1 when it has none. */
	private Object background(Request req) {
		String img = Store.str(store.find("teams", "teamId", req.get("objectId")), "backgroundImg");
		JsonObject reply = status(!img.isEmpty());
		if (!img.isEmpty()) {
			reply.addProperty("backgroundImg", Store.abs(req, img));
		}
		return reply;
	}
}
