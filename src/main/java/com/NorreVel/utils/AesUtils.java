/*
 * Encrypts and decrypts bytes with AES, building the key directly from the password bytes. It also
 * converts between byte arrays and uppercase hex strings so ciphertext can be carried as text.
 * Both crypto methods print the exception and return null on failure.
 */
package com.NorreVel.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
	public static final int KEY_BYTE_SIZE16 = 16;
	public static final int KEY_BYTE_SIZE24 = 24;
	public static final int KEY_BYTE_SIZE32 = 32;
	// 加密
	/**
	 * 加密无需base64
	 *
	 * @param content  加密的字符串
	 * @param password 密码，长度须为 16、24 或 32 字节
	 */
	public static byte[] encrypt(String content, String password) {
		try {
			// The password is turned into bytes with the platform default charset, while the
			// content is encoded as UTF-8.
			byte[] sKey = password.getBytes();
			SecretKeySpec sKeySpec = new SecretKeySpec(sKey, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			byte[] byteContent = content.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);// 初始化
			byte[] result = cipher.doFinal(byteContent);
			return result; /* 加密 */
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	// 解密
	/**
	 * 解密
	 *
	 * @param content  待解密内容
	 * @param password 密码
	 */
	public static byte[] decrypt(byte[] content, String password) {
		try {
			byte[] sKey = password.getBytes();
			SecretKeySpec sKeySpec = new SecretKeySpec(sKey, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
			byte[] result = cipher.doFinal(content);
			return result; // 解密
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}
	//直接使用byte数据转换为16进制字符串
	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending, so byte -1 gives "ff". A
			// one-digit result such as "a" for 10 is padded to "0a" before uppercasing.
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}
	//加密后的16进制字符串直接转换为byte数据 在进行解密
	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr.length() < 1)
			return null;
		// Each pair of characters becomes one byte, so "1F" gives 1*16+15 = 31. An odd trailing
		// character is ignored, and a non-hex character throws NumberFormatException.
		byte[] result = new byte[hexStr.length()/2];
		for (int i = 0;i< hexStr.length()/2; i++) {
			int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
			int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String randomPassword(int length) {
		String string = UUID.randomUUID().toString();
		int random = (int) Math.random();
		return string.substring(random, length + random);
	}
}
