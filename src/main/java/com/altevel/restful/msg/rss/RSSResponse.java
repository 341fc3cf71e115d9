package com.altevel.restful.msg.rss;

import com.altevel.msg.commons.Respuesta;

import java.util.List;

/**
 * Una página de noticias, a partir de la posición pedida.
 */
public class RSSResponse extends Respuesta {

	List<RSSItem> items;

	public List<RSSItem> getItems() {
		return items;
	}

}
