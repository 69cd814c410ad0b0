/*
 * A single shared instance AES-encrypts UTF-8 strings to Base64 text and decrypts them back, using
 * a key built from a string at the chosen bit strength.
 */
package com.talvonia.utils;

/**
 * AES加解密算法 单例
 */
public class AESCrypt {
	/**
	 * This is shared by every caller of the singleton, so encrypt and decrypt must run with the
	 * same value.
	 */
	public int ENCRYPT_BITS = 128;
	private AchieveAESCrypt mAchieveAESCrypt = new AchieveAESCrypt();

	/**
	 * The holder class loads on the first getInstance call, and the JVM creates mInstance only
	 * once, even across threads.
	 */
	private static class AESCryptHolder {
		public static final AESCrypt mInstance = new AESCrypt();
	}

	public static AESCrypt getInstance() {
		return AESCryptHolder.mInstance;
	}

	/**
	 * 设置AES加密强度
	 * @param encrypt_bits 128,192 或者 256 bits
	 * 分别对应AES-128/192/256
	 */
	public void setEncryptBits(int encrypt_bits)
	{
		// Any other value is ignored and the current strength is kept.
		if(encrypt_bits == 256 || encrypt_bits == 192 || encrypt_bits == 128)
		{
			ENCRYPT_BITS = encrypt_bits;
		}
	}
	
	/**
	 * 加密
	 * @param key 密钥
	 */
	public String encrypt(String key, String input) throws java.lang.Exception
	{
		byte[] encodeKey = mAchieveAESCrypt.getEncodedKey(key.getBytes("utf-8"), ENCRYPT_BITS);
		byte[] inputBytes = input.getBytes("utf-8");
		//用0补齐到下一个16的倍数
		int remainder = inputBytes.length % 16;
		// The remainder is 0 to 15, so this always pads: 20 bytes become 32, and 16 bytes become
		// 32.
		if( remainder != 16)
		{
			byte[] inputBytesExtent = new byte[inputBytes.length + 16 - remainder];
			System.arraycopy(inputBytes, 0, inputBytesExtent, 0, inputBytes.length);
			inputBytes = inputBytesExtent;
		}
		byte[] output =  mAchieveAESCrypt.encrypting(encodeKey, inputBytes, true);
		return Base64.encodeBytes(output);
	}
	

	/**
	 * 解密
	 * @param key 密钥
	 */
	public String decrypt(String key, String input) throws java.lang.Exception
	{
		byte[] encodeKey = mAchieveAESCrypt.getEncodedKey(key.getBytes("utf-8"), ENCRYPT_BITS);
		byte[] inputBytes = Base64.decode(input);
		byte[] output = mAchieveAESCrypt.decrypting(encodeKey, inputBytes, true);
		return new String(output);
	}
}
