/*
 * Shows one feed item passed in the arguments: title, body, an optional image and an optional link
 * button. onCreateView inflates the layout, findViewsById binds the views, and getData reads the
 * arguments and hands them to setData, which fills the texts and hides the image area or link
 * button when its value is blank. The image, when present, is requested through RSSHelper;
 * ImageLoadTask is a nested background loader that sets a downloaded bitmap on an ImageView.
 */
package com.altevel.elearning.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.helpers.RSSHelper;
import com.altevel.mobile.target.dev.R;

import java.net.URL;

public class RssDetailFragment extends Fragment {

    private TextView tituloTv,cuerpoTv;
    private String title, body,imagesURL,link;
    private ImageView imageTv;
    private RSSHelper rssHelper;
    private RelativeLayout imageTvLayout;
    private ImageView btnLink;
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    public RssDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // configura analytics
        mGaInstance = GoogleAnalytics.getInstance(getActivity());
        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));

        // Created per view build; setData uses it only when an image URL is given.
        rssHelper = new RSSHelper(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_rss_detail, container, false);
        findViewsById(rootView);
        getData();
        return rootView;


    }

    private void findViewsById(View rootView) {
        tituloTv = (TextView)rootView.findViewById(R.id.titulo);
        cuerpoTv = (TextView)rootView.findViewById(R.id.cuerpo);
        imageTv =(ImageView)rootView.findViewById(R.id.imageRSSDetail);
        imageTvLayout =(RelativeLayout)rootView.findViewById(R.id.imageRSSDetailLayout);
        btnLink =(ImageView)rootView.findViewById(R.id.link);

    }

    /**
     * Needs an arguments bundle with the keys RssListFragment puts: tittle, body, link and
     * imageURL. A missing key reads as null, which leaves that text blank or hides the image area
     * or link button.
     */
    private void getData() {
        title = getArguments().getString("tittle");
        body = getArguments().getString("body");
        link = getArguments().getString("link");
        imagesURL  = getArguments().getString("imageURL");
        setData();

    }

    private void setData(){
        // A blank or whitespace-only URL counts as none: RssListFragment passes an empty string,
        // so items opened from it show no image area.
        if ( imagesURL != null && !imagesURL.trim().equals("") ){
            rssHelper.getImageRss(imagesURL);
        } else {
            imageTvLayout.setVisibility(View.GONE);
        }
        tituloTv.setText(title);
        cuerpoTv.setText(body);
        // Without a link (or a blank one) the button is hidden. With one, it opens the link in
        // whichever app handles ACTION_VIEW.
        if ( link != null && !link.trim().equals("") ) {
            btnLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uri.parse does not validate the text; if no app handles the intent, a toast
                    // says so.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    try {
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.download_error_mime, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            btnLink.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads a bitmap on a worker thread and shows it on the UI thread; the URL and target view
     * are fixed at construction.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;

        public ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap myBitmap = null;


            try {
                URL urlConnection = new URL(url);
                // A malformed URL or an I/O error is logged and leaves the result null;
                // decodeStream also returns null when the data is not an image.
                myBitmap = BitmapFactory.decodeStream(urlConnection.openConnection().getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return myBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // On a null result the view keeps whatever it showed before.
            if (result != null) {
                imageView.setImageBitmap(result);
            }

        }
    }

    @Override
    public void onStart() {
        // The screen name is the fixed text RssDetail, and unlike the notice screens no activity
        // title is set here.
        super.onStart();


        //going Google Analytics
        //**********************************************************************************************
        mGaTracker.set("&cd", "RssDetail");
        //We're going to track just the value in the screen name field, other fields just dropped
        mGaTracker.send(MapBuilder.createAppView().build());
        //**********************************************************************************************
    }
}
