package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics paths of the replacement school server: how many of a class's or the school's members
 * have an activated account (activated = has logged in: the record's first_login_time is set, which
 * a login sets), the activated and not-activated members a page at a time, and the per-grade,
 * per-class counts. A student's account is the family's: it counts as activated once the student or
 * one of its parents has logged in. The parent app's login is here too, since it is what activates
 * a parent.
 */
class StatisticsRoutes {

	private final Store store;

	StatisticsRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "getHeadTeacherStatistics", this::teamStatistics);
		routes.put(SchoolServer.API + "getHeadheadMasterStatistics", this::schoolStatistics);
		routes.put(SchoolServer.API + "getParentMemberList", this::gradeStatistics);
		routes.put(SchoolServer.API + "getMemberList", this::studentPage);
		routes.put(SchoolServer.API + "getTeacherMemberList", this::teacherPage);
		routes.put("/termial/parent/api/login", this::parentLogin);
	}

	/** When the student's family account was first used: the earliest login of the student or a parent; "" if never. */
	private String activatedAt(JsonObject student) {
		String first = Store.str(student, "first_login_time");
		for (JsonObject parent : store.table("parents")) {
			String time = Store.str(parent, "first_login_time");
			if (Store.strings(parent, "studentIds").contains(Store.str(student, "studentId")) && !time.isEmpty()
					&& (first.isEmpty() || time.compareTo(first) < 0)) {
				first = time;
			}
		}
		return first;
	}

	private List<JsonObject> studentsOfSchool(String schoolId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject team : store.where("teams", "schoolId", schoolId)) {
			out.addAll(store.where("students", "teamId", Store.str(team, "teamId")));
		}
		return out;
	}

	private int activated(List<JsonObject> students) {
		int n = 0;
		for (JsonObject student : students) {
			n += activatedAt(student).isEmpty() ? 0 : 1;
		}
		return n;
	}

	/** The class's size and its activated and not-activated accounts, as JSON integers. */
	private Object teamStatistics(Request req) {
		List<JsonObject> students = store.where("students", "teamId", req.get("teamId"));
		int on = activated(students);
		JsonObject reply = new JsonObject();
		reply.addProperty("memberCount", students.size());
		reply.addProperty("activateMemberCount", on);
		reply.addProperty("deactivationMemberCount", students.size() - on);
		return reply;
	}

	/** The school's staff and family accounts, each with the activated and not-activated counts. */
	private Object schoolStatistics(Request req) {
		List<JsonObject> teachers = store.where("users", "schoolId", req.get("schoolId"));
		int teachersOn = 0;
		for (JsonObject teacher : teachers) {
			teachersOn += Store.str(teacher, "first_login_time").isEmpty() ? 0 : 1;
		}
		List<JsonObject> students = studentsOfSchool(req.get("schoolId"));
		int studentsOn = activated(students);
		JsonObject reply = new JsonObject();
		reply.addProperty("schoolMemberCount", String.valueOf(teachers.size() + students.size()));
		reply.addProperty("teacherMemberCount", String.valueOf(teachers.size()));
		reply.addProperty("teacherActivateMemberCount", String.valueOf(teachersOn));
		reply.addProperty("teacherDeactivationMemberCount", String.valueOf(teachers.size() - teachersOn));
		reply.addProperty("parentMemberCount", String.valueOf(students.size()));
		reply.addProperty("parentActivateMemberCount", String.valueOf(studentsOn));
		reply.addProperty("parentDeactivationMemberCount", String.valueOf(students.size() - studentsOn));
		return reply;
	}

	/** The school's classes grouped by grade, with the family accounts' counts per grade and per class. */
	private Object gradeStatistics(Request req) {
		Map<String, JsonObject> grades = new LinkedHashMap<String, JsonObject>();
		for (JsonObject team : store.where("teams", "schoolId", req.get("schoolId"))) {
			List<JsonObject> students = store.where("students", "teamId", Store.str(team, "teamId"));
			JsonObject grade = grades.get(Store.str(team, "gradeName"));
			if (grade == null) {
				grade = counts(new JsonObject(), 0, 0);
				grade.addProperty("gradeName", Store.str(team, "gradeName"));
				grade.addProperty("stage", Store.str(team, "stage"));
				grade.add("teamList", new JsonArray());
				grades.put(Store.str(team, "gradeName"), grade);
			}
			int on = activated(students);
			JsonObject t = counts(new JsonObject(), students.size(), on);
			t.addProperty("teamId", Store.str(team, "teamId"));
			t.addProperty("teamName", Store.str(team, "teamName"));
			grade.getAsJsonArray("teamList").add(t);
			counts(grade, grade.get("studentMemberCount").getAsInt() + students.size(),
					grade.get("studentActivateMemberCount").getAsInt() + on);
		}
		JsonArray out = new JsonArray();
		for (JsonObject grade : grades.values()) {
			out.add(grade);
		}
		return out;
	}

	private static JsonObject counts(JsonObject row, int total, int on) {
		row.addProperty("studentMemberCount", String.valueOf(total));
		row.addProperty("studentActivateMemberCount", String.valueOf(on));
		row.addProperty("studentDeactivationMemberCount", String.valueOf(total - on));
		return row;
	}

	/** A page of the class's activated (searchType 0) or not-activated (1) students. */
	private Object studentPage(Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject student : store.where("students", "teamId", req.get("teamId"))) {
			JsonObject s = new JsonObject();
			s.addProperty("create_date", Store.str(student, "create_date"));
			s.addProperty("first_login_time", activatedAt(student));
			s.addProperty("student_user_id", Store.str(student, "studentId"));
			s.addProperty("student_name", Store.str(student, "studentName"));
			rows.add(s);
		}
		return page(req, rows);
	}

	/** A page of the school's activated (searchType 0) or not-activated (1) staff. */
	private Object teacherPage(Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject user : store.where("users", "schoolId", req.get("schoolId"))) {
			JsonObject t = new JsonObject();
			t.addProperty("create_date", Store.str(user, "create_date"));
			t.addProperty("first_login_time", Store.str(user, "first_login_time"));
			t.addProperty("name", Store.str(user, "name"));
			rows.add(t);
		}
		return page(req, rows);
	}

	/**
	 * The rows of the kind asked (activated or not), oldest create_date first, up to pageNum of those
	 * created after baselineDate (the last row of the page before; absent for the first page).
	 */
	private static JsonArray page(Request req, List<JsonObject> rows) {
		boolean wantActivated = "0".equals(req.get("searchType"));
		rows.sort((a, b) -> Store.str(a, "create_date").compareTo(Store.str(b, "create_date")));
		int size = req.has("pageNum") ? Integer.parseInt(req.get("pageNum")) : 10;
		JsonArray out = new JsonArray();
		for (JsonObject row : rows) {
			if (Store.str(row, "first_login_time").isEmpty() != wantActivated && out.size() < size
					&& Store.str(row, "create_date").compareTo(req.get("baselineDate")) > 0) {
				out.add(row);
			}
		}
		return out;
	}

	/**
	 * The parent app's login (phone number and password): status 0 with the parent's ids, and the
	 * first one marks the parent's account activated; 1 no such parent, 2 wrong password.
	 */
	private Object parentLogin(Request req) {
		JsonObject reply = new JsonObject();
		JsonObject parent = req.has("username") ? store.find("parents", "phoneNumber", req.get("username")) : null;
		if (parent == null) {
			reply.addProperty("status", 1);
			return reply;
		}
		if (!AccountRoutes.passwordMatches(Store.str(parent, "password"), req.get("password"))) {
			reply.addProperty("status", 2);
			return reply;
		}
		if (Store.str(parent, "first_login_time").isEmpty()) {
			parent.addProperty("first_login_time", Store.now());
		}
		reply.addProperty("status", 0);
		for (String key : new String[] { "id", "name", "openFireName", "phoneNumber" }) {
			reply.addProperty(key, Store.str(parent, key));
		}
		reply.add("studentIds", parent.get("studentIds").deepCopy());
		return reply;
	}
}
