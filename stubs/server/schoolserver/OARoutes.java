package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Office (OA) paths of the replacement school server: notices between staff (table oaNotices) and
 * the school's departments with their members. Replies use the office envelope
 * {"common_return":"success"|"fail", "return_info":...}. A sent notice is pushed (message_type 3)
 * to each of its receivers but the poster.
 */
class OARoutes {

	static final String OA = "/termial/oa/";

	private final Store store;

	OARoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(OA + "notice/creator", this::sendNotice);
		routes.put(OA + "notice/notesOfAllInSchool", req -> notices(req, "all"));
		routes.put(OA + "notice/notesOfDepartment", req -> notices(req, "department"));
		routes.put(OA + "notice/postedNotesInSchool", req -> notices(req, "person"));
		routes.put(OA + "notice/del", this::deleteNotice);
		routes.put(OA + "department/getDepartmentBySchoolId", this::departments);
		routes.put(OA + "department/getTeacherByDepartmentId", this::departmentTeachers);
	}

	static JsonObject reply(boolean success, JsonElement info) {
		JsonObject reply = new JsonObject();
		reply.addProperty("common_return", success ? "success" : "fail");
		if (info != null) {
			reply.add("return_info", info);
		}
		return reply;
	}

	/**
	 * Stores a notice (receiverType 0 everyone in the school, 1 the departments departmentId, 2 the
	 * people receiverList) with its pictures file0..file7, and pushes it to its receivers.
	 */
	private Object sendNotice(Request req) {
		JsonObject poster = store.user(req.get("posterId"));
		String receiverType = req.get("receiverType");
		if (poster == null || !req.has("title") || !receiverType.matches("[012]")) {
			return reply(false, null);
		}
		JsonObject n = new JsonObject();
		n.addProperty("id", store.newId("n"));
		n.addProperty("posterId", req.get("posterId"));
		n.addProperty("posterName", req.has("posterName") ? req.get("posterName") : Store.str(poster, "name"));
		n.addProperty("ownerId", Store.str(poster, "schoolId"));
		n.addProperty("title", req.get("title"));
		n.addProperty("type", req.get("type"));
		n.addProperty("content", req.get("content"));
		n.addProperty("receiverType", receiverType);
		n.add("departmentIds", list(receiverType.equals("1") ? req.get("departmentId") : ""));
		n.add("receiverList", receivers(n, req.get("receiverList")));
		n.add("images", new NoticeRoutes(store).saveFiles(req, "oa"));
		n.addProperty("createDate", Store.now());
		n.addProperty("modifyDate", Store.str(n, "createDate"));
		n.add("hiddenFor", new JsonArray());
		store.table("oaNotices").add(n);
		for (String userId : Store.strings(n, "receiverList")) {
			JsonObject user = store.user(userId);
			if (user != null && !userId.equals(req.get("posterId"))) {
				store.push(Store.str(user, "openFireName"), push(req, n, userId).toString());
			}
		}
		JsonObject reply = reply(true, null);
		reply.addProperty("noticeId", Store.str(n, "id"));
		return reply;
	}

	/** The ids of a notice's receivers: everyone of the school, the departments' members, or the list sent. */
	private JsonArray receivers(JsonObject n, String receiverList) {
		Set<String> ids = new LinkedHashSet<String>();
		String type = Store.str(n, "receiverType");
		if (type.equals("0")) {
			for (JsonObject user : store.where("users", "schoolId", Store.str(n, "ownerId"))) {
				ids.add(Store.str(user, "webUserId"));
			}
		} else if (type.equals("1")) {
			for (String deptId : Store.strings(n, "departmentIds")) {
				ids.addAll(Store.strings(store.find("departments", "id", deptId), "memberIds"));
			}
		}
		for (JsonElement id : list(receiverList)) {
			if (!type.equals("0")) {
				ids.add(id.getAsString());
			}
		}
		JsonArray out = new JsonArray();
		for (String id : ids) {
			out.add(id);
		}
		return out;
	}

	/** The push of a notice to one receiver, as MyService and the office's push handler read it. */
	private JsonObject push(Request req, JsonObject n, String userId) {
		JsonObject p = new JsonObject();
		p.addProperty("message_type", "3");
		p.addProperty("receiverType", Store.str(n, "receiverType"));
		p.add("return_info", item(req, n));
		p.addProperty("objectid", userId);
		p.addProperty("messageId", Store.str(n, "id"));
		p.addProperty("postName", Store.str(n, "posterName"));
		p.addProperty("postTime", Store.str(n, "createDate"));
		p.addProperty("title", Store.str(n, "title"));
		p.addProperty("content", Store.str(n, "content"));
		p.add("imageList", Store.absAll(req, n, "images"));
		return p;
	}

	private JsonObject item(Request req, JsonObject n) {
		for (String path : Store.strings(n, "images")) {
			if (store.file(path) == null) { // a seeded notice's picture: a plain one stands for it
				store.putFile(path, picture());
			}
		}
		JsonObject item = new JsonObject();
		for (String key : new String[] { "id", "title", "content", "type", "posterName", "createDate", "modifyDate" }) {
			item.addProperty(key, Store.str(n, key));
		}
		JsonArray images = new JsonArray();
		for (JsonElement url : Store.absAll(req, n, "images")) {
			JsonObject image = new JsonObject();
			image.add("image", url);
			images.add(image);
		}
		item.add("images", images);
		return item;
	}

	/**
	 * One tab's notices for userId, newest first, page_num at most: all = those the user may see,
	 * department = those sent to one of the user's departments, person = those the user posted;
	 * new_or_old 1/0 with baselineDate gives those modified after/before it. Hidden ones are left out.
	 */
	private Object notices(Request req, String tab) {
		String userId = req.get("userId");
		List<String> myDepartments = new ArrayList<String>();
		for (JsonObject dept : store.table("departments")) {
			if (Store.strings(dept, "memberIds").contains(userId)) {
				myDepartments.add(Store.str(dept, "id"));
			}
		}
		String baseline = req.get("baselineDate");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject n : store.table("oaNotices")) {
			boolean mine = Store.str(n, "posterId").equals(userId);
			boolean toMyDepartment = Store.str(n, "receiverType").equals("1")
					&& !Collections.disjoint(Store.strings(n, "departmentIds"), myDepartments);
			boolean shown = tab.equals("person") ? mine
					: tab.equals("department") ? toMyDepartment
					: mine || Store.strings(n, "receiverList").contains(userId) || toMyDepartment;
			String date = Store.str(n, "modifyDate");
			if (shown && !Store.strings(n, "hiddenFor").contains(userId) && (baseline.isEmpty()
					|| (req.get("new_or_old").equals("1") ? date.compareTo(baseline) > 0 : date.compareTo(baseline) < 0))) {
				found.add(n);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Store.str(b, "modifyDate").compareTo(Store.str(a, "modifyDate"));
			}
		});
		int max = req.get("page_num").matches("\\d+") ? Integer.parseInt(req.get("page_num")) : 10;
		JsonArray out = new JsonArray();
		for (JsonObject n : found.subList(0, Math.min(max, found.size()))) {
			out.add(item(req, n));
		}
		return reply(true, out);
	}

	/** Deletes the notice notice_id when user_id posted it; otherwise hides it from user_id. */
	private Object deleteNotice(Request req) {
		JsonObject n = store.find("oaNotices", "id", req.get("notice_id"));
		if (n == null || store.user(req.get("user_id")) == null) {
			return reply(false, null);
		}
		if (Store.str(n, "posterId").equals(req.get("user_id"))) {
			store.table("oaNotices").remove(n);
		} else {
			n.getAsJsonArray("hiddenFor").add(req.get("user_id"));
		}
		return reply(true, null);
	}

	/** The school's departments, each with its members (ownerId "1", which one screen sends, stands for the only school). */
	private Object departments(Request req) {
		String schoolId = req.get("ownerId");
		if (store.school(schoolId) == null && store.table("schools").size() == 1) {
			schoolId = Store.str(store.table("schools").get(0), "id");
		}
		JsonArray out = new JsonArray();
		for (JsonObject dept : store.where("departments", "schoolId", schoolId)) {
			if (!"true".equals(Store.str(dept, "isDeleted"))) {
				JsonObject d = new JsonObject();
				d.addProperty("dep_id", Store.str(dept, "id"));
				d.addProperty("dep_name", Store.str(dept, "name"));
				d.add("users", members(req, dept));
				out.add(d);
			}
		}
		return reply(true, out);
	}

	/** The members of department departmentId. */
	private Object departmentTeachers(Request req) {
		JsonObject dept = store.find("departments", "id", req.get("departmentId"));
		return dept == null ? reply(false, null) : reply(true, members(req, dept));
	}

	private JsonArray members(Request req, JsonObject dept) {
		JsonArray users = new JsonArray();
		for (String userId : Store.strings(dept, "memberIds")) {
			JsonObject user = store.user(userId);
			if (user != null) {
				JsonObject u = new JsonObject();
				u.addProperty("user_id", userId);
				u.addProperty("teacher_id", userId);
				u.addProperty("name", Store.str(user, "name"));
				u.addProperty("username", Store.str(user, "openFireName"));
				u.addProperty("mobile", Store.str(user, "telephone"));
				u.addProperty("telephone", Store.str(user, "telephone"));
				u.addProperty("picture", Store.abs(req, Store.str(user, "headUrl")));
				u.addProperty("position", Store.str(user, "position"));
				u.addProperty("sex", Store.str(user, "sex"));
				users.add(u);
			}
		}
		return users;
	}

	private static byte[] picture() {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, 0x5B9BD5);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static JsonArray list(String commaJoined) {
		JsonArray out = new JsonArray();
		for (String id : commaJoined.split(",")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}
}
