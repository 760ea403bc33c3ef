/*
 * Replaces the static base address in HttpURL with the given one, then constructs an HttpURL.
 */
package com.prinerio.yjoa.commom;

import com.prinerio.yjoa.util.HttpURL;

public class OANetworkExternalFunction {
	public static void updateOANetworkUrl(String baseHttpUrl) {
		HttpURL.BASE_URL = baseHttpUrl;
		final HttpURL httpURL = new HttpURL();
	}
}
