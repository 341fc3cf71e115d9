/*
 * Exposes one feed item's title, description, link and publication date, all kept as strings and
 * offered through getters only.
 */
package com.altevel.restful.msg.rss;

/**
 * Noticia del RSS.
 */
public class RSSItem {

	String title;
	String description;
	String link;
	String pubDate;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public String getPubDate() {
		return pubDate;
	}

}
