/*
 * Empty marker event that RSSCallback posts when the request or parsing fails.
 */
package com.altevel.elearning.eventos.rss;

public class UIThreadGetRssErrorEvent {
}
