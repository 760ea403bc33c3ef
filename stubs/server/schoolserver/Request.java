package schoolserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the replacement school server: the form fields of the query string and of the body
 * (urlencoded or multipart, decoded as UTF-8; names trimmed, since some callers send "schoolId "), the
 * uploaded file parts in the order they came, and the address the caller used, for absolute URLs.
 */
public class Request {

	/** An uploaded file part. */
	public static class Upload {
		public final String field;
		public final String fileName;
		public final byte[] data;

		Upload(String field, String fileName, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.data = data;
		}

		/** The file name's extension with its dot, ".png" when it has none. */
		public String extension() {
			int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
			return dot < 0 || dot == fileName.length() - 1 ? ".png" : fileName.substring(dot).toLowerCase();
		}
	}

	public final String method;
	public final String path;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final List<Upload> uploads = new ArrayList<Upload>();
	private final String base;

	Request(HttpExchange exchange, int port) throws IOException {
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
		parseUrlEncoded(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			parseMultipart(body, boundaryOf(type));
		} else if (body.length > 0) {
			parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** The field's value; "" when it is absent (afinal drops null values, so absent and empty mean the same). */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public boolean has(String name) {
		return !get(name).isEmpty();
	}

	/** The file part of that field name, or null. */
	public Upload file(String field) {
		for (Upload upload : uploads) {
			if (upload.field.equals(field)) {
				return upload;
			}
		}
		return null;
	}

	/** Every file part, in the order sent. */
	public List<Upload> files() {
		return uploads;
	}

	/** "http://host:port" as the caller addressed this server. */
	public String base() {
		return base;
	}

	private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8").trim(), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static String boundaryOf(String contentType) {
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				String b = piece.substring("boundary=".length());
				return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	private void parseMultipart(byte[] body, String boundary) {
		if (boundary.isEmpty()) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipLineBreak(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end) {
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int headersEnd = indexOf(body, crlf2, start);
		int dataStart = headersEnd + 4;
		if (headersEnd < 0 || headersEnd > end) {
			headersEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			dataStart = headersEnd + 2;
			if (headersEnd < 0 || headersEnd > end) {
				return;
			}
		}
		String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String fileName = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition")) {
				name = attribute(line, "name");
				fileName = attribute(line, "filename");
			}
		}
		if (name == null) {
			return;
		}
		byte[] data = new byte[Math.max(0, end - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		if (fileName != null) {
			uploads.add(new Upload(name.trim(), fileName, data));
		} else {
			params.put(name.trim(), new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String header, String key) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				String value = piece.substring(key.length() + 1);
				return value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2
						? value.substring(1, value.length() - 1) : value;
			}
		}
		return null;
	}

	private static int skipLineBreak(byte[] body, int pos) {
		if (pos < body.length && body[pos] == '\r') {
			pos++;
		}
		if (pos < body.length && body[pos] == '\n') {
			pos++;
		}
		return pos;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
