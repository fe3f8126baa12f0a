/*
 * Encrypts a string with AES/ECB/PKCS5Padding, keyed directly by the key string's bytes, and
 * returns the ciphertext as single-line Base64.
 */
package com.obsalio.crypto;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

	private static Key buildKey(String keyStr) {
		try {
			// 使用AES加密
			return new SecretKeySpec(keyStr.getBytes(), "AES");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	// AES加密
	public static String encrypt(final String key, final String content) {
		byte[] aesByte = null;
		try {
			// 使用AES加密
			Key k = buildKey(key);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, k);
			aesByte = cipher.doFinal(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 对AES结果进行Base64处理
		return Base64.encodeToString(aesByte, Base64.NO_WRAP);
	}
}
