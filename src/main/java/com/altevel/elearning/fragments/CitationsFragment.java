/*
 * Shows the stored citations in a list, or hides the list and shows a placeholder when there are
 * none. Citations are read once from CitationDAO each time the view is built. The placeholder text
 * is replaced by the "error_CITATIONS" preference when that value is not blank. The Google
 * Analytics tracker is obtained in onCreateView and used in onStart to report a screen view, so
 * onCreateView must run first.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.adapters.CitationListAdapter;
import com.altevel.elearning.sql.CitationDAO;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.Citacion;

import java.util.List;

public class CitationsFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private GoogleAnalytics mGaInstance;
	/**
	 * Assigned in onCreateView; onStart dereferences it without a null check.
	 */
	private Tracker mGaTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/** Initializing Google Analytics **/
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		/* Tracker ID in Google Analytics */
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));

		// here we will get our data from database
		List<Citacion> citations = CitationDAO.getAllCitations();

		View rootView = inflater.inflate(R.layout.fragment_citations,
				container, false);
		ListView v = (ListView) rootView.findViewById(R.id.citationsLv);
		// A null result and an empty list are handled the same way: both lead to the placeholder
		// branch.
		if (citations != null && !citations.isEmpty()) {
			v.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.noElems).setVisibility(View.GONE);

			// second argument is the layout for each list element
			CitationListAdapter adapter = new CitationListAdapter(
					getActivity(), R.layout.row_citation, citations,
					getActivity());

			v.setAdapter(adapter);
			// Row clicks are routed to this fragment's own onItemClick.
			v.setOnItemClickListener(this);
		} else {
			v.setVisibility(View.GONE);
			rootView.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
			// Para mostrar el error
			MSElearningSharedPreferences prefs = new MSElearningSharedPreferences();
			// A null or whitespace-only value leaves the default text that the layout gives
			// noElems.
			String error = prefs.getStringPreference("error_CITATIONS");
			if (error != null && !error.trim().equals(""))
				((TextView) rootView.findViewById(R.id.noElems))
						.setText(error);
		}

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onStart() {
		super.onStart();

		// The "&cd" field set on the tracker is the screen name carried by later hits, including
		// the app view sent next.
		mGaTracker.set("&cd", "CitationsList");
		mGaTracker.send(MapBuilder.createAppView().build());
	}
}
