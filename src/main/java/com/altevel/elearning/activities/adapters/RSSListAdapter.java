/*
 * Binds RSS items to RecyclerView rows showing a title, a description and a grey image background.
 * The adapter is also the click listener for every row it creates. A click posts a
 * UIThreadSendRssItemEvent on the default EventBus carrying the clicked row's item.
 */
package com.altevel.elearning.activities.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevel.elearning.eventos.rss.UIThreadSendRssItemEvent;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.rss.RSSItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RSSListAdapter extends RecyclerView.Adapter<RSSListAdapter.RssItemViewHolder> implements View.OnClickListener {

    /**
     * Looks up the title, description and image views once per row, so binding does not search the
     * hierarchy again.
     */
    public static class RssItemViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView description;
        ImageView image;

        RssItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.titulo);
            description = (TextView) itemView.findViewById(R.id.descripcion);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    private int position;
    private RSSItem rssItem;
    private List<RSSItem> items = new ArrayList<RSSItem>();

    public RSSListAdapter(List<RSSItem> items){
        this.items = items;
    }

    @Override
    public RssItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated against the parent without attaching, since RecyclerView attaches rows itself.
        // This one adapter instance listens to all rows.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_rss, viewGroup, false);
        RssItemViewHolder pvh = new RssItemViewHolder(v);
        v.setOnClickListener(this);
        position=viewType;
        return pvh;

    }

    @Override
    public void onBindViewHolder(RssItemViewHolder rssItemViewHolder, int position) {
        // rssItem holds the last item bound, not necessarily the one that is clicked.
        rssItem = items.get(position);
        rssItemViewHolder.title.setText(  rssItem.getTitle()  );
        rssItemViewHolder.description.setText(rssItem.getDescription());
        rssItemViewHolder.image.setBackgroundColor(Color.GRAY);
        //Guardamos en la fila su elemento para el click
        rssItemViewHolder.itemView.setTag(rssItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder identifies the item; the last bound item is used only
        // when the tag is not an RSSItem.
        Object clicked = v.getTag();
        EventBus.getDefault().post(new UIThreadSendRssItemEvent(clicked instanceof RSSItem ? (RSSItem) clicked : rssItem));
    }
}
