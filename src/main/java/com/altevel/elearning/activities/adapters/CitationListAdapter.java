/*
 * Builds each row of the appointment list from one Citacion: its start shown as a date and as a
 * time, plus the plan and the center.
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

import com.altevel.elearning.Application;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.Citacion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adaptardor utilizado en la lista de citas de citación 
 * 
 *
 */
public class CitationListAdapter extends ArrayAdapter<Citacion>{
	private Context ctx;
	private List<Citacion> citations;
	//Layout de cada citación de la lista
	private int resource;
	
	public CitationListAdapter(FragmentActivity context, int resource,
			List<Citacion> citations, Context ctx) {
		super(context, resource, citations);
		this.citations = citations;
		this.resource= resource;
		this.ctx=ctx;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given; otherwise the constructor's layout is
		// inflated.
		LinearLayout v = (LinearLayout) convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = (LinearLayout) vi.inflate(resource, null);
		}
		// A null entry leaves the row as it was inflated or recycled.
		Citacion elem = citations.get(position);
		if (elem != null) {
			TextView date = (TextView) v.findViewById(R.id.dateTv);
			TextView hour = (TextView) v.findViewById(R.id.hourTv);
			TextView plan = (TextView) v.findViewById(R.id.planTv);
			TextView center = (TextView) v.findViewById(R.id.centerTv);
			
			//Colocamos la fecha
			Date citationDate = new Date();
			// The start is read as milliseconds since the epoch, and both formats below use the
			// device's default time zone.
			citationDate.setTime(elem.getFecha_inicio());
			// The date pattern comes from resources, so it can differ by language.
			DateFormat formatter = new SimpleDateFormat (Application.getContext().getString(R.string.datePattern));
			date.setText(formatter.format(citationDate));
			
			// Shows the same instant in 24-hour form; for example, 14:05 is five past two in the
			// afternoon.
			formatter = new SimpleDateFormat ("HH:mm");
			hour.setText(formatter.format(citationDate));
			
			//Colocamos el plan
			plan.setText(elem.getPlan());
			//Colocamos el centro
			center.setText(elem.getCentro());
						
		}
		return v;
	}

}
