/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxParams (afinal is not served by any registry).
 * Request parameters for FinalHttp.post: string values and files. Null keys or values are
 * skipped; a missing file throws FileNotFoundException at put time. toString() gives the raw
 * "k=v&k=v" form, with "k=FILE" for each file, which SignatureApi signs.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AjaxParams {
	final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();
	final ConcurrentHashMap<String, File> fileParams = new ConcurrentHashMap<String, File>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// Opened at once, as afinal did, so a missing file fails here.
		FileInputStream in = new FileInputStream(file);
		try {
			in.close();
		} catch (IOException e) {
		}
		if (key != null) {
			fileParams.put(key, file);
		}
	}

	boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0) {
				result.append("&");
			}
			result.append(entry.getKey()).append("=").append(entry.getValue());
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			if (result.length() > 0) {
				result.append("&");
			}
			result.append(entry.getKey()).append("=").append("FILE");
		}
		return result.toString();
	}
}
