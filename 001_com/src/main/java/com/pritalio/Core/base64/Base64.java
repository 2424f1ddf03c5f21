/*
 * Decodes Base64 text in DEFAULT mode; bad padding throws IllegalArgumentException.
 */
package com.pritalio.Core.base64;

/**
 * Standard Base64 (RFC 4648) decoding.
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
