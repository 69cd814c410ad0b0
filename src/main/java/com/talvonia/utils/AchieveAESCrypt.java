package com.talvonia.utils;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block work under AESCrypt, handed on to javax.crypto. There is no padding here: the
 * input must be a whole number of 16-byte blocks (AESCrypt pads with zero bytes). CBC mode uses an
 * all-zero IV.
 */
public class AchieveAESCrypt {

	private static final byte[] IV = new byte[16];

	/**
	 * The key bytes cut or zero-filled to encryptBits / 8 bytes (16, 24 or 32).
	 */
	public byte[] getEncodedKey(byte[] key, int encryptBits) {
		// A 20-byte key at 128 bits keeps its first 16 bytes; a 10-byte key at 256 bits gets 22
		// zero bytes added. Other bit counts give a key length Cipher.init rejects.
		return Arrays.copyOf(key, encryptBits / 8);
	}

	public byte[] encrypting(byte[] key, byte[] input, boolean cbc) throws GeneralSecurityException {
		return crypt(Cipher.ENCRYPT_MODE, key, input, cbc);
	}

	public byte[] decrypting(byte[] key, byte[] input, boolean cbc) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, key, input, cbc);
	}

	/**
	 * @param cbc true for CBC with the zero IV, false for ECB
	 */
	private byte[] crypt(int mode, byte[] key, byte[] input, boolean cbc) throws GeneralSecurityException {
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		Cipher cipher;
		if (cbc) {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(mode, keySpec, new IvParameterSpec(IV));
		} else {
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(mode, keySpec);
		}
		// With NoPadding, input that is not a multiple of 16 bytes throws
		// IllegalBlockSizeException.
		return cipher.doFinal(input);
	}
}
