/*
 * Shows one bus line, labelled L1 with a blue circle and a fixed route name, and the five stops
 * along it, built in code. Tapping any stop, or the menu_show_map action, opens
 * PrototipoBusMapFragment with the argument cameFrom set to lineDetail and puts the change on the
 * back stack. enableReturnToLastFragment, once the view exists, makes the root view take key focus
 * and consume the Back key. onStart logs the screen view and sets the title.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.adapters.BusLineDetailAdapter;
import com.altevel.elearning.entity.testBuses.BusStop;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;

import java.util.ArrayList;
import java.util.List;

public class PrototipoBusLineDetailFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
		// fragment.
		this.setHasOptionsMenu(true);	
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		List<BusStop> busStops = new ArrayList<BusStop>();
		
		// Each BusStop pairs a name with the lines serving it; Eix Central lists all five lines, 1
		// to 5.
		List<String> lines = new ArrayList<String>();
		lines.add("1");lines.add("5");
		BusStop bs = new BusStop("RENFE", lines);
		List<String>lines2 = new ArrayList<String>();
		lines2.add("1"); lines2.add("2"); lines2.add("4");
		BusStop bs2 = new BusStop("Ciències i Biociències", lines2);
		List<String> lines3 = new ArrayList<String>();
		lines3.add("1");
		BusStop bs3 = new BusStop("CC Educació - FTI", lines3);
		List<String>lines4 = new ArrayList<String>();
		lines4.add("1");
		BusStop bs4 = new BusStop("Rectorat veterinària", lines4);
		List<String> lines5 = new ArrayList<String>();
		lines5.add("1");lines5.add("2");lines5.add("3");lines5.add("4");lines5.add("5");
		BusStop bs5 = new BusStop("Eix Central", lines5);
		busStops.add(bs); busStops.add(bs2); busStops.add(bs3); busStops.add(bs4); busStops.add(bs5); 

		View rootView = inflater.inflate(R.layout.fragment_bus_line_detail, container, false);
		
		TextView lineCircle = (TextView) rootView.findViewById(R.id.line);
		TextView lineName = (TextView) rootView.findViewById(R.id.lineName);
		
		// Header values are fixed here and don't depend on the stop list.
		lineCircle.setText("L1");
		lineCircle.setBackgroundResource(R.drawable.circle_bus_line_blue);
		lineName.setText("Renfe-Rectorat (per Ciències)");
		
		ListView v = (ListView) rootView.findViewById(R.id.stopsLv);
		// With stops, the list is shown through BusLineDetailAdapter with the row_line_detail
		// layout; otherwise the placeholder shows the error_CITATIONS preference text when it is
		// non-blank.
		if(busStops!=null && !busStops.isEmpty()) {
			v.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.noElems).setVisibility(View.GONE);
			BusLineDetailAdapter adapter = new BusLineDetailAdapter(getActivity(), R.layout.row_line_detail, busStops,getActivity());
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		}
		else {
			v.setVisibility(View.GONE);
			rootView.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
			MSElearningSharedPreferences preferencias=new MSElearningSharedPreferences();
			String error=preferencias.getStringPreference("error_CITATIONS");
			if(error!=null && !error.trim().equals("")) {
				((TextView)rootView.findViewById(R.id.noElems)).setText(error);
			}
		}
		
		return rootView;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//Obtenemos el otro fragment (en este caso el Mapa)

		Fragment fragment = new PrototipoBusMapFragment();
		// position is ignored, so every stop opens the same map view.
		Bundle args = new Bundle();
		// Tells the map fragment which screen opened it; the stop detail screen sends stopDetail
		// instead.
		args.putString("cameFrom", "lineDetail");
		fragment.setArguments(args);
		//Colocamos el otro fragment
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft	= fragmentManager.beginTransaction();
		// Back from the map returns to this line detail.
		ft.addToBackStack(null);
		ft.replace(R.id.content_frame, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
	}
	
	/**
	 * getView() is null until onCreateView has returned, so call this only after the view exists.
	 * Focusable-in-touch-mode lets the root view hold focus and receive key events.
	 */
	public void enableReturnToLastFragment() {
		getView().setFocusableInTouchMode(true);
		getView().setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {

		        // Returning true for KEYCODE_BACK consumes both its down and up events, so Back
		        // pressed while this view has focus goes no further; other keys return false and
		        // pass through.
		        if( keyCode == KeyEvent.KEYCODE_BACK ) {
		            return true;
		        }
		        else {
		            return false;
		        }
		    }
		});
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only changes visibility: menu_show_map must already be in the menu, or findItem returns
        // null and the call throws.
        menu.findItem(R.id.menu_show_map).setVisible(true);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same navigation and arguments as onItemClick; returning true marks the item as
            // handled.
            case R.id.menu_show_map:
            	//Obtenemos el otro fragment (en este caso el Mapa)

        		Fragment fragment = new PrototipoBusMapFragment();
        		Bundle args = new Bundle();
        		args.putString("cameFrom", "lineDetail");
        		fragment.setArguments(args);
        		//Colocamos el otro fragment
        		FragmentManager fragmentManager = getFragmentManager();
        		FragmentTransaction ft	= fragmentManager.beginTransaction();
        		ft.addToBackStack(null);
        		ft.replace(R.id.content_frame, fragment);
        		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        		ft.commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
	@Override
	public void onStart() {
		super.onStart();
		mGaTracker.set(Fields.SCREEN_NAME, "CitationsList");
		mGaTracker.send(MapBuilder.createAppView().build());
		// The title prefix is shared with the other bus screens, and only the suffix differs.
		getActivity().setTitle(getActivity().getString(R.string.opc_menu_busLines) + " > Detall línea");
	}
}
