/*
 * Renders rows from generic maps, with the caller choosing by key which entries fill the title,
 * the subtitle and the row tag. The setNombreParametro setters must be called before rows are
 * drawn. A null or blank title or subtitle key hides that text view, and a null or blank tag key
 * leaves the row's tag untouched. Title and subtitle values are cast to String, so those keys must
 * map to String values or null.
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

import java.util.List;
import java.util.Map;

public class SimpleListAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Backing list, shared with the superclass; getView reads it by position.
     */
    private List<Map<String, Object>> courses = null;
    int resource;
    /**
     * Map keys for the tag, title and subtitle; null or whitespace-only means the field is not
     * used.
     */
    String parametroTag;
    String parametroTitulo;
    String parametroSubTitulo;

    public SimpleListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public void setNombreParametroTag(String nombre) {
        this.parametroTag = nombre;
    }

    public void setNombreParametroTitulo(String nombre) {
        this.parametroTitulo = nombre;
    }

    public void setNombreParametroSubtitulo(String nombre) {
        this.parametroSubTitulo = nombre;
    }

    public SimpleListAdapter(FragmentActivity context, int resource,
                             List<Map<String, Object>> courses) {
        super(context, resource, courses);
        this.courses = courses;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent and cast to LinearLayout, so the row layout's root must be a
        // LinearLayout; a recycled row is reused as it is.
        LinearLayout v = (LinearLayout) convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = (LinearLayout) vi.inflate(resource, null);
        }

        Map<String, Object> elem = courses.get(position);
        if (elem != null) {

            if (parametroTitulo != null && !parametroTitulo.trim().equals("")) {
                ((TextView) v.findViewById(R.id.titulo)).setText((String) elem.get(parametroTitulo));
            } else {
                v.findViewById(R.id.titulo).setVisibility(View.GONE);
            }

            if (parametroSubTitulo != null && !parametroSubTitulo.trim().equals("")) {
                ((TextView) v.findViewById(R.id.subtitulo)).setText((String) elem.get(parametroSubTitulo));
            } else {
                v.findViewById(R.id.subtitulo).setVisibility(View.GONE);
            }

            if (parametroTag != null && !parametroTag.trim().equals("")) {
                // The tag receives the raw map value of any type; e.g. with tag key "id" and the
                // row {id=7}, the row view's tag becomes 7.
                v.setTag(elem.get(parametroTag));
            }

        }
        return v;
    }

}
