package com.altevel.elearning.util;

import com.altevel.mobile.target.dev.R;

import java.io.File;

public class FileExtension {

	/**
	 * Entries are lowercase, and lookups lowercase their input. "pages" is also listed under
	 * powerpoint, but word is checked first, so it gets the doc icon.
	 */
	private static final String[] word = {"doc","docx","docm","dot","dotx","dotm","pages","odt","ott"};
	private static final String[] excel = {"xls","xlsx","xlsm","xltx","xltm","xlsb","numbers","ods","ots"};
	private static final String[] powerpoint = {"ppt","pptx","pps","ppsx","potx","pptm","potm","pages","odp","otp"};
	private static final String[] image = {"jpg","jpeg","tif","tiff","gif","bmp","png"};
	private static final String[] video = {"webm","mkv","flv","ogv","ogg","drc","avi","mov","qt","wmv","mp4","m4v","m4p","mpg","mpeg","m4v"};
	private static final String[] pdf = {"pdf"};
	private static final String[] txt = {"txt","rtf","rtfd","me","md"};
	private static final String[] web = {"htm","html","js","css","php","xhtml"};
	private static final String[] binary = {"sh","exe","bin","bat"};
	private static final String[] zip = {"zip","tgz","7z","bz2","tar"};

	
	/**
	 * Get the drawable needed for the file
	 * @param file
	 * @return the int of drawable for the file
	 */
	public static int getFileImage(File file){
		String fileName = file.getName();		
		return getFileImageByExtension(getFileExtension(fileName));
	}
	
	
	/**
	 * Get the drawable needed for the file
	 * @param fileName
	 * @return the int of drawable for the file
	 */
	public static int getFileImage(String fileName){
		return getFileImageByExtension(getFileExtension(fileName));
	}
	
	
	
	/**
	 * Get extension of a file
	 * @param name of the file
	 * @return Extension of the file
	 */	
	public static String getFileExtension(String name){
		// "notes" and ".profile" give "other", "a.tar.gz" gives "gz", and "a." gives an empty
		// string.
		String extension = "other";
		//file without extension
		int dot = name.lastIndexOf(".");
		if (dot == -1 || dot == 0){return extension;}

		extension = name.substring(name.lastIndexOf(".")+1);
		return extension;
	}
	

	/**
	 * Get the image identifier of the image file
	 * @param extension String
	 * @return The identifier of the image
	 */
	private static int getFileImageByExtension(String extension){
		// Lists are checked in this order and the first match wins. Unmatched values, including
		// "other" and an empty string, keep the generic file icon.
		int image_file=R.drawable.file_file;		
		String extension_aux = extension.trim().toLowerCase();

		if (contains(word,extension_aux)) {image_file=R.drawable.file_doc;}
		else if (contains(excel,extension_aux)){image_file=R.drawable.file_xls;}
		else if (contains(powerpoint,extension_aux)) {image_file=R.drawable.file_ppt;}
		else if (contains(image,extension_aux)) {image_file=R.drawable.file_img;}
		else if (contains(video,extension_aux)) {image_file=R.drawable.file_vid;}
		else if (contains(pdf,extension_aux)) {image_file=R.drawable.file_pdf;}
		else if (contains(txt,extension_aux)) {image_file=R.drawable.file_txt;}
		else if (contains(web,extension_aux)) {image_file=R.drawable.file_html;}
		else if (contains(binary,extension_aux)) {image_file=R.drawable.file_bin;}
		else if (contains(zip,extension_aux)) {image_file=R.drawable.file_zip;}		

		return image_file;
	}
	
	
	
	/**
	 * Function that validate if exits a element into an array
	 * @param lista		Array where is search
	 * @param aux		String to search if exists into the in the array
	 * @return	true if it is present, false else
	 */
	private static boolean contains(String[] lista, String aux){
		boolean encuentra = false;
		
		for (int x=0 ; x<lista.length && !encuentra ; x++){
			encuentra = lista[x].equals(aux);
		}
		
		return encuentra;
	}
}
