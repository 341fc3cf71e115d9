/*
 * Renders LMSSeccion items as list rows: each row shows the section name, always hides the
 * subtitle, and shows an icon plus a module count only when the section has modules. getView reads
 * the backing list and the layout id, which only the three-argument constructor stores.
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
import com.altevel.restful.msg.lms.LMSSeccion;

import java.util.List;

public class SectionListAdapter  extends ArrayAdapter<LMSSeccion> {

	/**
	 * The same list handed to the superclass; getView reads rows from it directly by position.
	 */
	private List<LMSSeccion> sections =null;
	/**
	 * Layout id inflated for new rows; its root must be a LinearLayout because getView casts the
	 * view to it.
	 */
	int resource;

	public SectionListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public SectionListAdapter(FragmentActivity context, int resource,
			List<LMSSeccion> sections) {
		super(context, resource, sections);
		this.sections = sections;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows come back with the previous section's state, which is why both branches
		// below set the icon, count and tag.
		LinearLayout v = (LinearLayout) convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = (LinearLayout) vi.inflate(resource, null);
		}

		LMSSeccion elem = sections.get(position);
		if (elem != null) {
			((TextView) v.findViewById(R.id.titulo)).setText(elem.getName());
            v.findViewById(R.id.subtitulo).setVisibility(View.GONE);
			if (elem.getModules()!=null && !elem.getModules().isEmpty()) {
                v.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
                v.findViewById(R.id.count).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.count)).setText(elem.getModules().size()+"");
				// The tag carries the section id only when the section has modules, while sections
				// without modules get a null tag; e.g. a section with 3 modules shows the count
				// "3" and is tagged with its id.
				v.setTag(elem.getId());
			}else {
                v.findViewById(R.id.imageView1).setVisibility(View.GONE);
                v.findViewById(R.id.count).setVisibility(View.GONE);
                v.setTag(null);
            }
		}
		return v;
	}
	
}
