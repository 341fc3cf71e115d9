package com.altevel.elearning.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class UtilHTML {


	/**
	 * Función que obtiene una lista de Strings con las urls necesarias de descargar
	 * para las imágenes localizadas en el HTML pasado como parámetro.
	 * 
	 * Si el HTML se pasa como null o sin imágenes, la lista se devolvéra vacía.
	 * 
	 * @param html a parsear
	 * @return : lista de URLs de imágenes a descargar.
	 */
	public static ArrayList<String> getImagesFromHTML(String html) {
		ArrayList<String> resultado = new ArrayList<String>();
		
		// Each pass cuts the text to start at the next "<img" and then at that tag's ">", so tags
		// are visited in order until none remain. A tag with no ">" runs to the end of the text.
		while (html!=null && !html.trim().equals("") && html.contains("<img")) {
			
			html = html.substring(html.indexOf("<img"));
			int finTag = html.indexOf(">") < 0 ? html.length() : html.indexOf(">");
			String imageTag = html.substring(0, finTag);
			String urlImage = getSrcFromImageTag(imageTag);
			if (urlImage!=null && !urlImage.trim().equals("") ) {
				resultado.add(urlImage);
			}
			html = html.substring(finTag);			
		}
		
		return resultado;		
		
	}
	
	
	
	private static String getSrcFromImageTag(String imageTag) {
		String resultado = "";
		// The src value is double-quoted, single-quoted or unquoted; with no src the result is "".
		int posBuscada = imageTag.indexOf("src=");
		if (posBuscada < 0)
			return resultado;
		resultado = imageTag.substring(posBuscada+4); // 4 es la longitud del texto buscado..
		// Ahora buscamos la comilla que cierra (o el espacio si no hay comillas).. y cortamos ahí.
		String cierre = resultado.startsWith("\"") || resultado.startsWith("'") ? resultado.substring(0, 1) : " ";
		resultado = resultado.substring(cierre.equals(" ") ? 0 : 1);
		if (resultado.contains(cierre))
			resultado = resultado.substring(0, resultado.indexOf(cierre));
		
		return resultado;
	}
	
	
	/**
	 * Método que borra todos los tags de imágenes existentes en un HTML.
	 * @param html que a parsear
	 * @return cadena resultante tras borrar todos los tags <img .../> de la entrada.
	 */
	public static String deleteImagesFromHTML(String html) {
		String htmlA = "";
		String htmlB = "";
		String htmlC = "";
		
		// Each span from "<img" through its first ">" (or the end of the text, if it has none)
		// becomes one space: a<img src="x">b gives "a b".
		while (html!=null && !html.trim().equals("") && html.contains("<img")) {
			htmlA = html.substring(0, html.indexOf("<img")); // Esto no se toca.
			htmlB = html.substring(html.indexOf("<img")); //Empieza por el IMG, pero contiene las demás cosas
			htmlC = htmlB.indexOf(">") < 0 ? "" : htmlB.substring(htmlB.indexOf(">")+1); // Esto ya son solo los trozos sobrantes del texto de entrada
			html = htmlA + " " + htmlC;
		}
		
		return html;
	}
	
	
	/**
	 * Método que descarga la imagen de la URL pasada.
	 * Si se produce algún error se devuelve null.
	 * El atributo que contiene la url de la imagen que debiera ir dentro del tag del html es el SRC.
	 * 
	 * Para extraer la url se puede utilizar el método getImagesFromHTML(String).
	 * 
	 * @param src
	 * @return Bitmap con la imagen buscada.
	 */
	public static Bitmap getImage(String src) {

	    Bitmap myBitmap = null;
	    // Any failure, including a malformed URL or a network error, yields null. The call opens a
	    // network connection, so Android does not allow it on the main thread.
	    try {
	        URL url = new URL(src);
	        InputStream in = url.openConnection().getInputStream();
	        try {
	            myBitmap = BitmapFactory.decodeStream(in);
	        } finally {
	            in.close();
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    

	    return myBitmap;

	}
	
}
