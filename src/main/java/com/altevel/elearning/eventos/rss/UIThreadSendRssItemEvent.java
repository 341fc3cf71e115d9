/*
 * Holder that wraps a single RSSItem, shaped like the other event classes, so one feed entry can
 * be handed over and read back with getRssItem.
 */
package com.altevel.elearning.eventos.rss;

import com.altevel.restful.msg.rss.RSSItem;

public class UIThreadSendRssItemEvent {
    private RSSItem rssItem;

    public UIThreadSendRssItemEvent(RSSItem rssItem) {
        this.rssItem = rssItem;
    }

    public RSSItem getRssItem() {
        return rssItem;
    }

    public void setRssItem(RSSItem rssItem) {
        this.rssItem = rssItem;
    }
}
