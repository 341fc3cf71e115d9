/*
 * Lists a fixed set of three bus stops, each with the line numbers serving it, and opens the stop
 * detail screen on a tap. onCreateView builds the BusStop list in code, hands it to
 * BusStopListAdapter and registers this fragment as the row click listener. onItemClick then swaps
 * in PrototipoBusStopDetailFragment whichever row was tapped. onStart records the screen view and
 * sets the activity title.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.adapters.BusStopListAdapter;
import com.altevel.elearning.entity.testBuses.BusStop;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;

import java.util.ArrayList;
import java.util.List;

public class PrototipoBusFavStopsFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		List<BusStop> busStops = new ArrayList<BusStop>();
		
		List<String> lines = new ArrayList<String>();
		lines.add("3");lines.add("5");
		BusStop bs = new BusStop("RENFE", lines);
		List<String>lines2 = new ArrayList<String>();
		lines2.add("1"); lines2.add("2"); lines2.add("4");
		BusStop bs2 = new BusStop("Ciències i Biociències", lines2);
		List<String> lines3 = new ArrayList<String>();
		lines3.add("1");
		BusStop bs3 = new BusStop("CC Educació - FTI", lines3);

		busStops.add(bs); busStops.add(bs2); busStops.add(bs3);

		View rootView = inflater.inflate(R.layout.fragment_bus_stops, container, false);
		ListView v = (ListView) rootView.findViewById(R.id.stopsLv);
		// With stops, the list is shown and the placeholder hidden, and this fragment receives the
		// row clicks.
		if(busStops!=null && !busStops.isEmpty()) {
			v.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.noElems).setVisibility(View.GONE);
			BusStopListAdapter adapter = new BusStopListAdapter(getActivity(), R.layout.row_fav_bus_stop, busStops,getActivity());
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		}
		else {
			v.setVisibility(View.GONE);
			rootView.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
			// Empty case: the placeholder shows the error_CITATIONS preference text when it is
			// non-blank, otherwise its default text.
			MSElearningSharedPreferences preferencias=new MSElearningSharedPreferences();
			String error=preferencias.getStringPreference("error_CITATIONS");
			if(error!=null && !error.trim().equals("")) {
				((TextView)rootView.findViewById(R.id.noElems)).setText(error);
			}
		}
		return rootView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Fragment fragment = new PrototipoBusStopDetailFragment();
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft	= fragmentManager.beginTransaction();
		ft.addToBackStack(null);
		ft.replace(R.id.content_frame, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
	}
	@Override
	public void onStart() {
		// onStart runs each time the fragment becomes visible, including after Back from the
		// detail screen, so the view is logged and the title reset every time.
		super.onStart();
		mGaTracker.set(Fields.SCREEN_NAME, "CitationsList");
		mGaTracker.send(MapBuilder.createAppView().build());
		getActivity().setTitle(getActivity().getString(R.string.opc_menu_busLines) + " > Preferides");
	}
}
