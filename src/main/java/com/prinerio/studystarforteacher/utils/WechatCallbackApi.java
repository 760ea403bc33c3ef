package com.prinerio.studystarforteacher.utils;

import com.prinerio.yjoa.util.SignatureApi;

import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

/**
 * Signs the teacher API's requests. The digest is the office module's SignatureApi: sorted values,
 * joined, the key appended, lower-case SHA-1.
 */
public class WechatCallbackApi {

	public static String getDigestApi(String[] str) {
		return SignatureApi.getDigestApi(str);
	}

	/**
	 * Adds "timestamp" (epoch ms) and then "signature", the digest over every value already in
	 * params, timestamp included. Fields put after this call are not signed.
	 */
	public static void getSignature(AjaxParams params) {
		params.put("timestamp", new Date().getTime() + "");
		params.put("signature", SignatureApi.getSignature(params));
	}
}
