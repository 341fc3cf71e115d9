/*
 * Event carrying the RSSResponse that RSSCallback parsed. The callback posts it only with a
 * non-null response, so subscribers need not test for null.
 */
package com.altevel.elearning.eventos.rss;

import com.altevel.restful.msg.rss.RSSResponse;

public class UIThreadGetRssEvent {
    private RSSResponse rssResponse;

    public UIThreadGetRssEvent(final RSSResponse rssResponse) {
        this.rssResponse = rssResponse;
    }

    public RSSResponse getRssResponse() {
        return rssResponse;
    }

    public void setRssResponse(final RSSResponse rssResponse) {
        this.rssResponse = rssResponse;
    }
}
