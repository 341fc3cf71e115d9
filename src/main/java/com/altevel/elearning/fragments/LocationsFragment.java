/*
 * Shows the stored locations as markers on a Google map that is nested in this fragment, and zooms
 * to fit them all. onCreateView reads the locations into a field. If there are any, it asks the
 * nested SupportMapFragment for its map asynchronously, and onMapReady later draws markers from
 * that same field. With none, the map view is hidden and noElems shows the "error_MAPS" preference
 * when that value is not blank.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.altevel.elearning.sql.LocationsDAO;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.Localizacion;

import java.util.List;

public class LocationsFragment extends Fragment implements OnMapReadyCallback {
	
	/**
	 * Shared between onCreateView and the asynchronous onMapReady callback. It is assigned before
	 * getMapAsync is called, so the callback sees the loaded list.
	 */
	private List<Localizacion> locations;
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		/** Initializing Google Analytics **/
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		/* Tracker ID in Google Analytics */
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		
		View rootView = inflater.inflate(R.layout.fragment_locations, container, false);
						
		// Get the localizaciones from database
        locations = LocationsDAO.getLocations();
       
        // Null and empty results both skip the map setup and show the placeholder.
        if (locations!=null && !locations.isEmpty()){
	        // Getting a reference to the map
        	FragmentManager fragmentManager = getChildFragmentManager();
        	// The map fragment is looked up in the child fragment manager, so it must be a child
        	// of this fragment. findFragmentById returns null otherwise, and the getMapAsync call
        	// would fail.
        	SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
        	
        	// Setting the method to be called on map callback
        	mapFragment.getMapAsync(this);
        }else{
        	// Hides the map's view so that only the placeholder remains visible.
        	rootView.findViewById(R.id.map).setVisibility(View.GONE);
        	rootView.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
        	// Para mostrar el error
	        MSElearningSharedPreferences prefs = new MSElearningSharedPreferences();
			String error = prefs.getStringPreference("error_MAPS");
			if (error!=null && !error.trim().equals(""))
				((TextView)rootView.findViewById(R.id.noElems)).setText(error);
		}
        
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		mGaTracker.set("&cd", "Locations");
		// Sets the screen name reported by the app view hit that follows.
		mGaTracker.send(MapBuilder.createAppView().build());
	}

	/**
     * When available, add markers for the locations
     * and proceed to zoom the map to the limits
     * they define
     */
	@Override
	public void onMapReady(GoogleMap mMap) {
		// The list is checked again because the callback runs later than onCreateView and is given
		// the map as a parameter.
		if (mMap!=null && locations!=null && !locations.isEmpty()){
	        // The builder grows to the smallest box holding every included point. For example,
	        // (40, -4) and (41, -3) give a southwest corner of (40, -4) and a northeast corner of
	        // (41, -3).
	        LatLngBounds.Builder bc = new LatLngBounds.Builder();
	        for (int x=0; x<locations.size(); x++){
	        	Localizacion loc = locations.get(x);
	        	
	        	LatLng posicion = new LatLng(loc.getLatitude(), loc.getLongitude());
	        	// Markers are fixed in place and titled with each location's name.
	        	mMap.addMarker(new MarkerOptions().position(posicion).draggable(false).title(loc.getTitulo()));
	        	
	        	bc.include(posicion);
	        }
	        
	        // The second argument is padding in pixels, which keeps the edge markers 150 px inside
	        // the map view.
	        CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(bc.build(), 150);
	        mMap.animateCamera(camera);
		}
	}	
}
