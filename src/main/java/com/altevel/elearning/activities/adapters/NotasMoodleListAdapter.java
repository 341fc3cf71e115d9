/*
 * Shows one Moodle grade item per row: its name, its (min-max) range and the grade in a coloured
 * circle. An arrow appears when the item has sub-grades, and an alert icon when its count of
 * unconsulted next-level items is positive.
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
import com.altevel.restful.msg.lms.LMSGrade;

import java.text.DecimalFormat;
import java.util.List;

public class NotasMoodleListAdapter extends ArrayAdapter<LMSGrade> {

    List<LMSGrade> calificaciones;
    int resource;

	public NotasMoodleListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	public NotasMoodleListAdapter(FragmentActivity context, int resource, List<LMSGrade> calificaciones) {
		super(context, resource, calificaciones);
		this.calificaciones = calificaciones;
		this.resource = resource;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	LinearLayout v = (LinearLayout)convertView;
    	// Only a null convertView is inflated. Recycled rows keep earlier state, so every branch
    	// below sets each view explicitly.
    	if(v == null){
    		LayoutInflater vi = LayoutInflater.from(getContext());
            v = (LinearLayout)vi.inflate(resource, null);
    	}
    	
		LMSGrade elem = calificaciones.get(position);
		
		if(elem!=null){
    		//Title
    		((TextView)v.findViewById(R.id.titulo)).setText(elem.getName());

    		//SubTitle
    		String subtitulo = "(" + elem.getMin() + "-" + elem.getMax() + ")";
    		((TextView)v.findViewById(R.id.subtitulo)).setText(subtitulo);
    		
    		//Nota
    		TextView nota = (TextView)v.findViewById(R.id.nota);
    		//Ponemos el fondo
    		if (elem.getGrade() == null){
    			// The circle is grey with no grade, green when passed and red otherwise. The same
    			// null check below shows '*' in place of a number.
    			nota.setBackgroundResource(R.drawable.circle_grey_big);
    			nota.setTextColor(getContext().getResources().getColor(R.color.color_nota_np));
    		}
    		else if (elem.isPass()){
    			nota.setBackgroundResource(R.drawable.circle_green_big);
    			nota.setTextColor(getContext().getResources().getColor(R.color.color_nota_ok));
    		}
    		else{
    			nota.setBackgroundResource(R.drawable.circle_red_big);
    			nota.setTextColor(getContext().getResources().getColor(R.color.color_nota_ko));
    		}
    		
    		if (elem.getGrade() == null){
    			nota.setText("*");
    		}
    		else{
        		// At most two fraction digits in the default locale: 7.456 shows 7.46 and 8.0
        		// shows 8.
        		DecimalFormat df = new DecimalFormat();
        		df.setMaximumFractionDigits(2);
        		nota.setText(df.format(elem.getGrade()));
    		}
    		
    		// The grade id goes into the tag only when sub-grades exist. INVISIBLE, unlike GONE,
    		// keeps the arrow's space in the layout.
    		if (elem.getSubgrades() != null){
    			v.findViewById(R.id.next_item).setVisibility(View.VISIBLE);
    			v.setTag(elem.getGradeId());
    		}
    		else{
    			v.findViewById(R.id.next_item).setVisibility(View.INVISIBLE);
    			v.setTag(null);
    		}
    			
    		//Icono de alerta
	    	int numNovedades = elem.getNextLevelNoConsulted();
	    	if (numNovedades>0){
	    		v.findViewById(R.id.alert).setVisibility(View.VISIBLE);
	    	}
	    	else{
	    		v.findViewById(R.id.alert).setVisibility(View.INVISIBLE);
	    	}

		}
		return v;
    }
}
