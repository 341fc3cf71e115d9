package com.altevel.elearning.activities.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevel.elearning.entity.testBuses.BusStop;
import com.altevel.mobile.target.dev.R;

import java.util.List;

/**
 * Utilizado en Buses -> Cualquier parada -> Lista de líneas
 * 
 *
 */
public class BusLineDetailAdapter extends ArrayAdapter<BusStop>{
	
	private List<BusStop> busStops;
	//Layout de cada línea de la lista
	private int resource;
	private Context ctx;

	/**
	 * The list passed in is the same one the adapter displays by position.
	 */
	public BusLineDetailAdapter(FragmentActivity context, int resource, List<BusStop> busStops, Context ctx) {
		super(context, resource, busStops);
		this.busStops = busStops;
		this.resource = resource;
		this.ctx = ctx;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and inflated only when the list supplies none.
		LinearLayout v = (LinearLayout) convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = (LinearLayout) vi.inflate(resource, null);
		}
		BusStop elem = busStops.get(position);
		if (elem != null) {
			
			//Cogemos los objetos visuales
			TextView name = (TextView) v.findViewById(R.id.nameBusStop); 
			TextView l1 = (TextView) v.findViewById(R.id.line_blue);
			TextView l2 = (TextView) v.findViewById(R.id.line_red);
			TextView l3 = (TextView) v.findViewById(R.id.line_green);
			TextView l4 = (TextView) v.findViewById(R.id.line_yellow);
			TextView l5 = (TextView) v.findViewById(R.id.line_purple);
			ImageView routeIv = (ImageView) v.findViewById(R.id.lineDrawable);
			// The first row draws the route header and the last row its footer. A one-item list
			// gets the header, because position 0 is checked first.
			if (position==0){
				routeIv.setBackgroundResource(R.drawable.headr);
			}else if (position==busStops.size()-1){
				routeIv.setBackgroundResource(R.drawable.footer);
			}else{
				routeIv.setBackgroundResource(R.drawable.mid);
			}
			// Each line id "1" to "5" shows its matching badge, for example "3" shows L3. Any
			// other id is ignored. The badges start hidden, because a recycled row may show
			// those of another stop.
			l1.setVisibility(View.GONE); l2.setVisibility(View.GONE); l3.setVisibility(View.GONE); l4.setVisibility(View.GONE); l5.setVisibility(View.GONE);
			for(String s:elem.getLines()){
				if (s.equalsIgnoreCase("1")){
					l1.setText("L1");
					l1.setVisibility(View.VISIBLE);
				} else if(s.equalsIgnoreCase("2")){
					l2.setText("L2");
					l2.setVisibility(View.VISIBLE);
				}else if(s.equalsIgnoreCase("3")){
					l3.setText("L3");
					l3.setVisibility(View.VISIBLE);
				}else if (s.equalsIgnoreCase("4")){
					l4.setText("L4");
					l4.setVisibility(View.VISIBLE);
				}else if(s.equalsIgnoreCase("5")){
					l5.setText("L5");
					l5.setVisibility(View.VISIBLE);
				}
				
				

			}
			//Colocamos el nombre de la parada
			name.setText(elem.getName());
			
		}
		return v;
	}
	

}
