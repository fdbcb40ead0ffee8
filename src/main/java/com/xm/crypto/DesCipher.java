/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns Base64 text via
 * Base64Codec; decrypt runs the same steps in reverse. Both methods derive the key from the key
 * string's bytes in the platform default charset, so text round-trips only with the same key
 * string.
 */
package com.xm.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES对称加密工具类
 * 
 */
public final class DesCipher{

	/**
	 * 
	 * @param data
	 *            加密内容
	 * @param key
	 *            加密key
	 * @return 加密后的字符串 </br>
	 * @throws Exception 
	 */
	public static String encrypt(String data, String key) throws Exception {
		IvParameterSpec dps = new IvParameterSpec(IV);
		SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, spec, dps);
		byte[] encrypted = cipher.doFinal(data.getBytes());
		
		return Base64Codec.encode(encrypted);
		
	}

	/**
	 * 
	 * @param data
	 *            解密内容
	 * @param key
	 *            解密key
	 * @return 解密后的字符串 </br>
	 * @throws Exception 
	 */
	public static String decrypt(String data, String key) throws Exception {
			byte[] decrypt = Base64Codec.decode(data);
			IvParameterSpec dps = new IvParameterSpec(IV);
			SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, spec, dps);
			byte[] cipherText = cipher.doFinal(decrypt);
	
			return new String(cipherText);		
	}

	/**
	 * Shared by both methods, because CBC decryption needs the same IV that was used to encrypt.
	 */
	private static byte[] IV = { 0, 0, 0, 0, 0, 0, 0, 0 };
}
