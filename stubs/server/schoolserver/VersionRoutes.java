package schoolserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * App releases of the replacement school server. The app has no path that asks for a new version: a
 * release (table appVersions: version, describe, apkUrl relative under /static) reaches the teacher as a
 * chat push of message_type 0 when the teacher logs in, and the app itself decides whether it is newer.
 */
class VersionRoutes {

	private final Store store;

	VersionRoutes(Store store) {
		this.store = store;
	}

	/** Wraps the login path: a successful login is followed by a push of the newest release, if any. */
	void register(Map<String, Route> routes) {
		final Route login = routes.get(SchoolServer.API + "login");
		routes.put(SchoolServer.API + "login", req -> {
			Object reply = login.handle(req);
			JsonObject newest = newest();
			if (newest != null && reply instanceof JsonObject && "0".equals(Store.str((JsonObject) reply, "status"))) {
				JsonObject push = new JsonObject();
				push.addProperty("message_type", "0");
				push.addProperty("version", Store.str(newest, "version"));
				push.addProperty("describe", Store.str(newest, "describe"));
				push.addProperty("apkUrl", Store.abs(req, Store.str(newest, "apkUrl")));
				store.push(Store.str((JsonObject) reply, "openFireName"), push.toString());
			}
			return reply;
		});
	}

	private JsonObject newest() {
		JsonObject newest = null;
		for (JsonObject v : store.table("appVersions")) {
			if (newest == null || Integer.parseInt(Store.str(v, "version")) > Integer.parseInt(Store.str(newest, "version"))) {
				newest = v;
			}
		}
		return newest;
	}
}
