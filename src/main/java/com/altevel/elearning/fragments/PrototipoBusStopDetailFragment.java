/*
 * Shows the buses arriving at one stop, built in code as five BusLine objects and six Bus
 * arrivals, through BusStopDetailListAdapter. Tapping any arrival opens
 * PrototipoBusLineDetailFragment, and the menu_show_map action opens PrototipoBusMapFragment with
 * cameFrom set to stopDetail and stopNumber 0; both changes go on the back stack. onStart logs the
 * screen view and sets the title. enableReturnToLastFragment can make the root view consume the
 * Back key once the view exists.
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
import com.altevel.elearning.activities.adapters.BusStopDetailListAdapter;
import com.altevel.elearning.entity.testBuses.Bus;
import com.altevel.elearning.entity.testBuses.BusLine;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;

import java.util.ArrayList;
import java.util.List;

public class PrototipoBusStopDetailFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needed so the menu callbacks below are called for this fragment.
		this.setHasOptionsMenu(true);
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));

		BusLine l1 = new BusLine(1, "Renfe-Rectorat", "Per Ciències");
		BusLine l2 = new BusLine(2, "Renfe-Vila Nord", "Per Medicina");
		BusLine l3 = new BusLine(3, "Ciències i Biociències",
				"Eureka");
		BusLine l4 = new BusLine(4, "Renfe-Rectorat", "Per Eix central");
		BusLine l5 = new BusLine(5, "Renfe-Vila Nord", "Per Eix central");

		List<Bus> buses = new ArrayList<Bus>();
		Bus b = new Bus("4", "14:55", l4);
		Bus b1 = new Bus("1", "15:00", l1);
		Bus b2 = new Bus("2", "15:02", l2);
		Bus b3 = new Bus("4", "15:05", l4);
		Bus b4 = new Bus("1", "15:10", l1);
		Bus b5 = new Bus("2", "15:13", l2);
		
		buses.add(b); buses.add(b1); buses.add(b2); buses.add(b3); buses.add(b4); buses.add(b5);

		View rootView = inflater.inflate(R.layout.fragment_bus_stop_detail,
				container, false);
		ListView v = (ListView) rootView.findViewById(R.id.incomingBusesLv);
		// noElems is only changed in the empty branch, where it is shown with the error_BUS_LINES
		// preference text when that is non-blank.
		if (buses != null && !buses.isEmpty()) {
			v.setVisibility(View.VISIBLE);
			BusStopDetailListAdapter adapter = new BusStopDetailListAdapter(
					getActivity(), R.layout.row_incoming_bus, buses);
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		} else {
			v.setVisibility(View.GONE);
			rootView.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
			MSElearningSharedPreferences preferencias = new MSElearningSharedPreferences();
			String error = preferencias.getStringPreference("error_BUS_LINES");
			if (error != null && !error.trim().equals("")) {
				((TextView) rootView.findViewById(R.id.noElems)).setText(error);
			}
		}
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		// menu_show_map must already be in the menu, since findItem returns null otherwise.
		menu.findItem(R.id.menu_show_map).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_show_map:
			// Obtenemos el otro fragment (en este caso el Mapa)

			Fragment fragment = new PrototipoBusMapFragment();
			Bundle args = new Bundle();
			args.putString("cameFrom", "stopDetail");
			// stopNumber is always 0 here; this screen receives no stop argument of its own.
			args.putInt("stopNumber", 0);
			fragment.setArguments(args);
			// Colocamos el otro fragment
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is ignored, so every arrival opens the same line detail screen, and Back
		// returns here.
		Fragment fragment = new PrototipoBusLineDetailFragment();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack(null);
		ft.replace(R.id.content_frame, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
		mGaTracker.set(Fields.SCREEN_NAME, "CitationsList");
		mGaTracker.send(MapBuilder.createAppView().build());
		// Set in onStart, so the title is restored when this screen comes back from the back
		// stack.
		getActivity().setTitle(
				getActivity().getString(R.string.opc_menu_busLines)
						+ " > Detall parada");
	}

	/**
	 * Call only after onCreateView, since getView() is null before. The root view then takes focus
	 * in touch mode, and its listener returns true for KEYCODE_BACK down and up events, so Back
	 * goes no further while other keys return false.
	 */
	public void enableReturnToLastFragment() {
		getView().setFocusableInTouchMode(true);
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
}
