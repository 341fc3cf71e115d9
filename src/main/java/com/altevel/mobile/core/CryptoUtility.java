/*
 * Encrypts and decrypts strings with a passphrase. Each encrypt draws a fresh IV, so the same text
 * and key give different outputs. decrypt reads the first 16 decoded bytes back as that IV and
 * deciphers the rest. Both directions derive the key the same way, so only the identical
 * passphrase round-trips.
 */
package com.altevel.mobile.core;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado simétrico de textos: AES/CBC/PKCS5Padding con clave de 128 bits (los 16 primeros bytes
 * del SHA-256 de la clave dada). El resultado es Base64 del IV aleatorio seguido del cifrado.
 */
public class CryptoUtility {

	/**
	 * Matches the AES block size.
	 */
	private static final int TAM_IV = 16;

	private CryptoUtility() {
	}

	public static String encrypt(String clave, String texto) throws Exception {
		byte[] iv = new byte[TAM_IV];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, derivarClave(clave), new IvParameterSpec(iv));
		// PKCS5 padding rounds up to whole blocks: 5 bytes of text become 16, and 16 bytes become
		// 32.
		byte[] cifrado = cipher.doFinal(texto.getBytes("UTF-8"));
		byte[] salida = new byte[TAM_IV + cifrado.length];
		System.arraycopy(iv, 0, salida, 0, TAM_IV);
		System.arraycopy(cifrado, 0, salida, TAM_IV, cifrado.length);
		return Base64.encodeToString(salida, Base64.NO_WRAP);
	}

	public static String decrypt(String clave, String texto) throws Exception {
		byte[] entrada = Base64.decode(texto, Base64.NO_WRAP);
		// Input of 16 bytes or fewer has no ciphertext after the IV and is rejected before the
		// cipher runs.
		if (entrada.length <= TAM_IV) throw new IllegalArgumentException("Texto cifrado demasiado corto");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, derivarClave(clave), new IvParameterSpec(Arrays.copyOf(entrada, TAM_IV)));
		return new String(cipher.doFinal(entrada, TAM_IV, entrada.length - TAM_IV), "UTF-8");
	}

	private static SecretKeySpec derivarClave(String clave) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(clave.getBytes("UTF-8"));
		// Truncating to 16 bytes gives a 128-bit AES key.
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
