/*
 * Shows one section's name and the list of its modules. The section id comes from the "section"
 * argument, which CursosSeccionsFragment puts there. onCreateView loads the section and inflates
 * the view into fields. onResume then uses the section id to reload the modules and attach a new
 * adapter, so the list is rebuilt on every resume. This depends on onCreateView having run before
 * onResume.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.adapters.ModuleListAdapter;
import com.altevel.elearning.sql.ModuleDAO;
import com.altevel.elearning.sql.SectionDAO;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.lms.LMSModule;
import com.altevel.restful.msg.lms.LMSSeccion;

import java.util.List;

public class CursosModulesFragment extends Fragment {
    /**
     * Kept as fields because the list is filled in onResume, not in onCreateView.
     */
    View rootView;
    LMSSeccion section;
    private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	/** Initializing Google Analytics **/
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		/* Tracker ID in Google Analytics */
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		
    	// getArguments() must be non-null here; if the key is missing, getInt returns 0.
    	int seccionId= getArguments().getInt("section");
    	// The section must exist, because getName() is called on it without a null check.
    	section=SectionDAO.getSection(seccionId);
    	rootView = inflater.inflate(R.layout.fragment_modulos_list, container, false);
    	String title=section.getName();
        ((TextView)rootView.findViewById(R.id.title)).setText(title);
        return rootView;
        
    }

    @Override
	public void onStart() {
		super.onStart();

		mGaTracker.set("&cd", "ResourcesList");
		mGaTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
        super.onResume();
        // Reloading on each resume means module changes made while the fragment was paused appear
        // when it comes back.
        List<LMSModule> modules= ModuleDAO.getModules(section.getId());
        ModuleListAdapter adapter = new ModuleListAdapter(getActivity(),R.layout.row_module, modules);
        ListView v = (ListView)rootView.findViewById(R.id.list);
        v.setAdapter(adapter);
    }
}
