package schoolserver;

/**
 * One path of the replacement school server. The reply is a JSON element (sent as JSON) or any other
 * value (sent as its plain text, e.g. the bare numbers some paths answer).
 */
public interface Route {
	Object handle(Request req) throws Exception;
}
