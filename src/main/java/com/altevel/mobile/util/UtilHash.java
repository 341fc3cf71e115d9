package com.altevel.mobile.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash de los parámetros de una petición: SHA-256, en hexadecimal en minúsculas, de la cadena
 * "clave1=valor1&clave2=valor2..." con las claves en orden ascendente (String.compareTo), los
 * valores sin codificar (null como cadena vacía) y la cadena en UTF-8. El servidor lo recalcula
 * para validar la petición.
 */
public class UtilHash {

	private UtilHash() {
	}

	public static String generarHash(Map<String, String> parametros) {
		StringBuilder cadena = new StringBuilder();
		for (Map.Entry<String, String> p : new TreeMap<String, String>(parametros).entrySet()) {
			if (cadena.length() > 0) cadena.append('&');
			cadena.append(p.getKey()).append('=').append(p.getValue() == null ? "" : p.getValue());
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(cadena.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
