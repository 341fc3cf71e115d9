/*
 * Shows grade records as an expandable list and opens a detail screen for a tapped grade.
 * onCreateView takes the RespuestaCalificaciones from the Cache singleton, falling back to
 * Controlador_SAMOV's stored copy. It then either shows an empty or error state, or builds the
 * adapter and fills it through mostrarDatos. The sort order is read from the ordenRegistros
 * preference: mostrarDatos applies it on load, onCreateOptionsMenu shows only the item that
 * switches to the other order, and onOptionsItemSelected passes a new choice to the preferences,
 * re-sorts and rebuilds the menu.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.MainActivity;
import com.altevel.elearning.activities.adapters.NotasSigmaListExpandableAdapter;
import com.altevel.mobile.net.Controlador_SAMOV;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.Cache;
import com.altevel.mobile.util.SigdroidSharedPreferences;
import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.Expediente;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.util.ArrayList;
import java.util.List;

public class NotasSigmaListFragment extends Fragment {
	/**
	 * Grades response; stays null if neither the cache nor stored data supplies one.
	 */
	private RespuestaCalificaciones datos;
	/**
	 * Created only when there are results to show; on the empty path adapter and listView stay
	 * null, which is why later calls check adapter.
	 */
	private NotasSigmaListExpandableAdapter adapter;
	private ExpandableListView listView;
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
		this.setHasOptionsMenu(true);
		
		datos=Cache.getInstance().getDatosCalificaciones();
		
		// On a cache miss, load the stored copy and put it in the Cache so later views reuse it.
		// If recuperarDatosMemoria throws SGMException, the exception is dropped and datos stays
		// null, which leads to the empty state below.
		if(datos==null) {
			try{
				datos=Controlador_SAMOV.recuperarDatosMemoria(getActivity());
				Cache.getInstance().setDatosCalificaciones(datos);
			}
			catch(SGMException e) {}
		}
		
		View vistaLista=inflater.inflate(R.layout.fragment_notas_sigma_list, container, false);
		// Empty state when there is no response, the response carries a nonzero error code, or the
		// result list is empty.
		if(datos==null || datos.getError()!=0 || datos.getListaResultados().isEmpty()) {
			boolean showSpinner = false;
			// The host must be a MainActivity or the cast throws. While its siteInfoTask has
			// showSpinner set, both the placeholder text and the list are hidden instead of
			// showing the no-elements message.
			MainActivity activity=(MainActivity)this.getActivity();
			if (activity!=null && activity.siteInfoTask!=null)
				if (activity.siteInfoTask.showSpinner)
					showSpinner = true;
			if (showSpinner){
				vistaLista.findViewById(R.id.noElems).setVisibility(View.GONE);
				vistaLista.findViewById(R.id.listView).setVisibility(View.GONE);
			}else{
				vistaLista.findViewById(R.id.noElems).setVisibility(View.VISIBLE);
				vistaLista.findViewById(R.id.listView).setVisibility(View.GONE);
			}
			// A non-blank error message replaces the placeholder's default text; a message of only
			// spaces keeps the default.
			if(datos!=null && datos.getError()!=0 && datos.getMsgError()!=null && !datos.getMsgError().trim().equals("")) {
				((TextView)vistaLista.findViewById(R.id.noElems)).setText(datos.getMsgError());
			}
		}
		else {
			listView=(ExpandableListView)vistaLista.findViewById(R.id.listView);
			// The adapter starts empty and is filled by mostrarDatos once the list and its click
			// listener are in place.
			adapter=new NotasSigmaListExpandableAdapter(getActivity(), new ArrayList<Expediente>(), new ArrayList<ArrayList<Calificacion>>());
			listView.setAdapter(adapter);
			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// The row's tag must be a Calificacion (or null) or the cast throws; the
					// chosen grade is handed over through the Cache singleton, not through
					// fragment arguments.
					Cache.getInstance().setEscogido((Calificacion)v.getTag());
					Fragment fragment = new NotasSigmaDetailFragment();
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction ft	= fragmentManager.beginTransaction();
					ft.addToBackStack(null);
					ft.replace(R.id.content_frame, fragment);
					ft.setTransition(FragmentTransaction.TRANSIT_NONE);
					ft.commit();
					return true;
				}
				
			});
			
			mostrarDatos(datos);
		}
		
		return vistaLista;
	}

	/**
	 * Refills from scratch: removeAll first so a second call doesn't duplicate rows, then one
	 * addItem per grade paired with its record, so a record with three grades makes three calls.
	 */
	private void mostrarDatos(RespuestaCalificaciones datos) {
		if(adapter!=null && datos!=null) {
			List<Expediente> lista=datos.getListaResultados();
			adapter.removeAll();
			for(int x=0;x<lista.size();x++) {
				Expediente exp=lista.get(x);
				for(Calificacion cal : exp.getCalificaciones()){
					adapter.addItem(cal,exp);
				}
			}
			// onCreateView calls this only with a non-empty list, so this means exactly one
			// record, whose group 0 is opened right away.
			if (lista.size()<2) listView.expandGroup(0);
			
			SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(getActivity());
	        // Defaults to by-newest when no order is saved; any saved value other than exactly
	        // por_novedad, such as por_nombre, sorts by name.
	        String ordenRegistros = "por_novedad";
	        if(ssp.hasPreference("ordenRegistros"))
	        	ordenRegistros = ssp.getStringPreference("ordenRegistros");
	        if ("por_novedad".equals(ordenRegistros))
	        	adapter.ordenarPorNovedad();
	        else
	        	adapter.ordenarPorNombre();
		}
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(getActivity());
        String ordenRegistros = "por_novedad";
        if(ssp.hasPreference("ordenRegistros"))
        	ordenRegistros = ssp.getStringPreference("ordenRegistros");
        // Only the item that switches to the other order is shown: with por_nombre saved (any
        // letter case) the by-time item is visible; for por_novedad, no saved value or anything
        // else, the by-name item is. Both ids must already be in the menu, since findItem returns
        // null otherwise.
        if (ordenRegistros.equalsIgnoreCase("por_nombre")){
        	menu.findItem(R.id.action_menu_sort_by_time).setVisible(true);
        	menu.findItem(R.id.action_menu_sort_by_name).setVisible(false);
        }else{
        	menu.findItem(R.id.action_menu_sort_by_time).setVisible(false);
        	menu.findItem(R.id.action_menu_sort_by_name).setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(getActivity());
		// Items are matched by title text against the ordenarNovedad and ordenarNombre strings,
		// not by id. When no data was shown the adapter is null, so only the preference call runs.
		if (item!=null && item.getTitle()!=null && item.getTitle().toString().equals(getString(R.string.ordenarNovedad))){
			ssp.savePreference("por_novedad", "ordenRegistros");
            if(adapter != null)
            	adapter.ordenarPorNovedad();

        }else if (item!=null && item.getTitle()!=null && item.getTitle().toString().equals(getString(R.string.ordenarNombre))){
        	ssp.savePreference("por_nombre", "ordenRegistros");
            if(adapter != null)
            	adapter.ordenarPorNombre();
        }
        // Rebuilds the menu so onCreateOptionsMenu swaps which sort item is visible; this runs for
        // every selected item, including ones handled elsewhere.
        getActivity().supportInvalidateOptionsMenu();        
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onStart() {
		super.onStart();
		mGaTracker.set(Fields.SCREEN_NAME, "SigmaGradesList");
		mGaTracker.send(MapBuilder.createAppView().build());
	}
}
