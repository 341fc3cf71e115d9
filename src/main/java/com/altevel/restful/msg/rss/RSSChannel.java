package com.altevel.restful.msg.rss;

/**
 * Canal de un RSSrss. Nada lee aún sus datos: las noticias llegan en RSSResponse.
 */
public class RSSChannel {

}
