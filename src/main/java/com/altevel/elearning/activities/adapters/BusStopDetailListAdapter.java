/*
 * Builds each row of a bus stop's timetable from one Bus: a line badge, the line name, an optional
 * subtitle and the hour.
 */
package com.altevel.elearning.activities.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevel.elearning.entity.testBuses.Bus;
import com.altevel.mobile.target.dev.R;

import java.util.List;

/**
 * Utilizado en Buses -> Cualquier parada -> Lista de horarios
 * 
 *
 */
public class BusStopDetailListAdapter extends ArrayAdapter<Bus>{

	private List<Bus> buses;
	//Layout de cada horario de parada de bus
	private int resource;

	public BusStopDetailListAdapter(FragmentActivity context, int resource,
			List<Bus> buses) {
		super(context, resource, buses);
		this.buses = buses;
		this.resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given; otherwise the row layout passed to the
		// constructor is inflated.
		LinearLayout v = (LinearLayout) convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = (LinearLayout) vi.inflate(resource, null);
		}
		Bus elem = buses.get(position);
		if (elem != null) {

			//Cogemos los objetos visuales
			TextView line = (TextView) v.findViewById(R.id.line); 
			TextView lineName = (TextView) v.findViewById(R.id.lineName);
			TextView subtitle = (TextView) v.findViewById(R.id.lineSubtitle);
			TextView hour = (TextView) v.findViewById(R.id.hour);
			
			
			
			//Asignamos parámetros a los objetos visuales
			if(elem.getLine().equalsIgnoreCase("1")){
				line.setText("L1");
				line.setBackgroundResource(R.drawable.circle_bus_line_blue);
			}else if(elem.getLine().equalsIgnoreCase("2")){
				line.setText("L2");
				line.setBackgroundResource(R.drawable.circle_bus_line_red);
			}else if(elem.getLine().equalsIgnoreCase("3")){
				line.setText("L3");
				line.setBackgroundResource(R.drawable.circle_bus_line_green);
			}else if(elem.getLine().equalsIgnoreCase("4")){
				line.setText("L4");
				line.setBackgroundResource(R.drawable.circle_bus_line_yellow);
			}else if(elem.getLine().equalsIgnoreCase("5")){
				line.setText("L5");
				line.setBackgroundResource(R.drawable.circle_bus_line_purple);
			}
			
			lineName.setText(elem.getBusLine().getLineName());
			// The subtitle view may be absent from the row layout, so it is touched only when
			// found.
			if(subtitle!=null){
				// A null or empty subtitle hides the view; a non-empty one sets the text and makes
				// the view visible again.
				if(elem.getBusLine().getSubtitle()!=null && !elem.getBusLine().getSubtitle().isEmpty()){
					subtitle.setText(elem.getBusLine().getSubtitle());
					subtitle.setVisibility(View.VISIBLE); // la fila reutilizada pudo ocultarlo
				}else{
					subtitle.setVisibility(View.GONE);
				}
			}
			// The hour string is shown as given, without formatting.
			hour.setText(elem.getHour());
			
		}
		return v;
	}

}
