/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding; both directions go
 * through run, which builds the cipher from the key's bytes and the given IV. Encrypted output is
 * Base64 without line breaks, and decrypt expects that same form. The key's byte length picks the
 * AES size, so 16 bytes gives AES-128; text and key use the platform default charset.
 */
package com.eldarex.utils.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of text with a 16-character key and an IV; the cipher text is Base64.
 */
public final class Crypto {

	public static String encrypt(String text, String key, byte[] iv) {
		return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(), key, iv), Base64.NO_WRAP);
	}

	public static String decrypt(String text, String key, byte[] iv) {
		return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key, iv));
	}

	private static byte[] run(int mode, byte[] input, String key, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(input);
		} catch (Exception e) {
			// Any cipher failure, such as a key or IV of the wrong size or bad padding on decrypt,
			// surfaces as an IllegalArgumentException that carries the cause.
			throw new IllegalArgumentException(e);
		}
	}
}
