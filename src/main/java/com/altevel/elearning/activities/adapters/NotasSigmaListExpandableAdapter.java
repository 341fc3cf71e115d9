/*
 * Feeds an expandable list of academic records. Each group shows a record's study, plan and
 * total/passed credits, and its children are that record's grades. groups and children are
 * parallel lists, with children.get(i) holding the grades of groups.get(i), which addItem keeps
 * aligned as grades arrive one at a time. The two sort methods reorder each group's grades in
 * place and refresh the list.
 */
package com.altevel.elearning.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.Expediente;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class NotasSigmaListExpandableAdapter extends BaseExpandableListAdapter {

	private ArrayList<Expediente> groups;
	private ArrayList<ArrayList<Calificacion>> children;
	private Context context;
	DateFormat df;
	
	public ComparatorPorNovedadCalificacions compNovedadCal;
	public ComparatorPorNombreCalificacions compNombreCal;

	public NotasSigmaListExpandableAdapter(Context context, ArrayList<Expediente> groups, ArrayList<ArrayList<Calificacion>> children) {
		super();
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.df = android.text.format.DateFormat.getDateFormat(context);
	}

	/**
	 * Replaces both lists without calling notifyDataSetChanged, so the list view changes only
	 * after a later notification.
	 */
	public void removeAll() {
		this.groups = new ArrayList<Expediente>();
		this.children = new ArrayList<ArrayList<Calificacion>>();
	}

	/**
	 * Appends the grade to its group, adding the group first if it is new; contains and indexOf
	 * rely on Expediente equality. For example, a new group at index 1 while children holds one
	 * list adds a second list, then the grade goes into children.get(1). One list is added per
	 * call, so indexes match while both lists grow only through this method.
	 */
	public void addItem(Calificacion calificacion, Expediente group) {
		if (!groups.contains(group)) {
			groups.add(group);
		}
		int index = groups.indexOf(group);
		if (children.size() < index + 1) {
			children.add(new ArrayList<Calificacion>());
		}
		children.get(index).add(calificacion);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Calificacion calificacion = (Calificacion) getChild(groupPosition, childPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_nota_sigma, null);
		}
		// The row carries its grade in the tag, so a click can read it from the view.
		convertView.setTag(calificacion);
		
		//Icono de detalle
		convertView.findViewById(R.id.next_item).setVisibility(View.VISIBLE);
		
		//Titulo
		String titulo = calificacion.getAsignatura();
		
		//Subtitulo
		String subtitulo1 = context.getString(R.string.convocatoria)+ ": " + calificacion.getConvocatoria();
		
		((TextView) convertView.findViewById(R.id.titulo)).setText(titulo);
		((TextView) convertView.findViewById(R.id.subtitulo)).setText(subtitulo1);
		
		// Provisional grades get their own background and no date line. Final ones reset the
		// background to white and show the grading date, formatted with the datePattern string
		// resource.
		if (calificacion.isProvisional()){
			//Fondo para provisionales
			convertView.setBackgroundResource(R.drawable.background_grade_temporal_selector);
			//Vacio para segundo subtitulo
			convertView.findViewById(R.id.subtitulo2).setVisibility(TextView.GONE);
		}
		else{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.White));
			//Segundo subtitulo- fecha
			convertView.findViewById(R.id.subtitulo2).setVisibility(TextView.VISIBLE); // la fila reutilizada pudo ocultarlo
	
			String subtitulo2 = context.getString(R.string.f_calificacion) + ": "
					+ android.text.format.DateFormat.format(context.getString(R.string.datePattern),
							calificacion.getTime());
			((TextView) convertView.findViewById(R.id.subtitulo2)).setText(subtitulo2);
		}
		
		//Nota
		TextView nota = (TextView) convertView.findViewById(R.id.nota);
		nota.setText(calificacion.getCodCalificacion());
		// Green when passed. Otherwise it is red if the exam was taken and grey if not; in the
		// grey case the code becomes '*' when the hideCodigoCalificacionSinExamen string resource
		// equals "true".
		if (!calificacion.isSuperada()){
			if (calificacion.isPresentaExamen()){
				nota.setBackgroundResource(R.drawable.circle_red_big);
				nota.setTextColor(context.getResources().getColor(R.color.color_nota_ko));

			}
			else{
				nota.setBackgroundResource(R.drawable.circle_grey_big);
				nota.setTextColor(context.getResources().getColor(R.color.color_nota_np));

				if (context.getString(R.string.hideCodigoCalificacionSinExamen).equals("true")){
					nota.setText("*");
				}
			}
		}
		else{
			nota.setBackgroundResource(R.drawable.circle_green_big);
			nota.setTextColor(context.getResources().getColor(R.color.color_nota_ok));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty children list yields 0 for any group.
		return children.size() > 0 ? children.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		Expediente group = (Expediente) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_group, null);
		}
		
		((TextView) convertView.findViewById(R.id.estudio)).setText(group.getEstudioDescripcion());
		((TextView) convertView.findViewById(R.id.plan)).setText(group.getPlanDescripcion());

		// Labels and numbers are joined in matching order: 240 total and 180 passed give "<total
		// label>/<passed label>: 240/180".
		String creditos = context.getString(R.string.creditosTotalesPlan) + "/"
				+ context.getString(R.string.creditosSuperados) + ": "
				+ String.valueOf(group.getCreditosTotalesPlan())+"/"
				+ String.valueOf(group.getCreditosSuperados());
				
		((TextView) convertView.findViewById(R.id.credTotales)).setText(creditos);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void ordenarPorNovedad() {
        // Walks the child lists alongside the group count, sorting at most groups.size() lists in
        // place by novelty and notifying after each.
        Iterator<ArrayList<Calificacion>> e = children.iterator();
		for (int i=0; i<groups.size(); i++){
			if (e.hasNext()){
				ArrayList<Calificacion> tmp = e.next();
				Collections.sort(tmp, new ComparatorPorNovedadCalificacions());
				notifyDataSetChanged();
			}
		}
	}

	public void ordenarPorNombre() {
        // Same walk as ordenarPorNovedad, but each group's grades are ordered with the name
        // comparator.
        Iterator<ArrayList<Calificacion>> e = children.iterator();
		for (int i=0; i<groups.size(); i++){
			if (e.hasNext()){
				ArrayList<Calificacion> tmp = e.next();
				Collections.sort(tmp, new ComparatorPorNombreCalificacions());
				notifyDataSetChanged();
			}
		}
	}
}
