package schoolserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Official documents (公文) of the replacement school server. The app has no path that lists them: each
 * document of table officeDocuments reaches its recipient as a chat push of message_type 101 the first
 * time the recipient logs in after it was issued; its files (documentUrl, relative) are served under
 * /static, made from the document's text. Deleting goes through NoticeRoutes' delete path.
 */
class DocumentRoutes {

	private final Store store;

	DocumentRoutes(Store store) {
		this.store = store;
	}

	void register(Map<String, Route> routes) {
		store.afterLoad(() -> {
			for (JsonObject doc : store.table("officeDocuments")) {
				for (String url : Store.strings(doc, "documentUrl")) {
					String text = Store.str(doc, "title") + "\n" + Store.str(doc, "posterName") + " " + Store.str(doc, "postTime")
							+ "\n\n" + Store.str(doc, "content") + "\n";
					store.putFile(url, text.getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		final Route login = routes.get(SchoolServer.API + "login");
		routes.put(SchoolServer.API + "login", req -> {
			Object reply = login.handle(req);
			if (reply instanceof JsonObject && "0".equals(Store.str((JsonObject) reply, "status"))) {
				pushNew(req, (JsonObject) reply);
			}
			return reply;
		});
	}

	/** Pushes to the user who just logged in each document not yet delivered to them. */
	private void pushNew(Request req, JsonObject user) {
		String userId = Store.str(user, "webUserId");
		for (JsonObject doc : store.where("officeDocuments", "recipientUserId", userId)) {
			if (!Store.str(doc, "pushTime").isEmpty() || !Store.str(doc, "deletedByReceiver").isEmpty()) {
				continue;
			}
			doc.addProperty("pushTime", Store.now());
			JsonObject push = new JsonObject();
			push.addProperty("message_type", "101");
			push.addProperty("objectid", userId);
			push.addProperty("readStatus", 0);
			for (String key : new String[] { "messageId", "title", "posterId", "posterName", "postTime", "docType",
					"secretRank", "content" }) {
				push.addProperty(key, Store.str(doc, key));
			}
			push.addProperty("emergencyRank", doc.has("emergencyRank") ? doc.get("emergencyRank").getAsInt() : 0);
			push.add("documentUrl", Store.absAll(req, doc, "documentUrl"));
			store.push(Store.str(user, "openFireName"), push.toString());
		}
	}
}
