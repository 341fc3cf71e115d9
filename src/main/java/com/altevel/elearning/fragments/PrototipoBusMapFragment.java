package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.altevel.elearning.activities.adapters.BusMapFilterListAdapter;
import com.altevel.elearning.entity.testBuses.BusLine;
import com.altevel.elearning.sql.BusLinesDAO;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.Localizacion;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapa del prototipo de buses: una marca por parada guardada (BusLinesDAO) y debajo la lista de
 * líneas para filtrar. Argumentos: "cameFrom" ("stopDetail" o "lineDetail") y, desde el detalle
 * de parada, "stopNumber", la posición de la parada a la que se acerca la cámara.
 */
public class PrototipoBusMapFragment extends Fragment implements OnMapReadyCallback {

	private List<Localizacion> paradas;
	private String cameFrom;
	private int stopNumber;

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));

		Bundle args = getArguments();
		cameFrom = (args != null) ? args.getString("cameFrom") : null;
		stopNumber = (args != null) ? args.getInt("stopNumber", -1) : -1;

		View rootView = inflater.inflate(R.layout.fragment_bus_map, container, false);

		// Líneas del prototipo, las mismas que en el detalle de parada
		List<BusLine> lineas = new ArrayList<BusLine>();
		lineas.add(new BusLine(1, "Renfe-Rectorat", "Per Ciències"));
		lineas.add(new BusLine(2, "Renfe-Vila Nord", "Per Medicina"));
		lineas.add(new BusLine(3, "Ciències i Biociències", "Eureka"));
		lineas.add(new BusLine(4, "Renfe-Rectorat", "Per Eix central"));
		lineas.add(new BusLine(5, "Renfe-Vila Nord", "Per Eix central"));
		ListView filtro = (ListView) rootView.findViewById(R.id.busLinesFilterLv);
		filtro.setAdapter(new BusMapFilterListAdapter(getActivity(), R.layout.row_bus_map_filter, lineas));

		// Paradas de la base de datos; el mapa solo se pide si hay alguna
		paradas = BusLinesDAO.getLocations();
		if (paradas != null && !paradas.isEmpty()) {
			SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		} else {
			rootView.findViewById(R.id.map).setVisibility(View.GONE);
			rootView.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
			String error = new MSElearningSharedPreferences().getStringPreference("error_BUS_LINES");
			if (error != null && !error.trim().equals(""))
				((TextView) rootView.findViewById(R.id.noElems)).setText(error);
		}

		return rootView;
	}

	/**
	 * Pone una marca por parada. La cámara abarca todas, o solo la parada stopNumber si se viene
	 * del detalle de parada.
	 */
	@Override
	public void onMapReady(GoogleMap mMap) {
		if (mMap != null && paradas != null && !paradas.isEmpty()) {
			boolean unaParada = "stopDetail".equals(cameFrom) && stopNumber >= 0 && stopNumber < paradas.size();
			LatLngBounds.Builder bc = new LatLngBounds.Builder();
			for (int x = 0; x < paradas.size(); x++) {
				Localizacion parada = paradas.get(x);
				LatLng posicion = new LatLng(parada.getLatitude(), parada.getLongitude());
				mMap.addMarker(new MarkerOptions().position(posicion).draggable(false).title(parada.getTitulo()));
				if (!unaParada || x == stopNumber)
					bc.include(posicion);
			}
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 150));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mGaTracker.set(Fields.SCREEN_NAME, "BusMap");
		mGaTracker.send(MapBuilder.createAppView().build());
		getActivity().setTitle(getActivity().getString(R.string.opc_menu_busLines) + " > Mapa");
	}
}
