package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Timetable path of the replacement school server (table courseTables: per class, school year and
 * term, one entry a weekday holding the subject of each period, "" for a free period).
 */
class CourseRoutes {

	private final Store store;

	CourseRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "getSyallabuses", this::courseTable);
	}

	/** The table of class teamId for schoolYear and termCode; five days of six free periods when none is kept. */
	private Object courseTable(Request req) {
		JsonObject reply = new JsonObject();
		for (JsonObject table : store.where("courseTables", "teamId", req.get("teamId"))) {
			if (Store.str(table, "schoolYear").equals(req.get("schoolYear"))
					&& Store.str(table, "termCode").equals(req.get("termCode"))) {
				reply.add("syllabusArray", table.get("syllabusArray").deepCopy());
				return reply;
			}
		}
		JsonArray days = new JsonArray();
		for (int d = 0; d < 5; d++) {
			JsonArray periods = new JsonArray();
			for (int p = 0; p < 6; p++) {
				periods.add("");
			}
			JsonObject day = new JsonObject();
			day.add("subject", periods);
			days.add(day);
		}
		reply.add("syllabusArray", days);
		return reply;
	}
}
