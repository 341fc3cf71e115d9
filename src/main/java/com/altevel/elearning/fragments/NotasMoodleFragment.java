/*
 * Shows one level of the LMS grade tree. With no parent id it shows the top-level grades;
 * otherwise it shows the children of grade "idCalifPadre", with the parent's name and grade as a
 * header. Tapping a tagged row opens another instance of this fragment for that grade, so each
 * drill-down adds a back stack entry. Grades shown that have no subgrades and are not yet
 * consulted are marked consulted in the database. After that, the host activity's left menu is
 * redrawn. With no grades, noElems shows the "error_MOODLE" preference when that value is not
 * blank.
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
import com.altevel.elearning.activities.MainActivity;
import com.altevel.elearning.activities.adapters.NotasMoodleListAdapter;
import com.altevel.elearning.sql.GradeDAO;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.lms.LMSGrade;

import java.text.DecimalFormat;
import java.util.List;

public class NotasMoodleFragment extends Fragment{

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		/** Initializing Google Analytics **/
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		/* Tracker ID in Google Analytics */
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		
		// Obteniendo el parametro padre enviado de la lista de notas ( si procede)
		int idCalifPadre = 0;
        // Missing arguments or a missing key leave the id at 0, which selects the top level. That
        // 0 is also the value passed to GradeDAO.getGrades below.
        if (getArguments()!=null && getArguments().containsKey("idCalifPadre"))
        	idCalifPadre= getArguments().getInt("idCalifPadre");
        
        View vistaLista = inflater.inflate(R.layout.fragment_notas_moodle_list, container, false);
        
        // Si tiene padre, cargaremos los datos
        if (idCalifPadre!=0){
        	
        	// If no grade matches, course_nota keeps the visibility set in the layout.
        	LMSGrade cabecera = GradeDAO.getGrade(idCalifPadre);
      
        	if(cabecera!=null){
        		vistaLista.findViewById(R.id.course_nota).setVisibility(View.VISIBLE);
        		((TextView)vistaLista.findViewById(R.id.nombre)).setText(cabecera.getName());
        		
        		// "*" is shown when the parent grade has no numeric value.
        		String nota = "*";
        		if (cabecera.getGrade()!=null){
	                // The default DecimalFormat uses the current locale with at most two decimals:
	                // 7.456 becomes "7.46" and 8.0 becomes "8". The decimal separator follows the
	                // locale.
	                DecimalFormat df = new DecimalFormat();
					df.setMaximumFractionDigits(2);
	        		nota=df.format(cabecera.getGrade());
				}
        		((TextView)vistaLista.findViewById(R.id.nota)).setText(nota);
        	}
        }else{       	
        	// At the top level there is no parent, so the header row is hidden.
        	vistaLista.findViewById(R.id.course_nota).setVisibility(View.GONE);
        }
        
		// The id is 0 for the top level, as set above, or the parent grade's id.
		List<LMSGrade> calificaciones= GradeDAO.getGrades(idCalifPadre);

		if (calificaciones!=null && !calificaciones.isEmpty()){
	        
	        // second argument is the layout for each list element
	        ListView lista = (ListView)vistaLista.findViewById(R.id.list);
	        NotasMoodleListAdapter adapter = new NotasMoodleListAdapter(getActivity(), R.layout.row_nota_moodle, calificaciones);
	        lista.setAdapter(adapter);
	        
	        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
		    		// Untagged rows are ignored. A tag must be an Integer grade id, or the cast
		    		// throws ClassCastException.
		    		if (view.getTag() != null){
		    			Fragment fragment = new NotasMoodleFragment();
		    	        Bundle args = new Bundle();
		    	        // The new instance reads this key in its own onCreateView and lists that
		    	        // grade's children.
		    	        args.putInt("idCalifPadre", (Integer)view.getTag());
		    	        fragment.setArguments(args);
		                FragmentManager fragmentManager = getFragmentManager();
		    			FragmentTransaction ft = fragmentManager.beginTransaction();
		    			ft.addToBackStack(null);
		    			ft.replace(R.id.content_frame, fragment);
		    		    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		    			ft.commit();
		    		}
		    	}
	        });
	        
	        // Marcar las notas visibles como consultadas
	        for (int x=0; x<calificaciones.size(); x++){
	        	// Only leaf grades, those with a null subgrade list, are marked. A grade's
	        	// children are marked when its own level is opened.
	        	LMSGrade calif = calificaciones.get(x);
	        	// Si la calificacion no tiene subcalificaciones y NO esta consultada
	        	if (calif.getSubgrades()==null && !calif.isConsulted()){
	        		// La marcamos en la base de datos
	        		GradeDAO.updateCalificacionConsultada(calif.getGradeId());
	        	}
	        }
		}else{
			// In this branch the list view is left as is; only the placeholder is made visible.
			vistaLista.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
			// Para mostrar el error
	        MSElearningSharedPreferences prefs = new MSElearningSharedPreferences();
			String error = prefs.getStringPreference("error_MOODLE");
			if (error!=null && !error.trim().equals(""))
				((TextView)vistaLista.findViewById(R.id.noElems)).setText(error);	
		}
		
		// Higlight the new grades in left menu
        ((MainActivity)getActivity()).repintarLeftMenu();
        
        return vistaLista;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Sets the screen name reported by the app view hit that follows.
		mGaTracker.set("&cd", "LmsGradesList");
		mGaTracker.send(MapBuilder.createAppView().build());
	}
}
