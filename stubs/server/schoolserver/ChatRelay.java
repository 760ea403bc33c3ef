/* Chat relay of the replacement school server (stand-in for the chat service the app cannot reach); see the class comment. */
package schoolserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * Chat relay of the replacement school server, the counterpart of the chat SDK stand-in
 * (com.easemob under stubs/java), which cannot reach the real chat service. It holds, in memory,
 * the messages waiting for each user and the device each user is logged in on. Paths (form or
 * query parameters, UTF-8; JSON replies):
 * <pre>
 * POST /chat/login   user, password, device  200 {"user":u}; 400 no user; 410 user removed.
 *                                            The device becomes the user's session.
 * POST /chat/logout  user, device            200 {}; ends the session if it is that device's.
 * POST /chat/send    user, device, to, chatType (chat|groupchat), type (txt|cmd), body, msgId
 *                                            200 {"msgId":id,"time":ms}; 409 the user is logged in
 *                                            on another device. A group message goes to every
 *                                            member but the sender, with "to" = the group id.
 * GET  /chat/poll?user=&device=              200 {"messages":[{"msgId","from","to","chatType",
 *                                            "type","body","time"}...]} and empties the queue;
 *                                            409 logged in on another device since; 410 removed.
 * </pre>
 * The password is not checked: the app logs in with a placeholder password.
 */
public class ChatRelay implements HttpHandler {
	/** The chat user the school server's pushes come from. */
	public static final String PUSH_USER = "xzx";

	private final Gson gson = new Gson();
	private final Map<String, List<Map<String, Object>>> queues = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Set<String> removed = new HashSet<String>();
	private final List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
	private Function<String, List<String>> membersOfGroup = new Function<String, List<String>>() {
		@Override
		public List<String> apply(String group) {
			return Collections.emptyList();
		}
	};

	/** How group messages fan out: the chat names of a group's members. */
	public synchronized void setGroups(Function<String, List<String>> membersOfGroup) {
		this.membersOfGroup = membersOfGroup;
	}

	/** Sends a text message (the school server's JSON push) from chat user "xzx" to a user. */
	public synchronized void push(String toUser, String text) {
		relay(message(UUID.randomUUID().toString(), PUSH_USER, toUser, "chat", "txt", text));
	}

	/** Removes a chat account: its next poll (or login) is refused with 410. */
	public synchronized void removeUser(String user) {
		removed.add(user);
		sessions.remove(user);
	}

	/** Forgets every queue, session, removal and message (the server's reset). */
	public synchronized void reset() {
		queues.clear();
		sessions.clear();
		removed.clear();
		history.clear();
	}

	/** Every message relayed so far, oldest first (the same maps the polls return). */
	public synchronized List<Map<String, Object>> history() {
		return new ArrayList<Map<String, Object>>(history);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		String path = exchange.getRequestURI().getPath();
		int code;
		Object reply;
		synchronized (this) {
			String user = p.get("user");
			String device = p.get("device");
			if (user == null || user.isEmpty()) {
				code = 400;
				reply = error("no user");
			} else if (removed.contains(user) && !path.equals("/chat/logout")) {
				code = 410;
				reply = error("user removed");
			} else if (path.equals("/chat/login")) {
				sessions.put(user, device);
				code = 200;
				reply = Collections.singletonMap("user", user);
			} else if (path.equals("/chat/logout")) {
				if (device != null && device.equals(sessions.get(user))) {
					sessions.remove(user);
				}
				code = 200;
				reply = Collections.emptyMap();
			} else if (!path.equals("/chat/send") && !path.equals("/chat/poll")) {
				code = 404;
				reply = error("no such path");
			} else if (!adoptSession(user, device)) {
				code = 409;
				reply = error("logged in on another device");
			} else if (path.equals("/chat/send")) {
				String id = p.containsKey("msgId") && !p.get("msgId").isEmpty() ? p.get("msgId") : UUID.randomUUID().toString();
				Map<String, Object> m = message(id, user, p.get("to"), "groupchat".equals(p.get("chatType")) ? "groupchat" : "chat",
						"cmd".equals(p.get("type")) ? "cmd" : "txt", p.containsKey("body") ? p.get("body") : "");
				relay(m);
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("msgId", id);
				r.put("time", m.get("time"));
				code = 200;
				reply = r;
			} else {
				List<Map<String, Object>> queue = queues.remove(user);
				code = 200;
				reply = Collections.singletonMap("messages", queue == null ? Collections.emptyList() : queue);
			}
		}
		byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** True when the device holds the user's session; a user without one gets it (e.g. after a restart). */
	private boolean adoptSession(String user, String device) {
		String current = sessions.get(user);
		if (current == null) {
			sessions.put(user, device);
			return true;
		}
		return current.equals(device);
	}

	private void relay(Map<String, Object> m) {
		history.add(m);
		String to = (String) m.get("to");
		if (to == null || to.isEmpty()) {
			return;
		}
		if ("groupchat".equals(m.get("chatType"))) {
			List<String> members = membersOfGroup.apply(to);
			for (String member : members == null ? Collections.<String>emptyList() : members) {
				if (!member.equals(m.get("from"))) {
					enqueue(member, m);
				}
			}
		} else {
			enqueue(to, m);
		}
	}

	private void enqueue(String user, Map<String, Object> m) {
		List<Map<String, Object>> queue = queues.get(user);
		if (queue == null) {
			queue = new ArrayList<Map<String, Object>>();
			queues.put(user, queue);
		}
		queue.add(m);
	}

	private static Map<String, Object> message(String id, String from, String to, String chatType, String type, String body) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("msgId", id);
		m.put("from", from);
		m.put("to", to);
		m.put("chatType", chatType);
		m.put("type", type);
		m.put("body", body);
		m.put("time", System.currentTimeMillis());
		return m;
	}

	private static Map<String, String> error(String text) {
		return Collections.singletonMap("error", text);
	}

	/** The query parameters, then the url-encoded form of a POST body. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), p);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void decode(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
