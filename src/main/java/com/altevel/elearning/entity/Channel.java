package com.altevel.elearning.entity;

import java.util.List;

/**
 * Canal leído del XML de un RSS (UtilXmlRss) con sus noticias.
 */
public class Channel {

	private String tittle;
	private String link;
	private String description;
	private List<Item> items;

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

}
