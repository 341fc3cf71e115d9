package com.altevel.elearning.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.altevel.elearning.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Foto de perfil del usuario, guardada tal como llega en un fichero privado de la aplicación.
 */
public class PhotoUtil {

	private static final String NOMBRE_FICHERO = "profile_photo";

	private static File getFichero() {
		return new File(Application.getContext().getFilesDir(), NOMBRE_FICHERO);
	}

	/**
	 * Devuelve false si no se ha podido escribir el fichero.
	 */
	public static boolean saveProfilePhoto(byte[] foto) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFichero());
			out.write(foto);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * También devuelve true cuando no había foto que borrar.
	 */
	public static boolean deleteProfilePhoto() {
		File fichero = getFichero();
		return !fichero.exists() || fichero.delete();
	}

	/**
	 * La foto escalada para caber en un cuadrado de tamPx, sobre el color colorRes; null si no
	 * hay foto o no se puede leer.
	 */
	public static Bitmap getProfilePhoto(int tamPx, int colorRes) {
		File fichero = getFichero();
		if (!fichero.exists()) return null;
		Bitmap foto = BitmapFactory.decodeFile(fichero.getAbsolutePath());
		if (foto == null || foto.getWidth() <= 0 || foto.getHeight() <= 0) return null;

		float escala = Math.min((float) tamPx / foto.getWidth(), (float) tamPx / foto.getHeight());
		int ancho = Math.max(1, Math.round(foto.getWidth() * escala));
		int alto = Math.max(1, Math.round(foto.getHeight() * escala));
		Bitmap escalada = Bitmap.createScaledBitmap(foto, ancho, alto, true);

		Context context = Application.getContext();
		Bitmap resultado = Bitmap.createBitmap(tamPx, tamPx, Bitmap.Config.ARGB_8888);
		resultado.eraseColor(context.getResources().getColor(colorRes));
		new Canvas(resultado).drawBitmap(escalada, (tamPx - ancho) / 2f, (tamPx - alto) / 2f, null);
		return resultado;
	}
}
