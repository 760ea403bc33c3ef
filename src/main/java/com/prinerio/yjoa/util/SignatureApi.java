/*
 * Signs request parameters by sorting their values, appending a fixed key, hashing the joined
 * string with SHA1.getDigestOfString and lowercasing the result. getSignature feeds the values
 * taken from AjaxParams into getDigestApi, and isLegitimacyApi compares a freshly computed digest
 * with a given one.
 */
package com.prinerio.yjoa.util;

import java.util.Arrays;

import net.tsz.afinal.http.AjaxParams;

public class SignatureApi {

	public static boolean isLegitimacyApi(String[] str, String signature) {
		boolean flag = false;
		String digest = getDigestApi(str);
		if (digest.equals(signature)) {
			flag = true;
		}
		return flag;
	}

	public static String getDigestApi(String[] str) {
		String key = "YOUR_SIGNATURE_KEY";
		// Sorting makes the digest independent of parameter order, but it reorders the caller's
		// array in place.
		Arrays.sort(str);
		String bigStr = "";
		for (int i = 0; i < str.length; i++) {
			bigStr += str[i];
		}
		bigStr += key;
		String digest = (new SHA1()).getDigestOfString(bigStr.getBytes())
				.toLowerCase();
		return digest;
	}

	public static String getSignature(AjaxParams ajaxParams) {
		// Only values are kept and keys are dropped: "a=1&b=" yields the values "1" and "".
		String[] allParams = ajaxParams.toString().split("&");
		if (allParams != null && allParams.length > 0) {
			String[] allParamsValue = new String[allParams.length];
			for (int i = 0; i < allParams.length; i++) {
				String[] paramsContent = allParams[i].split("=");
				if (paramsContent != null && paramsContent.length > 0) {
					if (paramsContent.length > 1) {
						allParamsValue[i] = (paramsContent[1] == null
								|| "".equals(paramsContent[1]) ? "" : paramsContent[1]);
					}else {
						allParamsValue[i] = "";
					}
				}

			}
			return getDigestApi(allParamsValue);
		}
		return null;
	}

}
