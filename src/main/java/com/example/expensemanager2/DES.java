package com.example.expensemanager2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with an 8-character key; the ciphertext travels as Base64 text.
 */
public class DES {

	public static String encode(String key, String plain) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** The plain text; text that is no ciphertext of this key comes back unchanged. */
	public static String decodeValue(String key, String data) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return data;
		}
	}

	static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return c;
	}
}
