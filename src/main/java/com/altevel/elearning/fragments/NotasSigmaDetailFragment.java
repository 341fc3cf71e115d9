/*
 * Shows the details of one academic grade: year, subject, grade text, numeric mark, date, exam
 * sitting, credits, subject type, a coloured badge with the grade code, and review details when
 * the grade is provisional. By default the grade is the chosen item held in Cache. When all five
 * identifying arguments are present, the grade is instead looked up in the cached grade data via
 * UtilFindCalificacion. That lookup happens only if cached data exists and the preferences hold a
 * token; otherwise the host activity is finished. The fragment also hides the refresh menu item.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.Cache;
import com.altevel.mobile.util.SigdroidSharedPreferences;
import com.altevel.mobile.util.UtilFindCalificacion;
import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.text.DecimalFormat;

public class NotasSigmaDetailFragment extends Fragment {

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/** Initializing Google Analytics **/
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		/* Tracker ID in Google Analytics */
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		
		// Required so that onCreateOptionsMenu below is called for this fragment.
		setHasOptionsMenu(true);
		
		View v = inflater.inflate(R.layout.fragment_notas_sigma_detalle, container, false);
	    
		// This default is used whenever any of the five arguments is missing.
		Calificacion cal = Cache.getInstance().getEscogido();
		
		// All five keys must be present; if even one is absent, the cached chosen grade is used
		// instead.
		if (getArguments()!=null && getArguments().containsKey("idExpediente") && getArguments().containsKey("anoAcademico") && getArguments().containsKey("semestre") &&
				getArguments().containsKey("idAsignatura") && getArguments().containsKey("convocatoria")){
			RespuestaCalificaciones datos = Cache.getInstance().getDatosCalificaciones();
			SigdroidSharedPreferences pref = new SigdroidSharedPreferences(getActivity());	    		
		    if (datos!=null && pref.hasToken()){
		    	// If the lookup finds nothing, cal is null and the block below is skipped, so the
		    	// layout is returned unfilled.
		    	cal = UtilFindCalificacion.findCalificacion(datos, getArguments().getString("idExpediente"), 
		    																		getArguments().getString("anoAcademico"), getArguments().getString("semestre")
		    																		, getArguments().getString("idAsignatura"), getArguments().getString("convocatoria"));
		    }else{
		    	// finish() only requests that the activity close. This method continues and
		    	// renders the cached chosen grade, because cal is unchanged.
		    	getActivity().finish();
		    }
		}
		
	    if (cal!=null){
	    	((TextView)v.findViewById(R.id.anno)).setText(cal.getAnoAcademico());
			((TextView)v.findViewById(R.id.asignatura)).setText(cal.getAsignatura());
			((TextView)v.findViewById(R.id.calificacion)).setText(cal.getCalificacion());
			// The numeric mark is formatted only when the exam was sat; otherwise the nota view
			// keeps its layout text.
			if (cal.isPresentaExamen()){
				// The pattern always gives one decimal with at least one integer digit: 7.46
				// becomes "7.5" and 0.5 becomes "0.5", with a locale-dependent separator.
				DecimalFormat df = new DecimalFormat("#0.0");
				((TextView)v.findViewById(R.id.nota)).setText(df.format(cal.getNota()));
			}
			    		
			((TextView)v.findViewById(R.id.fechaCalificacion)).setText(DateFormat.format(getString(R.string.datePattern), cal.getTime()));
			
			((TextView)v.findViewById(R.id.convocatoria)).setText(cal.getConvocatoria());
			((TextView)v.findViewById(R.id.creditos)).setText(String.valueOf(cal.getCreditos()));
			((TextView)v.findViewById(R.id.tipoAsignatura)).setText(cal.getTipoAsignatura());
			((TextView)v.findViewById(R.id.Nota)).setText(cal.getCodCalificacion());
			
			// The badge colour has three cases: passed shows green; not passed but sat shows red;
			// not passed and not sat shows grey.
			TextView nota = ((TextView)v.findViewById(R.id.Nota));
			if (!cal.isSuperada()){
				if (cal.isPresentaExamen()){
					nota.setBackgroundResource(R.drawable.circle_red_big);					
					nota.setTextColor(getResources().getColor(R.color.color_nota_ko));
				}else{
					nota.setBackgroundResource(R.drawable.circle_grey_big);
					nota.setTextColor(getResources().getColor(R.color.color_nota_np));
					// This is a case-sensitive match against the resource text. Only exactly
					// "true" replaces the grade code with "*"; any other value keeps the code.
					if (getString(R.string.hideCodigoCalificacionSinExamen).equals("true"))
						nota.setText("*");
				}
			}else{
				nota.setBackgroundResource(R.drawable.circle_green_big);
				nota.setTextColor(getResources().getColor(R.color.color_nota_ok));
			}
			
			// In the provisional case, each review field falls back to the SinInformar string when
			// it has no value.
			if (cal.isProvisional()){
				v.findViewById(R.id.layoutNotaProvisional).setVisibility(View.VISIBLE);
				
				// A date of zero or less counts as not set.
				if (cal.getFechaRevision() > 0){
					((TextView)v.findViewById(R.id.fechaRevision)).setText(DateFormat.format(getString(R.string.datePattern), cal.getFechaRevision()));
				}else{
					((TextView)v.findViewById(R.id.fechaRevision)).setText(getActivity().getString(R.string.SinInformar));
				}
				
				// A null or whitespace-only time counts as not set; the same rule is applied to
				// the place below.
				if (cal.getHoraRevision()!=null && !"".equals(cal.getHoraRevision().trim())){
					((TextView)v.findViewById(R.id.horaRevision)).setText(cal.getHoraRevision());
				}else{
					((TextView)v.findViewById(R.id.horaRevision)).setText(getActivity().getString(R.string.SinInformar));
				}
				if (cal.getLugarRevision()!=null && !"".equals(cal.getLugarRevision().trim())){
					((TextView)v.findViewById(R.id.lugarRevision)).setText(cal.getLugarRevision());
				}else{
					((TextView)v.findViewById(R.id.lugarRevision)).setText(getActivity().getString(R.string.SinInformar));
				}
			}
	    }
	    
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Sets the screen name reported by the app view hit that follows.
		mGaTracker.set("&cd", "SigmaGradeDetail");
		mGaTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Estamos con la pantalla de detalle no vemos el refrescar
		menu.findItem(R.id.menu_refresh).setVisible(false);

		super.onCreateOptionsMenu(menu, inflater);
	}
	
}
