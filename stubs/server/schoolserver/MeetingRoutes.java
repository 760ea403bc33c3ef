package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Office (OA) meeting paths of the replacement school server: meetings (table meetings, each with
 * its participants), their comments (meetingComments) and minutes with their readers
 * (meetingSummaries). Replies use the office envelope of OARoutes. A new meeting is pushed
 * (message_type 16) to each participant but the poster.
 */
class MeetingRoutes {

	static final String MEETING = OARoutes.OA + "meeting/";

	private final Store store;

	MeetingRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(MEETING + "list", this::list);
		routes.put(MEETING + "creator", this::create);
		routes.put(MEETING + "participant", this::participants);
		routes.put(MEETING + "commentList", this::comments);
		routes.put(MEETING + "comment", this::comment);
		routes.put(MEETING + "summary_creator", this::writeSummary);
		routes.put(MEETING + "summaryInfo", this::readSummary);
		routes.put(MEETING + "summaryReadUserList", this::readers);
	}

	/**
	 * One tab's meetings, latest start first, page_num at most: type 0 those userId takes part in,
	 * 1 those of department departmentId, 2 all of the school ownerId, 3 those userId posted;
	 * new_or_old 1/0 with baselineDate gives those starting after/before it.
	 */
	private Object list(Request req) {
		String type = req.get("type");
		String userId = req.get("userId");
		String baseline = req.get("baselineDate");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : store.table("meetings")) {
			boolean shown = type.equals("0") ? Store.strings(m, "participantIds").contains(userId)
					: type.equals("1") ? Store.strings(m, "departmentIds").contains(req.get("departmentId"))
					: type.equals("2") ? Store.str(m, "ownerId").equals(req.get("ownerId"))
					: Store.str(m, "posterId").equals(userId);
			String start = Store.str(m, "startTime");
			if (shown && (baseline.isEmpty()
					|| (req.get("new_or_old").equals("1") ? start.compareTo(baseline) > 0 : start.compareTo(baseline) < 0))) {
				found.add(m);
			}
		}
		Collections.sort(found, (a, b) -> Store.str(b, "startTime").compareTo(Store.str(a, "startTime")));
		int max = req.get("page_num").matches("\\d+") ? Integer.parseInt(req.get("page_num")) : 10;
		JsonArray out = new JsonArray();
		for (JsonObject m : found.subList(0, Math.min(max, found.size()))) {
			out.add(item(req, m));
		}
		return OARoutes.reply(true, out);
	}

	private JsonObject item(Request req, JsonObject m) {
		JsonObject item = new JsonObject();
		for (String key : new String[] { "id", "meetingName", "address", "startTime", "finishTime", "createDate",
				"posterId", "posterName", "meetingContent" }) {
			item.addProperty(key, Store.str(m, key));
		}
		item.addProperty("posterImg", Store.abs(req, Store.str(store.user(Store.str(m, "posterId")), "headUrl")));
		item.addProperty("meeting_num", String.valueOf(Store.strings(m, "participantIds").size()));
		return item;
	}

	/**
	 * Stores a meeting whose participants are everyone of the school (receiverType 0), the members
	 * of the departments departmentId (1) or the people receiverList (2), always with the poster,
	 * and pushes it to them. Refused without a known poster, a name, an address, or with an end
	 * before the start.
	 */
	private Object create(Request req) {
		JsonObject poster = store.user(req.get("posterId"));
		String receiverType = req.get("receiverType");
		if (poster == null || !req.has("meetingName") || !req.has("address") || !receiverType.matches("[012]")
				|| req.get("finishTime").compareTo(req.get("startTime")) < 0) {
			return OARoutes.reply(false, null);
		}
		JsonObject m = new JsonObject();
		m.addProperty("id", store.newId("mt"));
		for (String key : new String[] { "posterId", "meetingName", "startTime", "finishTime", "address",
				"meetingContent", "fanwei", "receiverType" }) {
			m.addProperty(key, req.get(key));
		}
		m.addProperty("posterName", req.has("posterName") ? req.get("posterName") : Store.str(poster, "name"));
		m.addProperty("ownerId", Store.str(poster, "schoolId"));
		m.addProperty("createDate", Store.now());
		JsonArray departments = new JsonArray();
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(req.get("posterId"));
		if (receiverType.equals("0")) {
			for (JsonObject user : store.where("users", "schoolId", Store.str(poster, "schoolId"))) {
				ids.add(Store.str(user, "webUserId"));
			}
		}
		for (String id : req.get(receiverType.equals("1") ? "departmentId" : "receiverList").split(",")) {
			if (receiverType.equals("1") && store.find("departments", "id", id.trim()) != null) {
				departments.add(id.trim());
				ids.addAll(Store.strings(store.find("departments", "id", id.trim()), "memberIds"));
			} else if (receiverType.equals("2") && store.user(id.trim()) != null) {
				ids.add(id.trim());
			}
		}
		m.add("departmentIds", departments);
		JsonArray participants = new JsonArray();
		for (String id : ids) {
			participants.add(id);
		}
		m.add("participantIds", participants);
		store.table("meetings").add(m);
		for (String id : ids) {
			if (!id.equals(req.get("posterId"))) {
				store.push(Store.str(store.user(id), "openFireName"), push(req, m, id).toString());
			}
		}
		return OARoutes.reply(true, null);
	}

	/**
	 * The push of a new meeting, as MyService and the office's push handler read it: their
	 * receiverType says 1 all, 2 department, 0 several people.
	 */
	private JsonObject push(Request req, JsonObject m, String userId) {
		JsonObject p = new JsonObject();
		p.addProperty("message_type", "16");
		p.addProperty("receiverType", String.valueOf("120".charAt(Integer.parseInt(Store.str(m, "receiverType")))));
		p.add("return_info", item(req, m));
		p.addProperty("objectid", userId);
		p.addProperty("postTime", Store.str(m, "createDate"));
		return p;
	}

	private Object participants(Request req) {
		JsonObject m = store.find("meetings", "id", req.get("meetingId"));
		if (m == null) {
			return OARoutes.reply(false, null);
		}
		JsonArray out = new JsonArray();
		for (String id : Store.strings(m, "participantIds")) {
			JsonObject p = new JsonObject();
			p.addProperty("receiverId", id);
			p.addProperty("receiverName", Store.str(store.user(id), "name"));
			p.addProperty("receiverPicture", Store.abs(req, Store.str(store.user(id), "headUrl")));
			out.add(p);
		}
		return OARoutes.reply(true, out);
	}

	/** The meeting's comments, newest first. */
	private Object comments(Request req) {
		List<JsonObject> found = store.where("meetingComments", "meetingId", req.get("meetingId"));
		Collections.reverse(found);
		JsonArray out = new JsonArray();
		for (JsonObject c : found) {
			JsonObject item = c.deepCopy();
			item.addProperty("userImage", Store.abs(req, Store.str(store.user(Store.str(c, "userId")), "headUrl")));
			out.add(item);
		}
		return OARoutes.reply(true, out);
	}

	private Object comment(Request req) {
		JsonObject user = store.user(req.get("userId"));
		if (user == null || store.find("meetings", "id", req.get("meetingId")) == null || !req.has("comment")) {
			return OARoutes.reply(false, null);
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", store.newId("c"));
		c.addProperty("meetingId", req.get("meetingId"));
		c.addProperty("userId", req.get("userId"));
		c.addProperty("userName", req.has("userName") ? req.get("userName") : Store.str(user, "name"));
		c.addProperty("content", req.get("comment"));
		c.addProperty("createDate", Store.now());
		store.table("meetingComments").add(c);
		JsonObject reply = OARoutes.reply(true, null);
		reply.addProperty("comment_id", Store.str(c, "id"));
		return reply;
	}

	/** Writes the meeting's minutes, one per meeting, over any earlier ones. */
	private Object writeSummary(Request req) {
		JsonObject m = store.find("meetings", "id", req.get("meetingId"));
		if (m == null || !Store.str(m, "posterId").equals(req.get("posterId"))) {
			return OARoutes.reply(false, null);
		}
		JsonObject s = store.find("meetingSummaries", "meetingId", req.get("meetingId"));
		if (s == null) {
			s = new JsonObject();
			s.addProperty("id", store.newId("sm"));
			s.addProperty("meetingId", req.get("meetingId"));
			s.add("readers", new JsonArray());
			store.table("meetingSummaries").add(s);
		}
		s.addProperty("posterId", req.get("posterId"));
		s.addProperty("posterName", req.get("posterName"));
		s.addProperty("summaryContent", req.get("summaryContent"));
		return OARoutes.reply(true, null);
	}

	/** The meeting's minutes; userId, when not the poster, is kept among their readers. */
	private Object readSummary(Request req) {
		JsonObject s = store.find("meetingSummaries", "meetingId", req.get("meetingId"));
		if (s == null) {
			JsonObject reply = new JsonObject();
			reply.addProperty("common_return", "还没发布会议纪要！");
			return reply;
		}
		String userId = req.get("userId");
		boolean known = userId.equals(Store.str(s, "posterId")) || store.user(userId) == null;
		for (JsonElement r : s.getAsJsonArray("readers")) {
			known |= Store.str(r.getAsJsonObject(), "userId").equals(userId);
		}
		if (!known) {
			JsonObject r = new JsonObject();
			r.addProperty("userId", userId);
			r.addProperty("userName", req.has("userName") ? req.get("userName") : Store.str(store.user(userId), "name"));
			r.addProperty("readDate", Store.now());
			s.getAsJsonArray("readers").add(r);
		}
		JsonObject reply = OARoutes.reply(true, null);
		reply.addProperty("summaryContent", Store.str(s, "summaryContent"));
		reply.addProperty("summaryId", Store.str(s, "id"));
		return reply;
	}

	private Object readers(Request req) {
		JsonObject s = store.find("meetingSummaries", "id", req.get("summaryId"));
		if (s == null) {
			return OARoutes.reply(false, null);
		}
		JsonArray out = new JsonArray();
		for (JsonElement r : s.getAsJsonArray("readers")) {
			JsonObject item = r.getAsJsonObject().deepCopy();
			item.addProperty("userImage", Store.abs(req, Store.str(store.user(Store.str(item, "userId")), "headUrl")));
			out.add(item);
		}
		return OARoutes.reply(true, out);
	}
}
