package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Schedule paths of the replacement school server: the office (OA) schedules of a user (table
 * oaSchedules, office envelope of OARoutes) and the older teacher schedules (table
 * teacherSchedules, answered with the bare digits and arrays the older screens read). A new office
 * schedule that names other people (receiverList) is pushed to them (message_type 17).
 */
class ScheduleRoutes {

	static final String SCHEDULE = OARoutes.OA + "schedule/";

	private final Store store;

	ScheduleRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SCHEDULE + "creator", req -> save(req, null));
		routes.put(SCHEDULE + "edit", req -> save(req, store.find("oaSchedules", "id", req.get("scheduleId"))));
		routes.put(SCHEDULE + "myList", this::mySchedules);
		routes.put(SCHEDULE + "del", this::delete);
		routes.put(SchoolServer.API + "addSchedule", this::saveTeacherSchedule);
		routes.put(SchoolServer.API + "editSchedule", this::saveTeacherSchedule);
		routes.put(SchoolServer.API + "deleteSchedule", this::deleteTeacherSchedule);
		routes.put(SchoolServer.API + "getScheduleByDate", this::teacherSchedules);
	}

	/**
	 * Stores a new schedule of posterId (edited: the one given), refused without content, with an
	 * unknown poster or one not its own, or with a finish before its start.
	 */
	private Object save(Request req, JsonObject s) {
		JsonObject poster = store.user(req.get("posterId"));
		boolean edit = req.path.endsWith("/edit");
		if (poster == null || !req.has("content") || (edit && (s == null || !Store.str(s, "posterId").equals(req.get("posterId"))))
				|| req.get("planFinishTime").compareTo(req.get("planStartTime")) < 0) {
			return OARoutes.reply(false, null);
		}
		if (s == null) {
			s = new JsonObject();
			s.addProperty("id", store.newId("sc"));
			store.table("oaSchedules").add(s);
		}
		for (String key : new String[] { "posterId", "planStartTime", "planFinishTime", "rank", "content", "receiverType", "receiverList" }) {
			s.addProperty(key, req.get(key));
		}
		s.addProperty("posterName", req.has("posterName") ? req.get("posterName") : Store.str(poster, "name"));
		s.addProperty("ownerId", Store.str(poster, "schoolId"));
		JsonObject reply = OARoutes.reply(true, null);
		if (!edit) {
			reply.addProperty("scheduleId", Store.str(s, "id"));
			pushToNamed(s);
		}
		return reply;
	}

	/** Pushes a new schedule (message_type 17) to each other person its receiverList names. */
	private void pushToNamed(JsonObject s) {
		for (String id : Store.str(s, "receiverList").split(",")) {
			JsonObject user = store.user(id.trim());
			if (user == null || id.trim().equals(Store.str(s, "posterId"))) {
				continue;
			}
			JsonObject item = new JsonObject();
			for (String key : new String[] { "id", "posterName", "planStartTime", "planFinishTime", "content" }) {
				item.addProperty(key, Store.str(s, key));
			}
			JsonObject push = new JsonObject();
			push.addProperty("message_type", "17");
			push.addProperty("receiverType", Store.str(s, "receiverType"));
			push.add("return_info", item);
			push.addProperty("postTime", Store.str(s, "planStartTime"));
			store.push(Store.str(user, "openFireName"), push.toString());
		}
	}

	/** The schedules of userId, latest start first, page_num at most. */
	private Object mySchedules(Request req) {
		List<JsonObject> found = store.where("oaSchedules", "posterId", req.get("userId"));
		Collections.sort(found, (a, b) -> Store.str(b, "planStartTime").compareTo(Store.str(a, "planStartTime")));
		int max = req.get("page_num").matches("\\d+") ? Integer.parseInt(req.get("page_num")) : 100;
		JsonArray out = new JsonArray();
		for (JsonObject s : found.subList(0, Math.min(max, found.size()))) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "id", "posterName", "planStartTime", "planFinishTime", "content" }) {
				item.addProperty(key, Store.str(s, key));
			}
			out.add(item);
		}
		return OARoutes.reply(true, out);
	}

	private Object delete(Request req) {
		JsonObject s = store.find("oaSchedules", "id", req.get("schedule_id"));
		return OARoutes.reply(s != null && store.table("oaSchedules").remove(s), null);
	}

	/**
	 * Adds or replaces, by its id, the older schedule given as JSON in the field schedule; keys
	 * the JSON leaves out keep their stored values. Replies 1, or 0 when the JSON is not usable.
	 */
	private Object saveTeacherSchedule(Request req) {
		JsonObject sent;
		try {
			sent = JsonParser.parseString(req.get("schedule")).getAsJsonObject();
		} catch (RuntimeException e) {
			return 0;
		}
		if (Store.str(sent, "id").isEmpty() || Store.str(sent, "content").isEmpty()) {
			return 0;
		}
		JsonObject s = store.find("teacherSchedules", "id", Store.str(sent, "id"));
		if (s == null) {
			s = new JsonObject();
			store.table("teacherSchedules").add(s);
		}
		for (String key : sent.keySet()) {
			s.add(key, sent.get(key));
		}
		if (s.has("posterId") && Store.str(s, "posterName").isEmpty()) {
			s.addProperty("posterName", Store.str(store.user(Store.str(s, "posterId")), "name"));
		}
		return 1;
	}

	private Object deleteTeacherSchedule(Request req) {
		JsonObject s = store.find("teacherSchedules", "id", req.get("scheduleId"));
		return s != null && store.table("teacherSchedules").remove(s) ? 1 : 0;
	}

	/** The older schedules of posterId planned in the month scheduleDate (yyyy-MM). */
	private Object teacherSchedules(Request req) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject s : store.where("teacherSchedules", "posterId", req.get("posterId"))) {
			if (!req.get("scheduleDate").isEmpty() && Store.str(s, "planTime").startsWith(req.get("scheduleDate"))) {
				found.add(s);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject s : found) {
			out.add(s.deepCopy());
		}
		return out;
	}
}
