package com.altevel.elearning.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
		// are visited in order until none remain.
		while (html!=null && !html.trim().equals("") && html.contains("<img")) {
			
			html = html.substring(html.indexOf("<img"));
			String imageTag = html.substring(0, html.indexOf(">"));
			String urlImage = getSrcFromImageTag(imageTag);
			if (urlImage!=null && !urlImage.trim().equals("") ) {
				resultado.add(urlImage);
			}
			html = html.substring(html.indexOf(">"));			
		}
		
		return resultado;		
		
	}
	
	
	
	private static String getSrcFromImageTag(String imageTag) {
		String resultado = "";
		// Only a double-quoted src="..." attribute is recognised; the value ends at the next
		// double quote.
		int posBuscada = imageTag.indexOf("src=\"");
		resultado = imageTag.substring(posBuscada+5); // 5 es la longitud del texto buscado..
		// Ahora buscamos la siguiente comilla.. y cortamos ahí.
		resultado = resultado.substring(0, resultado.indexOf("\""));
		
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
		
		// Each span from "<img" through its first ">" becomes one space: a<img src="x">b gives "a
		// b".
		while (html!=null && !html.trim().equals("") && html.contains("<img")) {
			htmlA = html.substring(0, html.indexOf("<img")); // Esto no se toca.
			htmlB = html.substring(html.indexOf("<img")); //Empieza por el IMG, pero contiene las demás cosas
			htmlC = htmlB.substring(htmlB.indexOf(">")+1); // Esto ya son solo los trozos sobrantes del texto de entrada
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
	        myBitmap = BitmapFactory.decodeStream(
	                url.openConnection().getInputStream());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    

	    return myBitmap;

	}
	
}
