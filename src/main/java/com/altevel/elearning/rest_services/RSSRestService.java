/*
 * Asks the RSS endpoint, through a signed URL, for the item at a given position and passes the
 * JSON reply to RSSCallback. It also loads an image into the detail view.
 */
package com.altevel.elearning.rest_services;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.altevel.elearning.callbacks_aquery.RSSCallback;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RSSRestService extends BaseRestService {

	private static final String BASE = "sigdroid-rest/resources-ext/";
	public static final String METODO_RSS = BASE + "obtenerRssExt";

	private AQuery aq;
	private Context context;
	private HashMap<String, Integer> networkErrors;
	private final MSElearningSharedPreferences preferences;


	public RSSRestService(final Context context) {
		super(context);
		this.context = context;
		aq = new AQuery(context);
		this.preferences = new MSElearningSharedPreferences();
	}

	public void getDataRssService(int position) {

		final HashMap<String, String> parametros = getParametros();
		// position goes into the query string and is also covered by the hash that createUrl adds.
		parametros.put("position", ""+position);
		aq.ajax(createUrl(METODO_RSS, parametros), JSONObject.class,
				new RSSCallback(context).header("Content-Type", "application/json"));
	}

	public void getImageFromURL(String imagesURL){
		ImageOptions options = new ImageOptions();
		// The image gets rounded corners with radius 15 and a fade-in animation, and it is cached
		// on file only, not in memory.
		options.round = 15;
		options.animation = AQuery.FADE_IN;
		options.fileCache = true;
		options.memCache = false;

		// The image and progress views are looked up through the AQuery built from the
		// constructor's context, and the progress view shows while the image loads.
		aq.id(R.id.imageRSSDetail).progress(R.id.progressRSSDetail).image(imagesURL, options);
	}

}
