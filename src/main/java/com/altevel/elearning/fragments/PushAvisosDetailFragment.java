package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.bddrealm.AvisoBDD;
import com.altevel.elearning.tasks.AvisoBBDDInsertTask;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;

/**
 * Shows one notice. Its title and body come from the arguments (from shared preferences without
 * them), and it is stored in Realm when opened from a push.
 */
public class PushAvisosDetailFragment extends Fragment {

    private TextView tituloTv,cuerpoTv;
    private String titulo,cuerpo;
    private SigdroidSharedPreferences preferencesAVISOS;
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    public PushAvisosDetailFragment (){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // configura analytics
        mGaInstance = GoogleAnalytics.getInstance(getActivity());
        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
        setHasOptionsMenu(true);

        preferencesAVISOS = new SigdroidSharedPreferences(getActivity());
        // The last pushed notice from the preference keys "titulo" and "cuerpo", unless the
        // arguments bring the notice tapped in the list or whose notification was opened.
        titulo = preferencesAVISOS.getStringPreference("titulo");
        cuerpo = preferencesAVISOS.getStringPreference("cuerpo");

        // With no arguments, or with "es_push" false or absent, the notice is only displayed and
        // not stored.
        Bundle args = getArguments();
        if(args!=null) {
            titulo = args.getString("titulo", titulo);
            cuerpo = args.getString("cuerpo", cuerpo);
            if (args.getBoolean("es_push")) {
                // Must stay after titulo and cuerpo are read, because the stored record is built
                // from them.
                guardarAvisoRealm();

            }
        }
        // Inflate the layout for this fragment
        View vistaLista = inflater.inflate(R.layout.fragment_push_avisos_detail, container, false);
        tituloTv = (TextView) vistaLista.findViewById(R.id.avisos_titulo);
        cuerpoTv = (TextView) vistaLista.findViewById(R.id.avisos_cuerpo);
        tituloTv.setText(titulo);
        cuerpoTv.setText(cuerpo);


        return vistaLista;
    }

    private void guardarAvisoRealm() {

        // The record id comes with the notification's intent, next to the title and body.
        AvisoBDD avisoBDD = new AvisoBDD(titulo,cuerpo, getArguments().getLong("idAviso"));
        // guardo en realm
        AvisoBBDDInsertTask avisoBBDDInsertTask = new AvisoBBDDInsertTask(avisoBDD, getActivity());
        // The insert runs as a task, and the view is built without waiting for it.
        avisoBBDDInsertTask.execute();
    }
    @Override
    public void onStart() {
        // Runs on every start, so returning to this screen reports another screen view.
        super.onStart();

        //going Google Analytics
        //**********************************************************************************************
        mGaTracker.set("&cd", getActivity().getString(R.string.opc_menu_avisos));
        //We're going to track just the value in the screen name field, other fields just dropped
        mGaTracker.send(MapBuilder.createAppView().build());
        //**********************************************************************************************


        getActivity().setTitle(getActivity().getString(R.string.opc_menu_avisos));
    }


}
