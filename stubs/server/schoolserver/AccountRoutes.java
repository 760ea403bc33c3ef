package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Login, account and school setup paths of the replacement school server: login, password change and
 * avatar, forgotten password, the school's menu, the teacher's classes and the school's dictionaries.
 */
class AccountRoutes {

	private final Store store;

	AccountRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "login", this::login);
		routes.put(SchoolServer.API + "modifyUserInfo", this::modifyUserInfo);
		routes.put(SchoolServer.API + "forgetPassword", this::forgetPassword);
		routes.put(SchoolServer.API + "getMenusBySchoolAndApp", this::menus);
		routes.put(SchoolServer.API + "getTeamListByUserId", this::teamList);
		routes.put(SchoolServer.API + "getAllInfoBySchoolId", this::schoolInfo);
	}

	/**
	 * status 0 with the account, its school, roles and departments; else only the status: 1 no such
	 * account, 2 wrong password, or the account's own status (3 expired, 4 disabled, 5 locked).
	 */
	private Object login(Request req) {
		JsonObject reply = new JsonObject();
		JsonObject user = byLoginName(req.get("username"));
		if (user == null || (req.has("userType") && !req.get("userType").equals(Store.str(user, "userType")))) {
			reply.addProperty("status", 1);
			return reply;
		}
		if (!passwordMatches(Store.str(user, "password"), req.get("password"))) {
			reply.addProperty("status", 2);
			return reply;
		}
		int status = user.has("status") ? user.get("status").getAsInt() : 0;
		if (status != 0) {
			reply.addProperty("status", status);
			return reply;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		user.addProperty("tokenId", token);
		if (Store.str(user, "first_login_time").isEmpty()) {
			user.addProperty("first_login_time", Store.now());
		}
		JsonObject school = store.school(Store.str(user, "schoolId"));
		reply.addProperty("status", 0);
		for (String key : new String[] { "webUserId", "name", "nickName", "openFireName", "ownerType", "userType",
				"telephone", "position", "isMainParent", "appId" }) {
			reply.addProperty(key, Store.str(user, key));
		}
		reply.addProperty("ownerId", Store.str(user, "schoolId"));
		reply.addProperty("headUrl", Store.abs(req, Store.str(user, "headUrl")));
		reply.addProperty("tokenId", token);
		reply.addProperty("schoolName", Store.str(school, "name"));
		reply.addProperty("schoolYear", Store.str(school, "schoolYear"));
		reply.addProperty("schoolTermCode", Store.str(school, "schoolTermCode"));
		reply.addProperty("schoolLogoUrl", Store.abs(req, Store.str(school, "logoUrl")));
		reply.add("roleList", user.has("roleList") ? user.get("roleList").deepCopy() : new JsonArray());
		reply.add("departmentIds", departmentsOf(Store.str(user, "webUserId")));
		return reply;
	}

	/** The teacher by login name or telephone, or null. */
	private JsonObject byLoginName(String name) {
		if (name.isEmpty()) {
			return null;
		}
		for (JsonObject user : store.table("users")) {
			if (name.equals(Store.str(user, "username")) || name.equals(Store.str(user, "telephone"))) {
				return user;
			}
		}
		return null;
	}

	/** A password as typed, or its MD5 (the app sends either), against the stored one (plain or MD5). */
	static boolean passwordMatches(String stored, String given) {
		return given.equals(stored) || given.equalsIgnoreCase(Store.md5(stored))
				|| Store.md5(given).equalsIgnoreCase(stored);
	}

	private JsonArray departmentsOf(String userId) {
		JsonArray out = new JsonArray();
		for (JsonObject dept : store.table("departments")) {
			if (Store.strings(dept, "memberIds").contains(userId)) {
				JsonObject d = new JsonObject();
				d.addProperty("departmentId", Store.str(dept, "id"));
				d.addProperty("departmentName", Store.str(dept, "name"));
				d.addProperty("isDeleted", Store.str(dept, "isDeleted").isEmpty() ? "false" : Store.str(dept, "isDeleted"));
				out.add(d);
			}
		}
		return out;
	}

	/** Password change (old one required) and/or a new avatar (file part headPhoto). */
	private Object modifyUserInfo(Request req) {
		JsonObject reply = new JsonObject();
		JsonObject user = store.user(req.get("accountId"));
		if (user == null) {
			reply.addProperty("status", "1");
			reply.addProperty("error", "用户不存在");
			return reply;
		}
		if (req.has("newPassword")) {
			if (!req.has("oldPassword") || !passwordMatches(Store.str(user, "password"), req.get("oldPassword"))) {
				reply.addProperty("status", "1");
				reply.addProperty("error", "原密码错误");
				return reply;
			}
			user.addProperty("password", req.get("newPassword"));
		}
		reply.addProperty("status", "0");
		Request.Upload photo = req.file("headPhoto");
		if (photo != null) {
			user.addProperty("headUrl", store.saveFile("head", photo));
			reply.addProperty("headUrl", Store.abs(req, Store.str(user, "headUrl")));
		}
		return reply;
	}

	/**
	 * 1 = the teacher with that telephone gets a new password, the last six digits of the telephone;
	 * 2 = no teacher has that telephone.
	 */
	private Object forgetPassword(Request req) {
		String phone = req.get("userName").trim();
		JsonObject user = phone.isEmpty() ? null : store.find("users", "telephone", phone);
		if (user == null) {
			return 2;
		}
		user.addProperty("password", phone.length() > 6 ? phone.substring(phone.length() - 6) : phone);
		user.addProperty("passwordResetTime", Store.now());
		return 1;
	}

	/** The school's menu ({"menus":[...]}); an empty list makes the app use its built-in menu. */
	private Object menus(Request req) {
		JsonObject school = store.school(req.get("schoolId"));
		if (school != null && school.has("menuConfig")) {
			return school.get("menuConfig").deepCopy();
		}
		JsonObject none = new JsonObject();
		none.add("menus", new JsonArray());
		return none;
	}

	/** The classes the teacher (userId, or chat name userName) teaches, with the teacher's position there. */
	private Object teamList(Request req) {
		JsonObject user = req.has("userId") ? store.user(req.get("userId")) : store.userByChatName(req.get("userName"));
		JsonArray out = new JsonArray();
		if (user == null) {
			return out;
		}
		String userId = Store.str(user, "webUserId");
		for (JsonObject team : store.table("teams")) {
			String position = positionIn(team, userId);
			if (position != null) {
				JsonObject t = new JsonObject();
				t.addProperty("teamId", Store.str(team, "teamId"));
				t.addProperty("teamName", Store.str(team, "teamName"));
				t.addProperty("teacherPosition", position);
				t.addProperty("teamNum", team.has("teamNum") ? team.get("teamNum").getAsInt() : 0);
				out.add(t);
			}
		}
		return out;
	}

	/** The teacher's positions in the class, joined by ","; null when the teacher has none there. */
	static String positionIn(JsonObject team, String userId) {
		StringBuilder positions = null;
		if (team.has("teachers")) {
			for (JsonElement e : team.getAsJsonArray("teachers")) {
				JsonObject teacher = e.getAsJsonObject();
				if (Store.str(teacher, "userId").equals(userId)) {
					if (positions == null) {
						positions = new StringBuilder(Store.str(teacher, "teacherPosition"));
					} else {
						positions.append(',').append(Store.str(teacher, "teacherPosition"));
					}
				}
			}
		}
		return positions == null ? null : positions.toString();
	}

	/** The school's subjects, grades and book versions. */
	private Object schoolInfo(Request req) {
		JsonObject school = store.school(req.get("schoolId"));
		JsonObject reply = new JsonObject();
		JsonArray subjects = new JsonArray();
		for (String name : Store.strings(school, "subjects")) {
			JsonObject s = new JsonObject();
			s.addProperty("eduworkSubjectName", name);
			subjects.add(s);
		}
		reply.add("subjectList", subjects);
		reply.add("gradeList", school != null && school.has("grades") ? school.get("grades").deepCopy() : new JsonArray());
		reply.add("bookverList", school != null && school.has("bookVersions") ? school.get("bookVersions").deepCopy() : new JsonArray());
		return reply;
	}
}
