/*
 * Builds each row of the bus map filter list from one BusLine: a numbered badge on its colored
 * circle, and the line name.
 */
package com.altevel.elearning.activities.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevel.elearning.entity.testBuses.BusLine;
import com.altevel.mobile.target.dev.R;

import java.util.List;

/**
 * Utilizado en Buses -> Lista de filtro del mapa -> checkboxes
 * 
 *
 */
public class BusMapFilterListAdapter extends ArrayAdapter<BusLine>{
	
	private List<BusLine> lines;
	//Layout de cada línea de la lista
	private int resource;

	public BusMapFilterListAdapter(FragmentActivity context, int resource, List<BusLine> lines) {
		super(context, resource, lines);
		this.lines = lines;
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
		BusLine elem = lines.get(position);
		if (elem != null) {

			//Cogemos los objetos visuales
			TextView line = (TextView) v.findViewById(R.id.lineColor); 
			TextView lineName = (TextView) v.findViewById(R.id.lineName);
			CheckBox box = (CheckBox) v.findViewById(R.id.chkBox);
			
			//Asignamos parámetros a los objetos visuales
			if(elem.getNumber()==1){
				line.setText("L1");
				line.setBackgroundResource(R.drawable.circle_bus_line_blue);
			}else if(elem.getNumber()==2){
				line.setText("L2");
				line.setBackgroundResource(R.drawable.circle_bus_line_red);
			}else if(elem.getNumber()==3){
				line.setText("L3");
				line.setBackgroundResource(R.drawable.circle_bus_line_green);
			}else if(elem.getNumber()==4){
				line.setText("L4");
				line.setBackgroundResource(R.drawable.circle_bus_line_yellow);
			}else if(elem.getNumber()==5){
				line.setText("L5");
				line.setBackgroundResource(R.drawable.circle_bus_line_purple);
			}
			
			// The name is set on every row, so a recycled row does not keep another line's name.
			lineName.setText(elem.getLineName());
			
		}
		return v;
	}

}
