/*
 * Encrypts and decrypts short strings, chiefly saved passwords. toKey derives the AES key from a
 * seed. encrypt prefixes a fresh random IV to the ciphertext and Base64-encodes both, and decrypt
 * splits them apart again. encryptPassword and decryptPassword apply these with the constant seed
 * AESkey but differ on failure: the first throws, the second returns its input.
 */
package com.torrovex.bsst.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密：密钥由种子字符串经 SHA-256 取前 16 字节（AES-128），AES/CBC/PKCS5Padding，
 * 随机 16 字节 IV 放在密文前，整体 Base64 输出。
 */
public class AESEncryptor {

	/** 加密用的密钥种子 */
	public static final String AESkey = "com.torrovex.bsst.session";

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private AESEncryptor() {
	}

	/**
	 * 加密
	 *
	 * @param key       密钥种子
	 * @param cleartext 明文
	 * @return Base64(IV + 密文)
	 */
	public static String encrypt(String key, String cleartext) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A new IV is drawn for every call, so the same text encrypts differently each time;
		// decrypt reads the IV back from the first 16 bytes.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new IvParameterSpec(iv));
		// PKCS5 padding rounds up to whole 16-byte blocks; for example, 5 bytes of text give 16
		// ciphertext bytes and 32 bytes with the IV, which is 44 Base64 characters.
		byte[] encrypted = cipher.doFinal(cleartext.getBytes(UTF_8));
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		// NO_WRAP keeps line breaks out of the stored string, matching the flag decrypt uses.
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * 解密
	 *
	 * @param key       密钥种子
	 * @param encrypted encrypt 的结果：Base64(IV + 密文)
	 * @return 明文
	 */
	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Input shorter than 16 bytes, bad Base64, a different key or broken padding makes these
		// calls throw.
		cipher.init(Cipher.DECRYPT_MODE, toKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
	}

	/** 要保存的密码：加密后再存，SharedPreferences 中不留明文；空密码原样返回 */
	public static String encryptPassword(String password) {
		try {
			// null and "" are returned unchanged, so an empty password is stored as an empty
			// string.
			return password == null || password.isEmpty() ? password : encrypt(AESkey, password);
		} catch (Exception e) {
			// Wraps the checked failure so callers such as UserLoginInfo.setPassword need no try
			// block.
			throw new IllegalStateException(e);
		}
	}

	/** 读出保存的密码；不是加密保存的（旧版本存的明文）原样返回 */
	public static String decryptPassword(String saved) {
		try {
			return saved == null || saved.isEmpty() ? saved : decrypt(AESkey, saved);
		} catch (Exception e) {
			// Any failure returns the saved text as it is; this is how plain-text values stored
			// earlier are still read.
			return saved;
		}
	}

	private static SecretKeySpec toKey(String key) throws Exception {
		// SHA-256 yields 32 bytes, of which the first 16 form a 128-bit key; the same seed always
		// gives the same key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
		byte[] raw = new byte[16];
		System.arraycopy(digest, 0, raw, 0, raw.length);
		return new SecretKeySpec(raw, "AES");
	}
}
