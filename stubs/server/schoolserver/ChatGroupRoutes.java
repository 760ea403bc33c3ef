package schoolserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Chat group operations of the replacement school server. The app has no path that changes a chat
 * group: an operation done on the school's side (table chatGroupOperations: id, circleId of table
 * chatGroups, userId, status 1 joined / 0 left) reaches the member it names as a chat push of
 * message_type 7 at their next login, once (pushTime marks it delivered).
 */
class ChatGroupRoutes {

	private final Store store;

	ChatGroupRoutes(Store store) {
		this.store = store;
	}

	/** Wraps the login path: a successful login is followed by the pushes of the user's pending group operations. */
	void register(Map<String, Route> routes) {
		final Route login = routes.get(SchoolServer.API + "login");
		routes.put(SchoolServer.API + "login", req -> {
			Object reply = login.handle(req);
			if (reply instanceof JsonObject && "0".equals(Store.str((JsonObject) reply, "status"))) {
				pushPending((JsonObject) reply);
			}
			return reply;
		});
	}

	private void pushPending(JsonObject user) {
		String userId = Store.str(user, "webUserId");
		for (JsonObject op : store.where("chatGroupOperations", "userId", userId)) {
			JsonObject group = store.find("chatGroups", "id", Store.str(op, "circleId"));
			if (group == null || !Store.str(op, "pushTime").isEmpty()) {
				continue;
			}
			op.addProperty("pushTime", Store.now());
			JsonObject item = new JsonObject();
			item.addProperty("userName", Store.str(user, "openFireName"));
			item.addProperty("circleUserRecordId", Store.str(group, "id") + "-" + userId);
			item.addProperty("uuid", Store.str(group, "uuid"));
			item.addProperty("circleId", Store.str(group, "id"));
			item.addProperty("status", Store.str(op, "status"));
			JsonObject push = item.deepCopy();
			push.addProperty("message_type", "7");
			push.addProperty("receiverType", "0");
			push.add("return_info", item);
			store.push(Store.str(user, "openFireName"), push.toString());
		}
	}
}
