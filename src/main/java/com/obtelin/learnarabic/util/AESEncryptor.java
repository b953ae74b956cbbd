/*
 * Encrypts and decrypts short strings with AES. Both directions go through cipher(), which builds
 * the key afresh from the seed on each call. encrypt writes each cipher byte as two lowercase hex
 * digits, and decrypt parses those pairs back into bytes before decrypting.
 */
package com.obtelin.learnarabic.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key taken from the seed's SHA-256; the encrypted text is written as hex.
 */
public class AESEncryptor {

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(
				cleartext.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : result) {
			// Masking with 0xff makes a negative byte print as two digits, for example -1 as "ff"
			// rather than a sign-extended value.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	// Throws on what was not written by encrypt with the same seed, the empty text included.
	public static String decrypt(String seed, String encrypted) throws Exception {
		// PKCS5 padding always yields at least one 16-byte block, which is 32 hex characters, so
		// an empty or odd-length text cannot come from encrypt.
		if (encrypted.length() == 0 || encrypted.length() % 2 != 0) {
			throw new IllegalArgumentException("not an encrypted text");
		}
		byte[] data = new byte[encrypted.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// A pair that is not hex throws NumberFormatException.
			data[i] = (byte) Integer.parseInt(
					encrypted.substring(i * 2, i * 2 + 2), 16);
		}
		// A wrong seed normally fails the padding check in doFinal and throws instead of returning
		// text.
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(data),
				"UTF-8");
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(
				seed.getBytes("UTF-8"));
		// ECB mode uses no IV, so the same seed and cleartext always give the same hex.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Only the first 16 of the digest's 32 bytes are used, so the key is AES-128.
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
		return cipher;
	}
}
