package com.altevel.elearning.entity;

import android.graphics.Bitmap;

/**
 * Noticia leída del XML de un RSS (UtilXmlRss), con la primera imagen de su descripción.
 */
public class Item {

	private String tittle;
	private String link;
	private String description;
	private String imageURL;
	private Bitmap image;

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

}
