/*
 * Renders each course as a row with its full name. A course is marked as openable only when it has
 * sections: its course id goes into the row's tag and an arrow image is shown.
 */
package com.altevel.elearning.activities.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.lms.LMSCourse;

import java.util.List;

public class CourseListAdapter extends ArrayAdapter<LMSCourse>{

    private List<LMSCourse> courses;
    /**
     * Layout inflated for new rows; only the three-argument constructor sets it.
     */
    int resource;
    
	public CourseListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	public CourseListAdapter(FragmentActivity context, int resource, List<LMSCourse> courses) {
		super(context, resource, courses);
		this.courses = courses;
		this.resource = resource;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	LinearLayout v = (LinearLayout)convertView;
    	if(v == null){
    		LayoutInflater vi = LayoutInflater.from(getContext());
            v = (LinearLayout)vi.inflate(resource, null);
    	}
    	
		LMSCourse elem = courses.get(position);

		if(elem!=null){
    		((TextView)v.findViewById(R.id.titulo)).setText(elem.getFullName());
    		
    		// Both branches reset the tag and the image visibility because a recycled row may
    		// still carry the previous course's state. A null tag marks a course without sections.
    		if(elem.getSections()!=null){
    			v.setTag(elem.getIdCourse());
    			v.findViewById(R.id.imageView1).setVisibility(LinearLayout.VISIBLE);
    		}
    		else{
    			v.setTag(null);
    			v.findViewById(R.id.imageView1).setVisibility(LinearLayout.GONE);
    		}
		}
		return v;
    }    
}
