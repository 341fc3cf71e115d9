/*
 * Converts the RSS feed reply into bus events. Gson reads the JSON body as an RSSResponse, which
 * is posted as UIThreadGetRssEvent, and every failure posts UIThreadGetRssErrorEvent. The key
 * store SSL setup comes from BaseAqueryCallback.
 */
package com.altevel.elearning.callbacks_aquery;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.altevel.elearning.eventos.rss.UIThreadGetRssErrorEvent;
import com.altevel.elearning.eventos.rss.UIThreadGetRssEvent;
import com.altevel.restful.msg.rss.RSSResponse;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RSSCallback extends BaseAqueryCallback{
    private final Context context;

    public RSSCallback(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void callback(final String url,final JSONObject json, final AjaxStatus status) {
        // Same rule as the calendar callback: any body below status 500 is parsed. A missing body,
        // a 5xx status or a body that does not parse posts the error event.
        if (json != null && status.getCode() < 500) {
            Log.d("RSS","LLEGA LA PETICION");
            final Gson gson = new Gson();
            try {
                // The org.json object is turned back into text so Gson can map it; a type mismatch
                // throws and is caught below, which posts the error event.
                final RSSResponse rssr = gson.fromJson(json.toString(), RSSResponse.class);
                if (rssr != null) {

                    EventBus.getDefault().post(new UIThreadGetRssEvent(rssr));

                } else {
                    EventBus.getDefault().post(new UIThreadGetRssErrorEvent());
                }
            } catch (final Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new UIThreadGetRssErrorEvent());
            }

        } else {
            // Unlike the calendar callback, this branch posts the error without logging the
            // status.
            EventBus.getDefault().post(new UIThreadGetRssErrorEvent());
        }

    }
}
