/*
 * Shows a feed in a list that grows batch by batch. onCreateView asks RSSHelper for the first
 * batch at offset 0; answers arrive as bus events, where items are appended to globalItems, the
 * adapter is rebuilt and currPosition becomes the item count. A swipe asks for more from
 * currPosition, and an item event opens RssDetailFragment on the back stack. globalItems, adapter
 * and currPosition are fields of the instance, so they outlive the view when it is rebuilt after
 * Back.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.adapters.RSSListAdapter;
import com.altevel.elearning.eventos.rss.UIThreadGetRssErrorEvent;
import com.altevel.elearning.eventos.rss.UIThreadGetRssEvent;
import com.altevel.elearning.eventos.rss.UIThreadSendRssItemEvent;
import com.altevel.elearning.helpers.RSSHelper;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.rss.RSSItem;

import java.util.List;

public class RssListFragment extends AQueryBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Number of items loaded so far, sent as the offset of the next request.
     */
    private int currPosition;
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    /**
     * Null until the first answer with items; onCreateView uses that to tell a first build from a
     * rebuilt view.
     */
    private List<RSSItem> globalItems;

    /**
     * Kept so a rebuilt view can reattach it without a new request.
     */
    private RSSListAdapter adapter;


    private RSSHelper rssHelper;


    public static RssListFragment newInstance(String param1, String param2) {

        RssListFragment fragment = new RssListFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public RssListFragment() {
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configura analytics
        mGaInstance = GoogleAnalytics.getInstance(getActivity());
        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));

        // Created once per instance here, not per view, so it lives across view rebuilds.
        rssHelper = new RSSHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rss_list, container, false);
        rv = (RecyclerView) rootView.findViewById(R.id.list_rss);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);

        // The first page is asked for once. A view rebuilt from the back stack shows the items
        // already loaded, since a second request would add page 1 again to the shown list.
        if (globalItems == null) {
            currPosition = 0;
            rssHelper.getRssData(currPosition);
        } else {
            rv.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();


        //going Google Analytics
        //**********************************************************************************************
        mGaTracker.set("&cd", "RssList");
        //We're going to track just the value in the screen name field, other fields just dropped
        mGaTracker.send(MapBuilder.createAppView().build());
        //**********************************************************************************************
    }


    //    ########################	Event Bus		################################
    public void onEventMainThread(UIThreadGetRssEvent event) {

        getActivity().findViewById(R.id.google_now).setVisibility(View.GONE);
        // The spinner stops on each answer: while it turns, the layout ignores further swipes.
        swipeRefresh.setRefreshing(false);

        // A null response or a null item list changes nothing: items, adapter and offset stay as
        // they were.
        if (event.getRssResponse() != null) {
            if (event.getRssResponse().getItems() != null) {
                if (globalItems != null) {
                    globalItems.addAll(event.getRssResponse().getItems());
                } else {
                    // The first list from the response is kept as is, so later answers are added
                    // into that same list object.
                    globalItems = event.getRssResponse().getItems();
                }
                // A new adapter is built over the whole list on every answer.
                adapter = new RSSListAdapter(globalItems);
                rv.setAdapter(adapter);

                // atualiza posicion actual
                currPosition = globalItems.size();
            }
        }
    }

    public void onEventMainThread(UIThreadGetRssErrorEvent event) {
        // On error google_now is hidden and the spinner stops. The items loaded so far and the
        // offset stay as they were.
        getActivity().findViewById(R.id.google_now).setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Copies the tapped item's fields into the keys RssDetailFragment reads; imageURL is always
     * empty here, so the detail hides its image area.
     */
    public void onEventMainThread(UIThreadSendRssItemEvent event) {

        RSSItem item = event.getRssItem();

        Fragment fragment = new RssDetailFragment();
        Bundle args = new Bundle();
        args.putString("tittle", item.getTitle());
        args.putString("body", item.getDescription());
        args.putString("link", item.getLink());
        args.putString("date", item.getPubDate());
        args.putString("imageURL", "");

        fragment.setArguments(args);
        FragmentManager fragmentManager;
        FragmentTransaction ft;
        fragmentManager = getFragmentManager();
        ft = fragmentManager.beginTransaction();
        // With the back stack entry, Back restores this list from its kept items instead of
        // reloading it.
        ft.addToBackStack(null);
        ft.replace(R.id.content_frame, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.commit();

    }

    @Override
    public void onRefresh() {

        rssHelper.getRssData(currPosition);


    }
}
