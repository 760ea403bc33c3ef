package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Smart card (一卡通) paths of the replacement school server. The app names the card by the id of the
 * account logged in (userId or studentUserId = its own webUserId), so a card (table cards: userId,
 * cardStuats 1 in use / 2 lost, controllerType, controllerAmount) and its records (table cardRecords:
 * seq, student_user_id, message_type 12 recharge / 13 spending, Cons_Fare, X_Money, Cons_Time, U_name,
 * adr) are keyed by that id. A record not yet alerted reaches its holder, at the next login, as a chat
 * push of its message_type (12 or 13).
 */
class CardRoutes {

	private static final String YKT = "/termial/ykt/parent/api/";

	private final Store store;

	CardRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		routes.put(YKT + "getYktCardStautsByUserId", this::status);
		routes.put(YKT + "findMaxXMoney", this::balance);
		routes.put(YKT + "consController", this::limit);
		routes.put(YKT + "reportLossCardOrUnLossCard", this::reportLoss);
		routes.put(YKT + "synServerData", this::sync);
		final Route login = routes.get(SchoolServer.API + "login");
		routes.put(SchoolServer.API + "login", req -> {
			Object reply = login.handle(req);
			if (reply instanceof JsonObject && "0".equals(Store.str((JsonObject) reply, "status"))) {
				alert((JsonObject) reply);
			}
			return reply;
		});
	}

	/** The card's status and spending limit ({} when the account has no card). */
	private Object status(Request req) {
		JsonObject card = store.find("cards", "userId", req.get("userId"));
		JsonObject reply = new JsonObject();
		if (card != null) {
			for (String key : new String[] { "controllerType", "controllerAmount", "cardStuats" }) {
				reply.addProperty(key, Store.str(card, key));
			}
		}
		return reply;
	}

	/** The balance after the newest record, and its time ({} when there is none). */
	private Object balance(Request req) {
		JsonObject newest = null;
		for (JsonObject r : store.where("cardRecords", "student_user_id", req.get("studentUserId"))) {
			if (newest == null || Store.str(r, "Cons_Time").compareTo(Store.str(newest, "Cons_Time")) > 0) {
				newest = r;
			}
		}
		JsonObject reply = new JsonObject();
		if (newest != null) {
			reply.addProperty("x_money", Store.str(newest, "X_Money"));
			reply.addProperty("cons_time", Store.str(newest, "Cons_Time"));
		}
		return reply;
	}

	/** Sets the limit (type 1 per use, 2 per day, 4 per month; 5 none): 1, or 0 without a card. */
	private Object limit(Request req) {
		JsonObject card = store.find("cards", "userId", req.get("studentUserId"));
		if (card == null) {
			return 0;
		}
		boolean none = "5".equals(req.get("controllerType"));
		card.addProperty("controllerType", none ? "" : req.get("controllerType"));
		card.addProperty("controllerAmount", none ? "" : req.get("maxMoney"));
		return 1;
	}

	/** type 1 reports the card lost (reply 1), type 2 cancels that (reply 2); 0 without a card. */
	private Object reportLoss(Request req) {
		JsonObject card = store.find("cards", "userId", req.get("studentUserId"));
		String type = req.get("type");
		if (card == null || !(type.equals("1") || type.equals("2"))) {
			return 0;
		}
		card.addProperty("cardStuats", type.equals("1") ? "2" : "1");
		return type.equals("1") ? 1 : 2;
	}

	/**
	 * The records of the kind (objectType 6 spending = message_type 13, 5 recharge = 12) newer than
	 * dataVersion (all when absent), and the newest seq as the new version.
	 */
	private Object sync(Request req) {
		String kind = "6".equals(req.get("objectType")) ? "13" : "5".equals(req.get("objectType")) ? "12" : "";
		long since = req.has("dataVersion") && !req.get("dataVersion").isEmpty() ? Long.parseLong(req.get("dataVersion")) : 0;
		long version = since;
		JsonArray data = new JsonArray();
		for (JsonObject r : store.where("cardRecords", "student_user_id", req.get("userId"))) {
			long seq = r.get("seq").getAsLong();
			if (seq > since && kind.equals(Store.str(r, "message_type"))) {
				JsonObject row = r.deepCopy();
				row.remove("seq");
				row.remove("alerted");
				data.add(row);
			}
			version = Math.max(version, seq);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("dataVersion", String.valueOf(version));
		reply.add("data", data);
		return reply;
	}

	/** Pushes to the account that just logged in each of its card records not yet alerted. */
	private void alert(JsonObject user) {
		for (JsonObject r : store.where("cardRecords", "student_user_id", Store.str(user, "webUserId"))) {
			if (!r.has("alerted")) {
				r.addProperty("alerted", true);
				JsonObject push = r.deepCopy();
				push.remove("seq");
				push.remove("alerted");
				store.push(Store.str(user, "openFireName"), push.toString());
			}
		}
	}
}
