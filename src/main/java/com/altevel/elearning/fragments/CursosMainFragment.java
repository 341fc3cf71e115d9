/*
 * Lists the locally stored courses. Tapping a row replaces the main content frame with
 * CursosSeccionsFragment for that course, and this list stays on the back stack. The course id
 * travels from the tapped row view's tag into the new fragment's "course" argument. With no
 * courses, the list is hidden and noElems is shown, with its text taken from the "error_MOODLE"
 * preference when that value is not blank. The analytics tracker is prepared in onCreateView and
 * used in onStart.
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

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.adapters.CourseListAdapter;
import com.altevel.elearning.sql.CourseDAO;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.lms.LMSCourse;

import java.util.List;

public class CursosMainFragment extends Fragment{

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/** Initializing Google Analytics **/
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		/* Tracker ID in Google Analytics */
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));

		// here we will get our data from database
		List<LMSCourse> courses= CourseDAO.getAllCourses();
		
		View rootView = inflater.inflate(R.layout.fragment_cursos_list, container, false);
		ListView v = (ListView)rootView.findViewById(R.id.list);
		// Null and empty results both fall through to the placeholder branch.
		if (courses!=null && !courses.isEmpty()){
			v.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.noElems).setVisibility(View.GONE);
			
		    // second argument is the layout for each list element
		    CourseListAdapter adapter = new CourseListAdapter(getActivity(),R.layout.row_material_course, courses);
		        
			v.setAdapter(adapter);
		    v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		    		// Rows whose view has no tag are ignored. A tagged row must hold an Integer,
		    		// because the cast below throws ClassCastException for any other type.
		    		if (v.getTag() != null){
		    			Fragment fragment = new CursosSeccionsFragment();
		    	        Bundle args = new Bundle();
		    	        // CursosSeccionsFragment reads this value back with getInt("course").
		    	        args.putInt("course", (Integer)v.getTag());
		    	        fragment.setArguments(args);
		    			FragmentManager fragmentManager = getFragmentManager();
		    			FragmentTransaction ft = fragmentManager.beginTransaction();
		    			// With a back stack entry, Back pops this transaction and restores the
		    			// course list instead of leaving the screen.
		    			ft.addToBackStack(null);
		    			// Replace removes the fragment currently in content_frame, which is this
		    			// one. Its view is destroyed and onCreateView runs again when the entry is
		    			// popped, so the course list is re-read from the database.
		    			ft.replace(R.id.content_frame, fragment);
		    		    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		    			ft.commit();
		    		}
		    	}
		    });
		}else{
			v.setVisibility(View.GONE);
			rootView.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
			// Para mostrar el error
	        MSElearningSharedPreferences prefs = new MSElearningSharedPreferences();
			// This is the same preference key that NotasMoodleFragment uses for its empty-list
			// message.
			String error = prefs.getStringPreference("error_MOODLE");
			if (error!=null && !error.trim().equals(""))
				((TextView)rootView.findViewById(R.id.noElems)).setText(error);
		}
				
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Sets the screen name reported by the app view hit that follows.
		mGaTracker.set("&cd", "CoursesList");
		mGaTracker.send(MapBuilder.createAppView().build());
	}
	
}
