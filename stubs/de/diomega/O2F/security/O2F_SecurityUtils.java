/*
 * Stand-in for the O2F helper library's decryption (the library is not available). It defines the
 * data protocol between the app and its server (stubs/server encrypts the same way):
 * AES-128 in CBC mode with PKCS#5 padding; the key is the first 16 bytes of the SHA-256 of the key
 * string (UTF-8); the data is the 16-byte IV followed by the cipher text.
 */
package de.diomega.O2F.security;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class O2F_SecurityUtils {
	public static SecretKeySpec goGetKey(String sKey) throws Exception {
		byte[] aHash = MessageDigest.getInstance("SHA-256").digest(sKey.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(aHash, 16), "AES");
	}

	public static byte[] gaDecryptAES(String sKey, byte[] aData) throws Exception {
		Cipher oCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		oCipher.init(Cipher.DECRYPT_MODE, goGetKey(sKey), new IvParameterSpec(aData, 0, 16));
		return oCipher.doFinal(aData, 16, aData.length - 16);
	}
}
