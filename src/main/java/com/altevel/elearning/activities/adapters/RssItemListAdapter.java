/*
 * Shows feed entries of the Item entity in a list. Title and description are rendered from HTML,
 * an optional bitmap is shown or hidden, and each row's tag holds its item.
 */
package com.altevel.elearning.activities.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevel.elearning.entity.Item;
import com.altevel.mobile.target.dev.R;

import java.util.List;

public class RssItemListAdapter extends ArrayAdapter<Item>{

	FragmentActivity fragment;
    List<Item> items;
    /**
     * Row layout for new rows; only the three-argument constructor sets it, together with the
     * activity and the list.
     */
    int resource;
    
	public RssItemListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	public RssItemListAdapter(FragmentActivity context, int resource, List<Item> items) {
		super(context, resource, items);
		this.fragment = context;
		this.items = items;
		this.resource = resource;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	LinearLayout v = (LinearLayout)convertView;
    	// A row passed back for reuse is kept. Only a null convertView is inflated, from the
    	// constructor's resource, without a parent.
    	if(v == null){
    		LayoutInflater vi = LayoutInflater.from(getContext());
            v = (LinearLayout)vi.inflate(resource, null);
    	}
    	
		Item elem = items.get(position);

		// The description drops everything up to and including the first newline; with no newline,
		// indexOf gives -1 and the whole text is kept. Tabs, newlines and "&#160;" are then
		// removed before the HTML is parsed. For example, "Head\n\tBody&#160;text" becomes
		// "Bodytext".
		if(elem!=null){
    		//Titulo
    		((TextView)v.findViewById(R.id.titulo)).setText(Html.fromHtml(elem.getTittle()));
    		//Descripcion
    		String textDescription = elem.getDescription().substring(elem.getDescription().indexOf("\n")+1).
    						replaceAll("\\t", "").replaceAll("\\n","").replaceAll("&#160;","").trim();
    		((TextView)v.findViewById(R.id.descripcion)).setText(Html.fromHtml(textDescription));
    		
    		//Imagen
    		if( elem.getImage()!=null ){
                // Visibility is set in both branches because a recycled row may still show the
                // previous item's bitmap.
                v.findViewById(R.id.image).setVisibility(ImageView.VISIBLE);
    			((ImageView)v.findViewById(R.id.image)).setImageBitmap( elem.getImage());
    		}
    		else
                v.findViewById(R.id.image).setVisibility(ImageView.GONE);

    		// The tag carries the whole item, so a click handler can read it back from the row
    		// view.
    		v.setTag(elem);
		}
		return v;
    }    
}
