/*
 * Lists the notices stored in Realm and opens one in the detail screen when the bus delivers a
 * tapped item. onCreate sets up analytics and the Realm helper, onCreateView opens the realm and
 * fills the list, getAvisos reads every AvisoBDD into a new list, and onDestroy closes the realm.
 * A tap replaces this fragment in content_frame with PushAvisosDetailFragment on the back stack,
 * so Back rebuilds this view and reloads the list from Realm.
 */
package com.altevel.elearning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.activities.MainActivity;
import com.altevel.elearning.adapters.AvisosListAdapter;
import com.altevel.elearning.bddrealm.AvisoBDD;
import com.altevel.elearning.eventos.UIThreadSendAvisoItemEvent;
import com.altevel.elearning.helpers.RealmHelper;
import com.altevel.mobile.target.dev.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class PushAvisosListFragment extends AQueryBaseFragment {


    private RecyclerView rv;

    private AvisosListAdapter adapter;
    private TextView texto;
    /**
     * Last list read by getAvisos, rebuilt on every call.
     */
    private ArrayList<AvisoBDD> avisosBDD;
    /**
     * Opened in onCreateView and used by getAvisos; it lives as long as this fragment instance and
     * is closed in onDestroy.
     */
    private Realm realm;
    private RealmHelper realmHelper;
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    private TextView tituloTv, cuerpoTv;
    private String titulo, cuerpo;


    public PushAvisosListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // configura analytics
        mGaInstance = GoogleAnalytics.getInstance(getActivity());
        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
        realmHelper = new RealmHelper();
        // The detail handler below makes the same call with 0 just before it replaces this list.
        MainActivity.setAcualFragment(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // inicializa bbdd realm, una sola vez: la vista se rehace al volver del detalle y
        // onDestroy cierra solo esta instancia
        if (realm == null) realm = realmHelper.getInstance(getActivity(), "academic.realm");

        View rootView = inflater.inflate(R.layout.fragment_push_avisos_list, container, false);
        rv = (RecyclerView) rootView.findViewById(R.id.list_avisos);


        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        texto = (TextView) rootView.findViewById(R.id.mensaje_avisos);
        // Runs on every view build, including the return from the detail, so notices stored
        // meanwhile appear.
        getDataFromBDDRealm();

        return rootView;
    }


    private void getDataFromBDDRealm() {

        // The google_now view is looked up in the activity's layout, not in this fragment's view.
        getActivity().findViewById(R.id.google_now).setVisibility(View.GONE);
        ArrayList<AvisoBDD> listaAvisos = getAvisos();
        // Zero notices shows only the mensaje_avisos text; one or more shows only the list, with a
        // new adapter over that list.
        if (listaAvisos.size() > 0) {

            rv.setVisibility(View.VISIBLE);
            texto.setVisibility(View.GONE);
            adapter = new AvisosListAdapter(listaAvisos);
            rv.setAdapter(adapter);

        } else {
            rv.setVisibility(View.GONE);
            texto.setVisibility(View.VISIBLE);
        }

    }

    private ArrayList<AvisoBDD> getAvisos() {

        try {
            // Every stored notice, in the order the realm returns them, is added to a fresh
            // ArrayList, which is what the adapter takes.
            RealmResults<AvisoBDD> itemsBDD = realm.allObjects(AvisoBDD.class);

            avisosBDD = new ArrayList<>();
            avisosBDD.addAll(itemsBDD);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return avisosBDD;
    }

    /**
     * Runs each time the screen is shown again, including after Back from the detail, so one
     * screen view is sent per visit; the detail reports the same screen name and title.
     */
    @Override
    public void onStart() {
        super.onStart();


        //going Google Analytics
        //**********************************************************************************************
        mGaTracker.set("&cd", getActivity().getString(R.string.opc_menu_avisos));
        //We're going to track just the value in the screen name field, other fields just dropped
        mGaTracker.send(MapBuilder.createAppView().build());
        //**********************************************************************************************


        getActivity().setTitle(getActivity().getString(R.string.opc_menu_avisos));
    }

    @Override
    public void onDestroy() {
        // onDestroy runs once per instance, not when only the view is torn down for the back
        // stack, so the realm stays open while the detail is shown.
        super.onDestroy();

        if (realm != null) {
            realm.close();
        }
    }

    //    ########################	Event Bus		################################
    public void onEventMainThread(UIThreadSendAvisoItemEvent event) {

        // Only title and body are passed; without the es_push flag the detail does not insert the
        // notice into Realm again.
        Fragment fragment = new PushAvisosDetailFragment();
        Bundle args = new Bundle();
        args.putString("titulo", event.getAvisoBDD().getTitulo());
        args.putString("cuerpo",event.getAvisoBDD().getCuerpo());


        fragment.setArguments(args);
        FragmentManager fragmentManager;
        FragmentTransaction ft;
        fragmentManager = getFragmentManager();
        ft = fragmentManager.beginTransaction();
        // The back stack entry lets Back bring this list back with a rebuilt view.
        ft.addToBackStack(null);
        ft.replace(R.id.content_frame, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.commit();
        MainActivity.setAcualFragment(0);
    }
}
