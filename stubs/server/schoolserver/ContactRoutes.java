package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Contact paths of the replacement school server: a class's parents, teachers and students, the
 * school's teachers by department and as one list, the parents of a teacher's classes, and the chat
 * groups a user belongs to. Head pictures go out as paths below /static (the app prefixes the server),
 * except the students of getAllStudentByTeamId, whose pictures the app loads as they come.
 */
class ContactRoutes {

	private final Store store;

	ContactRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "getPhonelist", this::phoneList);
		routes.put(SchoolServer.API + "getDepartmentTeacherBySchoolId", this::departmentTeachers);
		routes.put(SchoolServer.API + "getTeamParentByTeacher", this::parentsByTeacher);
		routes.put(SchoolServer.API + "getTeacherBySchoolId", this::schoolTeachers);
		routes.put(SchoolServer.API + "getAllStudentByTeamId", this::students);
		routes.put(SchoolServer.API + "getMyCirclesAndUsers", this::myCircles);
	}

	/** The class's parents (named by their child), teachers (a 班主任 row, then one row per subject) and students. */
	private Object phoneList(Request req) {
		JsonObject reply = new JsonObject();
		JsonObject team = store.find("teams", "teamId", req.get("teamId"));
		reply.add("parentList", team == null ? new JsonArray() : parentsOf(team));
		JsonArray teachers = new JsonArray();
		JsonArray students = new JsonArray();
		if (team != null) {
			for (JsonElement e : team.getAsJsonArray("teachers")) {
				JsonObject link = e.getAsJsonObject();
				JsonObject user = store.user(Store.str(link, "userId"));
				if (user == null) {
					continue;
				}
				if ("1".equals(Store.str(link, "type"))) {
					teachers.add(contact(user, team, "班主任", "", "1", Store.str(user, "telephone")));
					if (!Store.str(link, "subjectName").isEmpty()) {
						teachers.add(contact(user, team, Store.str(link, "subjectName") + "老师", Store.str(link, "subjectName"), "0",
								Store.str(user, "telephone")));
					}
				} else {
					teachers.add(contact(user, team, Store.str(link, "teacherPosition"), Store.str(link, "subjectName"), "0",
							Store.str(user, "telephone")));
				}
			}
			for (JsonObject student : store.where("students", "teamId", Store.str(team, "teamId"))) {
				JsonObject c = contact(student, team, "学生", "", "", Store.str(student, "phoneNumber"));
				c.addProperty("name", Store.str(student, "studentName"));
				students.add(c);
			}
		}
		reply.add("teacherList", teachers);
		reply.add("studentList", students);
		return reply;
	}

	/** The parents of the class's students: name = the child's name, position = the relation. */
	private JsonArray parentsOf(JsonObject team) {
		JsonArray out = new JsonArray();
		for (JsonObject student : store.where("students", "teamId", Store.str(team, "teamId"))) {
			for (JsonObject parent : store.table("parents")) {
				if (Store.strings(parent, "studentIds").contains(Store.str(student, "studentId"))) {
					JsonObject c = contact(parent, team, Store.str(parent, "position"), "", "", Store.str(parent, "phoneNumber"));
					c.addProperty("name", Store.str(student, "studentName"));
					out.add(c);
				}
			}
		}
		return out;
	}

	/** A contact row (MaillistContentInfo) of a person in a class. */
	private static JsonObject contact(JsonObject person, JsonObject team, String position, String subjectName, String type,
			String phone) {
		JsonObject c = new JsonObject();
		c.addProperty("name", Store.str(person, "name"));
		c.addProperty("openFireName", Store.str(person, "openFireName"));
		c.addProperty("position", position);
		c.addProperty("phoneNumber", phone);
		c.addProperty("type", type);
		c.addProperty("subjectName", subjectName);
		c.addProperty("teamId", Store.str(team, "teamId"));
		c.addProperty("teamName", Store.str(team, "teamName"));
		c.addProperty("headUrl", Store.str(person, "headUrl"));
		return c;
	}

	/** The school's departments, each with its teachers (a teacher in two departments shows in both). */
	private Object departmentTeachers(Request req) {
		String schoolId = req.get("schoolId");
		JsonArray out = new JsonArray();
		for (JsonObject dept : store.where("departments", "schoolId", schoolId)) {
			if ("true".equals(Store.str(dept, "isDeleted"))) {
				continue;
			}
			JsonArray teachers = new JsonArray();
			for (String userId : Store.strings(dept, "memberIds")) {
				JsonObject user = store.user(userId);
				if (user != null) {
					teachers.add(staffRow(user, dept));
				}
			}
			String count = String.valueOf(teachers.size());
			for (JsonElement t : teachers) {
				t.getAsJsonObject().addProperty("memberCount", count);
			}
			JsonObject d = new JsonObject();
			d.addProperty("id", Store.str(dept, "id"));
			d.addProperty("name", Store.str(dept, "name"));
			d.addProperty("deptName", Store.str(dept, "name"));
			d.addProperty("schoolId", schoolId);
			d.addProperty("num", count);
			d.addProperty("memberCount", count);
			d.addProperty("position", "");
			d.add("teacherList", teachers);
			out.add(d);
		}
		return out;
	}

	private static JsonObject staffRow(JsonObject user, JsonObject dept) {
		JsonObject t = new JsonObject();
		t.addProperty("id", Store.str(user, "webUserId"));
		t.addProperty("userId", Store.str(user, "webUserId"));
		t.addProperty("name", Store.str(user, "name"));
		t.addProperty("userName", Store.str(user, "openFireName"));
		t.addProperty("headUrl", Store.str(user, "headUrl"));
		t.addProperty("mobile", Store.str(user, "telephone"));
		t.addProperty("telephone", Store.str(user, "telephone"));
		t.addProperty("position", Store.str(user, "position"));
		t.addProperty("deptName", Store.str(dept, "name"));
		t.addProperty("deptId", Store.str(dept, "id"));
		t.addProperty("sex", Store.str(user, "sex"));
		t.addProperty("jobNumber", Store.str(user, "jobNumber"));
		t.addProperty("schoolId", Store.str(user, "schoolId"));
		return t;
	}

	/** For each class the teacher userId teaches, that class's parents (an empty list for a class without any). */
	private Object parentsByTeacher(Request req) {
		JsonArray out = new JsonArray();
		for (JsonObject team : store.table("teams")) {
			if (AccountRoutes.positionIn(team, req.get("userId")) == null) {
				continue;
			}
			JsonObject t = new JsonObject();
			t.addProperty("teamId", Store.str(team, "teamId"));
			t.addProperty("teamName", Store.str(team, "teamName"));
			t.add("parentList", parentsOf(team));
			out.add(t);
		}
		return out;
	}

	/** The school's teachers, one row each, with the first class they teach. */
	private Object schoolTeachers(Request req) {
		JsonArray out = new JsonArray();
		for (JsonObject user : store.where("users", "schoolId", req.get("schoolId"))) {
			String userId = Store.str(user, "webUserId");
			JsonObject firstTeam = null;
			JsonObject firstLink = null;
			for (JsonObject team : store.table("teams")) {
				for (JsonElement e : team.getAsJsonArray("teachers")) {
					if (firstLink == null && Store.str(e.getAsJsonObject(), "userId").equals(userId)) {
						firstTeam = team;
						firstLink = e.getAsJsonObject();
					}
				}
			}
			JsonObject c = contact(user, firstTeam, firstLink == null ? Store.str(user, "position") : Store.str(firstLink, "teacherPosition"),
					Store.str(firstLink, "subjectName"), firstLink == null ? "0" : Store.str(firstLink, "type"), Store.str(user, "telephone"));
			out.add(c);
		}
		return out;
	}

	/** The students of class teamId. */
	private Object students(Request req) {
		JsonArray out = new JsonArray();
		for (JsonObject student : store.where("students", "teamId", req.get("teamId"))) {
			JsonObject s = new JsonObject();
			s.addProperty("studentId", Store.str(student, "studentId"));
			s.addProperty("studentName", Store.str(student, "studentName"));
			s.addProperty("headUrl", Store.abs(req, Store.str(student, "headUrl")));
			s.addProperty("teamId", Store.str(student, "teamId"));
			out.add(s);
		}
		return out;
	}

	/** The chat groups with a member whose chat name is userName, with all their members. */
	private Object myCircles(Request req) {
		JsonArray out = new JsonArray();
		for (JsonObject group : store.table("chatGroups")) {
			boolean member = false;
			JsonArray users = new JsonArray();
			for (String memberId : Store.strings(group, "memberIds")) {
				JsonObject person = store.person(memberId);
				if (person == null) {
					continue;
				}
				member |= Store.str(person, "openFireName").equals(req.get("userName"));
				JsonObject u = new JsonObject();
				u.addProperty("id", Store.str(group, "id") + "-" + memberId);
				u.addProperty("circleId", Store.str(group, "id"));
				u.addProperty("userId", memberId);
				u.addProperty("roleCode", store.user(memberId) != null ? "TEACHER" : "PARENT");
				u.addProperty("joinDate", Store.str(group, "createDate"));
				u.addProperty("leaveDate", "");
				u.addProperty("status", "1");
				u.addProperty("isAdmin", memberId.equals(Store.str(group, "adminId")) ? "1" : "0");
				u.addProperty("name", Store.str(person, "name"));
				u.addProperty("headUrl", Store.str(person, "headUrl"));
				u.addProperty("key", Store.str(person, "openFireName"));
				users.add(u);
			}
			if (!member) {
				continue;
			}
			JsonObject g = new JsonObject();
			for (String key : new String[] { "id", "uuid", "name", "createId", "adminId", "status", "ownerId", "objectId", "objectType" }) {
				g.addProperty(key, Store.str(group, key));
			}
			g.addProperty("createUserName", Store.str(store.person(Store.str(group, "createId")), "name"));
			g.addProperty("adminUserName", Store.str(store.person(Store.str(group, "adminId")), "name"));
			g.addProperty("memberCount", String.valueOf(users.size()));
			g.add("circleUsers", users);
			out.add(g);
		}
		return out;
	}
}
