package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Notice paths of the replacement school server: what a teacher sent to a class or to students
 * (table messages: notices, homework, remarks) and the messages a teacher received (table inbox).
 */
class NoticeRoutes {

	private final Store store;

	NoticeRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "synchronousTeacherInteraction", this::sentMessages);
		routes.put(SchoolServer.API + "synchronousTeacherReceiverMessage", this::receivedMessages);
		routes.put(SchoolServer.API + "sendNotce", this::sendNotice);
		routes.put(SchoolServer.API + "deleteObjectByUserIdAndOwnerId", this::delete);
	}

	/** Stores the notice (JSON field notice, pictures file0, file1, ...) of a teacher to a class or to students. */
	private Object sendNotice(Request req) {
		return send(req, "notice", req.get("notice"));
	}

	/**
	 * Stores a message of that kind from its JSON and the uploaded files, and replies status 0 with its
	 * messageId, postTime and the absolute URLs of the stored files; status 1 when the JSON or its poster
	 * is not usable.
	 */
	JsonObject send(Request req, String kind, String json) {
		JsonObject reply = new JsonObject();
		JsonObject m;
		try {
			m = JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			m = null;
		}
		if (m == null || store.user(Store.str(m, "posterId")) == null) {
			reply.addProperty("status", 1);
			return reply;
		}
		if (Store.str(m, "teamId").isEmpty()) {
			m.addProperty("teamId", teamOfReceivers(m));
		}
		if (Store.str(m, "schoolId").isEmpty()) {
			m.addProperty("schoolId", Store.str(store.user(Store.str(m, "posterId")), "schoolId"));
		}
		m.addProperty("kind", kind);
		m.addProperty("messageId", store.newId("m"));
		m.addProperty("postTime", Store.now());
		m.add("fileUrls", saveFiles(req, kind));
		store.table("messages").add(m);
		reply.addProperty("status", 0);
		reply.addProperty("postTime", Store.str(m, "postTime"));
		reply.addProperty("messageId", Store.str(m, "messageId"));
		reply.add("imageList", Store.absAll(req, m, "fileUrls"));
		return reply;
	}

	/** The class a message goes to: its receiver when that is a class, else the class of its first receiving student. */
	private String teamOfReceivers(JsonObject m) {
		String first = Store.str(m, "receiverId").split(",")[0].trim();
		if (store.find("teams", "teamId", first) != null) {
			return first;
		}
		return Store.str(store.find("students", "studentId", first), "teamId");
	}

	/** Stores the parts file0, file1, ... in their number order; returns their paths below /static. */
	JsonArray saveFiles(Request req, String dir) {
		List<Request.Upload> parts = new ArrayList<Request.Upload>();
		for (Request.Upload upload : req.files()) {
			if (upload.field.matches("file\\d+")) {
				parts.add(upload);
			}
		}
		Collections.sort(parts, new Comparator<Request.Upload>() {
			@Override
			public int compare(Request.Upload a, Request.Upload b) {
				return Integer.valueOf(a.field.substring(4)).compareTo(Integer.valueOf(b.field.substring(4)));
			}
		});
		JsonArray paths = new JsonArray();
		for (Request.Upload part : parts) {
			paths.add(store.saveFile(dir, part));
		}
		return paths;
	}

	/**
	 * Deletes for userId the items whose ids the JSON array ownerId lists: actionType 2 = the sender's
	 * copy of its own messages, 1 = a received message, office notice or document. 1 when every id was found, else 0.
	 */
	private Object delete(Request req) {
		String userId = req.get("userId");
		boolean sender = "2".equals(req.get("actionType"));
		List<String> ids = new ArrayList<String>();
		String owner = req.get("ownerId").trim();
		if (owner.startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(owner).getAsJsonArray()) {
				ids.add(e.getAsString());
			}
		} else if (!owner.isEmpty()) {
			ids.addAll(Arrays.asList(owner.split(",")));
		}
		boolean all = !ids.isEmpty();
		for (String id : ids) {
			JsonObject item = null;
			if (sender) {
				item = store.find("messages", "messageId", id);
				if (item != null && !Store.str(item, "posterId").equals(userId)) {
					item = null;
				}
				if (item != null) {
					item.addProperty("deletedBySender", "true");
				}
			} else {
				for (String table : new String[] { "inbox", "officeDocuments" }) {
					for (JsonObject row : store.where(table, "messageId", id)) {
						if (Store.str(row, "recipientUserId").equals(userId)) {
							item = row;
							row.addProperty("deletedByReceiver", "true");
						}
					}
				}
				JsonObject pushed = store.find("oaNotices", "id", id); // an office notice, hidden as OARoutes hides it
				if (pushed != null && Store.strings(pushed, "receiverList").contains(userId)) {
					item = pushed;
					pushed.getAsJsonArray("hiddenFor").add(userId);
				}
			}
			all &= item != null;
		}
		return all ? 1 : 0;
	}

	/**
	 * The notices, homework and remarks the teacher objectId posted (to class teamId when given) at or
	 * after the time given for each kind, oldest first, without those the teacher deleted.
	 */
	private Object sentMessages(Request req) {
		JsonObject reply = new JsonObject();
		reply.add("notification", sent(req, "notice", req.get("notification")));
		reply.add("homework", sent(req, "homework", req.get("homework")));
		reply.add("comment", sent(req, "remark", req.get("comment")));
		return reply;
	}

	private JsonArray sent(Request req, String kind, String since) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : store.where("messages", "kind", kind)) {
			if (Store.str(m, "posterId").equals(req.get("objectId"))
					&& (!req.has("teamId") || Store.str(m, "teamId").equals(req.get("teamId")))
					&& Store.str(m, "postTime").compareTo(since) >= 0
					&& !"true".equals(Store.str(m, "deletedBySender"))) {
				found.add(m);
			}
		}
		sortByPostTime(found);
		JsonArray out = new JsonArray();
		for (JsonObject m : found) {
			JsonObject item = new JsonObject();
			item.addProperty("objectid", Store.str(m, "posterId"));
			item.addProperty("teamId", Store.str(m, "teamId"));
			item.addProperty("messageId", Store.str(m, "messageId"));
			item.addProperty("postTime", Store.str(m, "postTime"));
			item.addProperty("postName", Store.str(m, "posterName"));
			item.addProperty("title", Store.str(m, "title"));
			item.addProperty("content", Store.str(m, "content"));
			item.addProperty("receiverId", Store.str(m, "receiverId"));
			item.addProperty("receiverName", Store.str(m, "receiverName"));
			if (!kind.equals("remark")) {
				item.add("imageList", Store.absAll(req, m, "fileUrls"));
			}
			if (!kind.equals("notice")) {
				item.addProperty("subjectName", Store.str(m, "subjectName"));
			}
			if (kind.equals("remark")) {
				item.addProperty("position", Store.str(m, "position"));
			}
			out.add(item);
		}
		return out;
	}

	/** The messages to teacher objectId posted at or after the time given, oldest first, without those the teacher deleted. */
	private Object receivedMessages(Request req) {
		String userId = req.get("objectId");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject item : store.where("inbox", "recipientUserId", userId)) {
			if (Store.str(item, "postTime").compareTo(req.get("notification")) >= 0
					&& !"true".equals(Store.str(item, "deletedByReceiver"))) {
				found.add(item);
			}
		}
		sortByPostTime(found);
		JsonArray out = new JsonArray();
		for (JsonObject item : found) {
			JsonObject m = new JsonObject();
			m.addProperty("objectid", userId);
			m.addProperty("messageId", Store.str(item, "messageId"));
			m.addProperty("postName", Store.str(item, "postName"));
			m.addProperty("postTime", Store.str(item, "postTime"));
			m.addProperty("title", Store.str(item, "title"));
			m.addProperty("content", Store.str(item, "content"));
			m.add("imageList", Store.absAll(req, item, "imageList"));
			m.addProperty("receiveTime", Store.str(item, "postTime"));
			m.addProperty("readStatus", 0);
			out.add(m);
		}
		return out;
	}

	static void sortByPostTime(List<JsonObject> rows) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Store.str(a, "postTime").compareTo(Store.str(b, "postTime"));
			}
		});
	}
}
