/*
 * A thin wrapper that creates an RSSRestService for the given context and forwards feed requests
 * and image-URL requests to it. Whatever those calls produce is handled by the service, not
 * returned here.
 */
package com.altevel.elearning.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.altevel.elearning.rest_services.RSSRestService;

public class RSSHelper {

    private final Context context;
    private final RSSRestService rssRestService;
    private Gson gson;

    public RSSHelper(Context context){
        this.context = context;
        this.rssRestService = new RSSRestService(context);
        this.gson = new Gson();
    }

    /**
     * posicion_rss is passed through unchanged. Its meaning is defined by the service.
     */
    public void getRssData(int posicion_rss){
        this.rssRestService.getDataRssService(posicion_rss);
    }

    public void getImageRss(String imagesURL){
        this.rssRestService.getImageFromURL(imagesURL);
    }

}
