package com.altevel.elearning.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevel.elearning.bddrealm.AvisoBDD;
import com.altevel.elearning.eventos.UIThreadSendAvisoItemEvent;
import com.altevel.mobile.target.dev.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one title row per notice. The adapter itself is the click listener of every row.
 */
public class AvisosListAdapter extends RecyclerView.Adapter<AvisosListAdapter.AvisoItemViewHolder>
        implements View.OnClickListener {

    private List<AvisoBDD> items = new ArrayList<>();

    private AvisoBDD avisoBDD;
    private int position;

    /**
     * Crea el adaptador con la lista de avisos a mostrar
     */
    public AvisosListAdapter(ArrayList<AvisoBDD> items) {
        this.items = items;
    }

    @Override
    public AvisoItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The view is inflated with the parent but not attached to it, because RecyclerView adds
        // the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.row_avisos, viewGroup, false);
        AvisoItemViewHolder pvh = new AvisoItemViewHolder(v);

        //Asociamos listeners
        v.setOnClickListener(this);

        return pvh;
    }

    /**
     * Rellena cada una de las propiedades del item identificado por la posición y lo asociamos al
     * ItemHolder
     */
    @Override
    public void onBindViewHolder(AvisoItemViewHolder avisoItemViewHolder, int i) {
        //Almacenamos el item de la posición
        this.avisoBDD = items.get(i);

        avisoItemViewHolder.title.setText(avisoBDD.getTitulo());
        // The click handler reads the notice back from this tag. A recycled row therefore reports
        // the item bound to it most recently, not the one it was created for.
        avisoItemViewHolder.itemView.setTag(avisoBDD);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Posts the tapped notice on the default EventBus. The cast requires every row's tag to be an
     * AvisoBDD.
     */
    @Override
    public void onClick(View v) {

        //Publicamos el aviso pulsado mediante un evento
        EventBus.getDefault().post(new UIThreadSendAvisoItemEvent((AvisoBDD) v.getTag()));

    }

    /**
     * ViewHolder para identificar los campos que compondran una de las entradas del Recycler
     */
    public static class AvisoItemViewHolder extends RecyclerView.ViewHolder {

        //Campos respectivos de item
        TextView title;

        AvisoItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.titulo_aviso_row);
        }
    }
}
