/*
 * Recomputes the request signature independently with MessageDigest and compares it with
 * WechatCallbackApi's output. One test passes the same values in both orders to show they are
 * sorted before hashing. The other lets getSignature add a timestamp and signature to AjaxParams,
 * parses the params' string form back into fields and re-signs all three values.
 */
package com.prinerio.studystarforteacher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;

/**
 * The request signature the teacher API's calls carry: a lower-case SHA-1 over the field values
 * sorted, joined and followed by the key.
 */
public class WechatCallbackApiTest {

	private static final String KEY = "YOUR_SIGNATURE_KEY";

	private static String sha1(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		// BigInteger with signum 1 reads the digest as unsigned, and %040x pads to 40 hex digits
		// so a leading zero byte is not lost.
		return String.format("%040x", new BigInteger(1, digest));
	}

	@Test
	public void digestIsOverTheSortedValuesWhateverTheirOrder() throws Exception {
		// "1434000000000" sorts before "t1" because digits precede letters in string order, so
		// this is already the sorted concatenation.
		String expected = sha1("1434000000000" + "t1" + KEY);
		assertEquals(expected, WechatCallbackApi.getDigestApi(new String[] { "t1", "1434000000000" }));
		assertEquals(expected, WechatCallbackApi.getDigestApi(new String[] { "1434000000000", "t1" }));
		// Changing a single value must change the digest.
		assertFalse(expected.equals(WechatCallbackApi.getDigestApi(new String[] { "t2", "1434000000000" })));
	}

	@Test
	public void signatureAddsTimestampAndSignsEveryValueIncludingIt() throws Exception {
		AjaxParams params = new AjaxParams();
		params.put("posterId", "u1");
		params.put("content", "明天考试");

		WechatCallbackApi.getSignature(params);

		Map<String, String> fields = new HashMap<String, String>();
		// Splits the "key=value&..." form; the limit of 2 keeps any '=' inside a value in that
		// value.
		for (String pair : params.toString().split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(kv[0], kv[1]);
		}
		String timestamp = fields.get("timestamp");
		// Thirteen digits is the length of a millisecond epoch timestamp.
		assertTrue(timestamp.matches("\\d{13}"));
		String[] values = { "u1", "明天考试", timestamp };
		// Sorting as the API does means the timestamp's place among the values does not matter.
		java.util.Arrays.sort(values);
		assertEquals(sha1(values[0] + values[1] + values[2] + KEY), fields.get("signature"));
	}
}
