/*
 * Shows a course's full name and its sections. Tapping a section opens CursosModulesFragment for
 * it in the main content frame, with this screen kept on the back stack. The course id comes from
 * the "course" argument set by CursosMainFragment. The tapped row's Integer tag becomes the new
 * fragment's "section" argument. Unlike the course list, this screen has no empty-state
 * placeholder: the section list is always handed to the adapter.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.adapters.SectionListAdapter;
import com.altevel.elearning.sql.CourseDAO;
import com.altevel.elearning.sql.SectionDAO;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.lms.LMSCourse;
import com.altevel.restful.msg.lms.LMSSeccion;

import java.util.List;

public class CursosSeccionsFragment extends Fragment{
	
	// Integers que hacen referencia al curso y a la categoria
	private Integer idCourse;
	/**
	 * Both ids are stored as boxed Integers; in this class only idCourse is assigned, from the
	 * arguments.
	 */
	private Integer idCategoria;
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/** Initializing Google Analytics **/
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		/* Tracker ID in Google Analytics */
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
				
    	// getting the bundles extras from the previous page
        idCourse= getArguments().getInt("course");
        
        // The course must exist, because getFullName() is called on it below without a null check.
        LMSCourse curso = CourseDAO.getCourse(idCourse);
        
        // Getting sections from database
        List<LMSSeccion> sections=SectionDAO.getSections(idCourse);
		
		View rootView = inflater.inflate(R.layout.fragment_seccion_list, container, false);
		ListView v = (ListView)rootView.findViewById(R.id.list);
		
		((TextView)rootView.findViewById(R.id.title)).setText(curso.getFullName());
		
	    // second argument is the layout for each list element
		SectionListAdapter adapter = new SectionListAdapter(getActivity(),R.layout.row_material_section, sections);
		// The sections list goes to the adapter unchecked, whether it is empty or not.
		v.setAdapter(adapter);
	    
	    v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	    		// Untagged rows do nothing. A tag must be an Integer section id, or the cast
	    		// throws ClassCastException.
	    		if (v.getTag() != null){
	    			Fragment fragment = new CursosModulesFragment();
	    	        Bundle args = new Bundle();
	    	        // CursosModulesFragment reads this key with getInt("section").
	    	        args.putInt("section", (Integer)v.getTag());
	    	        fragment.setArguments(args);
	    			FragmentManager fragmentManager = getFragmentManager();
	    		    // The back stack entry is named "tag", which popBackStack(String, int) can
	    		    // target by name. Back returns to this section list.
	    		    fragmentManager.beginTransaction()
	    		                   .replace(R.id.content_frame, fragment)
	    		    				.addToBackStack("tag")
	    		                   .commit();
	    		}
	    	}
	    });

		
		return rootView;

	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Sets the screen name reported by the app view hit that follows.
		mGaTracker.set("&cd", "SectionsList");
		mGaTracker.send(MapBuilder.createAppView().build());
	}
}
