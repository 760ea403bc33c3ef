package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement of the school server that the app talks to (the real one can't be had). A plain Java
 * program on the JDK's HTTP server: it holds the school's records in memory, loaded from the seed file
 * school.json, and answers the app's paths (/termial/...) from those records and the request, in the
 * shapes the app parses; what a send stores, a later read returns. Uploaded files are stored and served
 * under /static/. Request signatures are not enforced (their key is a placeholder). The chat relay of
 * the chat stand-in is mounted under /chat/; pushes that routes queue in the store go out through it.
 *
 * Run alone: java -cp ... schoolserver.SchoolServer [port] (127.0.0.1:8810 by default).
 */
public class SchoolServer {

	static final String API = "/termial/teacher/api/";

	private final HttpServer http;
	private final ExecutorService executor;
	private final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final ChatRelay chatRelay = new ChatRelay();

	private SchoolServer(int port) throws IOException {
		store.load();
		registerRoutes();
		chatRelay.setGroups(this::chatGroupMembers);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.createContext("/chat/", chatRelay);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.start();
	}

	/** Each area's paths, registered in this one place. */
	private void registerRoutes() {
		new AccountRoutes(store).register(routes);
		new ContactRoutes(store).register(routes);
		new NoticeRoutes(store).register(routes);
		new CircleRoutes(store).register(routes);
		new StatisticsRoutes(store).register(routes);
		new WeikeRoutes(store).register(routes);
		new CourseRoutes(store).register(routes);
		new OARoutes(store).register(routes);
		new HomeworkRoutes(store).register(routes);
		new MeetingRoutes(store).register(routes);
		new ScheduleRoutes(store).register(routes);
		new PaperRoutes(store).register(routes);
		new CommunityRoutes(store).register(routes);
		new VersionRoutes(store).register(routes);
		new DocumentRoutes(store).register(routes);
		new CardRoutes(store).register(routes);
		new ChatGroupRoutes(store).register(routes);
	}

	/** Starts a server on 127.0.0.1 at that port (0: a free one). */
	public static SchoolServer start(int port) {
		try {
			return new SchoolServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the school server on port " + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Drops every change, upload and chat message and reloads the seed. */
	public void reset() {
		synchronized (store) {
			store.load();
		}
		chatRelay.reset();
	}

	public ChatRelay chat() {
		return chatRelay;
	}

	/** The records, for a test to see what a request stored where no path reads it back. */
	public Store store() {
		return store;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8810;
		SchoolServer server = start(port);
		System.out.println("School server listening on http://127.0.0.1:" + server.port()
				+ " (set the app's server address to 127.0.0.1 and port " + server.port() + ")");
	}

	/** The chat names of a chat group's members (group id or its chat-service uuid). */
	private List<String> chatGroupMembers(String groupId) {
		List<String> names = new ArrayList<String>();
		synchronized (store) {
			JsonObject group = store.find("chatGroups", "uuid", groupId);
			if (group == null) {
				group = store.find("chatGroups", "id", groupId);
			}
			for (String memberId : Store.strings(group, "memberIds")) {
				String name = Store.str(store.person(memberId), "openFireName");
				if (!name.isEmpty()) {
					names.add(name);
				}
			}
		}
		return names;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/static/")) {
				serveFile(exchange, path.substring("/static".length()));
				return;
			}
			Route route = routes.get(path);
			if (route == null) {
				send(exchange, 404, "text/plain;charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request req = new Request(exchange, port());
			Object reply;
			List<String[]> pushes;
			synchronized (store) {
				reply = route.handle(req);
				pushes = store.takePushes();
			}
			for (String[] push : pushes) {
				chatRelay.push(push[0], push[1]);
			}
			if (reply instanceof JsonElement) {
				send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "text/plain;charset=UTF-8", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void serveFile(HttpExchange exchange, String path) throws IOException {
		Request.readAll(exchange.getRequestBody());
		Store.StoredFile file;
		synchronized (store) {
			file = store.file(path);
		}
		if (file == null) {
			send(exchange, 404, "text/plain;charset=UTF-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, file.type, file.data);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean noBody = "HEAD".equalsIgnoreCase(exchange.getRequestMethod()) || body.length == 0;
		exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
		if (!noBody) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
