/*
 * Digests the given bytes with the platform's SHA-1 MessageDigest and writes each digest byte as
 * two uppercase hex digits.
 */
package com.prinerio.yjoa.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要
 */
public class SHA1 {

	/**
	 * 40 位大写十六进制的 SHA-1 摘要
	 */
	public String getDigestOfString(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking turns byte -1 into 255, printed as FF rather than the sign-extended
				// FFFFFFFF.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
