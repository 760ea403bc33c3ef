package schoolserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Class ring paths of the replacement school server (table circleMessages: posts to a class's ring).
 */
class CircleRoutes {

	private final Store store;

	CircleRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "checkNewCircleMessage", this::checkNew);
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
}
