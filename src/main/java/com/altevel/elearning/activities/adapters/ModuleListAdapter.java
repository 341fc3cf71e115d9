/*
 * Builds the rows of a module list, choosing the layout by module type. Resource, url and folder
 * modules get a row that lists their resources underneath; every other type gets a plain title
 * row, and both reuse row_module. File resources check the local download folder to decide whether
 * to show a download icon, and clicking one starts a download through the hosting MainActivity
 * with the stored token appended. Clicking a url resource opens it in a browser.
 */
package com.altevel.elearning.activities.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevel.elearning.Application;
import com.altevel.elearning.activities.MainActivity;
import com.altevel.elearning.util.Analytics;
import com.altevel.elearning.util.FileExtension;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.lms.LMSModule;
import com.altevel.restful.msg.lms.LMSResource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ModuleListAdapter extends ArrayAdapter<LMSModule> {

	private String token = "";
	private String section_id = "";
	
	private List<LMSModule> modules;

	public ModuleListAdapter(FragmentActivity context, int resource, List<LMSModule> modules) {
		super(context, resource, modules);
		this.modules = modules;
	}

	public ModuleListAdapter(MainActivity context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LMSModule module = modules.get(position);
		LinearLayout v = (LinearLayout) convertView;

		if (module != null) {
			String type = module.getType();
			// Type names are compared exactly, so any other value, including null, falls to the
			// plain title row.
			if ("resource".equals(type) || "url".equals(type) || "folder".equals(type)) {
				v = getContentView(module, convertView, parent);
			}
			else {
				v = getGenericView(module, convertView, parent);
			}
		}

		return v;

	}

	private LinearLayout getGenericView(LMSModule module, View convertView, ViewGroup parent) {

		LayoutInflater vi;
		LinearLayout v = (LinearLayout) convertView;

		vi = LayoutInflater.from(getContext());
		// A recycled row keeps its layout, so the element list is hidden on every call below;
		// otherwise it could still show the previous module's resources.
		if (v == null) {
			v = (LinearLayout) vi.inflate(R.layout.row_module, null);
		}

		//Escondemos la lista de elementos
		v.findViewById(R.id.elementList).setVisibility(LinearLayout.GONE);

		((TextView) v.findViewById(R.id.titulo)).setText(module.getName());

		return v;
	}

	private LinearLayout getContentView(LMSModule module, View convertView, ViewGroup parent) {

		LayoutInflater vi;
		LinearLayout v = (LinearLayout) convertView;

		vi = LayoutInflater.from(getContext());
		if (v == null) {
			v = (LinearLayout) vi.inflate(R.layout.row_module, null);
		}

		//Ocultamos la lista de elementos
		v.findViewById(R.id.elementList).setVisibility(LinearLayout.GONE);

		//Ponemos el titulo del módulo
		((TextView) v.findViewById(R.id.titulo)).setText(module.getName());

		//Poblamos la lista de elementos
		if ((module.getResources() != null) && (!module.getResources().isEmpty())) {
			//Mostramos la lista de elementos
			v.findViewById(R.id.elementList).setVisibility(LinearLayout.VISIBLE);
			List<LMSResource> contents = module.getResources();
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.elementList);
			// Clears rows added for the module this view showed before it was recycled, then adds
			// one row per resource in list order.
			layout.removeAllViews();

			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

			for (int x = 0; x < contents.size(); x++) {
				LMSResource content = contents.get(x);

				LinearLayout elem = (LinearLayout) vi.inflate(R.layout.row_module_content, null);
				String name = "";
				// Resources whose type is neither file nor url keep an empty name and image
				// resource 0.
				int imageResource = 0;

				//Es de tipo file
				if ("file".equals(content.getType())) {

					name = content.getName();

					//Imagen de descaga
					imageResource = R.drawable.ic_action_download;
					
					//Tipo de fichero
					int imageFileResource = FileExtension.getFileImage(content.getName());
					elem.findViewById(R.id.file).setVisibility(LinearLayout.VISIBLE);
					((ImageView)elem.findViewById(R.id.file)).setImageResource(imageFileResource);

					String detalles = "Kb";
					Long size = content.getSize();
					// Size is taken in bytes and shown in Kb, switching to Mb above 1024 Kb. For
					// example, 512000 bytes gives 500.0Kb, and 3145728 bytes gives 3072 Kb, so it
					// shows 3.0Mb. String.format uses the default locale, so the separator may be
					// a comma.
					float floatTamano = (float) size/1024;
					if(floatTamano>1024){
						floatTamano = floatTamano/1024;
						detalles = "Mb";
					}
					detalles = String.format("%.1f", floatTamano) + detalles;

					//Fecha de publicacion
					Date fecha = new Date();
					Long time = content.getDate();
					// The date is in seconds and is scaled to milliseconds. With no positive date,
					// fecha stays at the current time and no date is appended.
					if ((time != null) && (time > 0L)) {
						time = time * 1000;
						fecha = new Date(time);
						detalles = detalles + " " + sdf.format(fecha);
					}

					if (!detalles.equals("")){
						((TextView)elem.findViewById(R.id.details)).setText(detalles);
						elem.findViewById(R.id.details).setVisibility(TextView.VISIBLE);
					}
					else{
						elem.findViewById(R.id.details).setVisibility(TextView.GONE);
					}

					//Adjuntamos a la vista el objeto content y module_id
					HashMap<String,Object> tag = new HashMap<String, Object>();
					tag.put("content", content);
					tag.put("module_id", module.getId());
					// The click listener reads the resource and module id back from this tag
					// rather than capturing them.
					elem.setTag(tag);

					//Comroba si debe descargarse el fichero o no
					boolean download = downloadFile(content, fecha, module.getId());

					// downloadFile may delete an older local copy. When fecha was left at the
					// current time, an existing copy is treated as older and deleted.
					if (!download){
						//Ocultamos el icono de descarga
						elem.findViewById(R.id.image).setVisibility(LinearLayout.GONE);
					}

					elem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Analytics.sendAnalyticsEvent("Goals", "ResourceDownload");
							HashMap<String, Object> tag = (HashMap<String, Object>) v.getTag();
							LMSResource content = (LMSResource) tag.get("content");
							Integer id_module = (Integer) tag.get("module_id");

							String name = content.getName();
							String url = content.getUrl();

							//Obtenemos el token
							MSElearningSharedPreferences esp = new MSElearningSharedPreferences();
							token = esp.getToken();
							// The token is appended with '&', so the resource url must already
							// carry a query string.
							url = url + "&token=" + token;

							Date fecha = new Date();
							Long time = content.getDate();
							if ((time != null) && (time > 0L)) {
								time = time * 1000;
								fecha = new Date(time);
							}

							// The cast of getContext() below requires the adapter to have been
							// built with a MainActivity.
							String pathToDownload = Application.getContext().getExternalFilesDir("Download").toString();
							// The name is the module id, an underscore and the base file name:
							// module 12 with docs/notes.pdf gives 12_notes.pdf, the same name
							// downloadFile checks.
							String filename = id_module + "_" + new File(name).getName();
							pathToDownload += File.separator + filename;

							((MainActivity) getContext()).arrancarDescarga(url, pathToDownload, fecha);

						}
					});                    

				}
				//Es de tipo url
				else if ("url".equals(content.getType())) {
					
					name = content.getUrl();
					String url = content.getUrl();
					
					//Quitamos el tipo de fichero
					elem.findViewById(R.id.file).setVisibility(LinearLayout.GONE);
					
					//Icono de web
					imageResource = R.drawable.ic_action_web_site;
					
					//Arrancamos el browser
					elem.setTag(url);
					// The url is kept in the tag, read back on click and opened with an
					// ACTION_VIEW intent.
					elem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Analytics.sendAnalyticsEvent("Goals", "ResourceUrlVisit");
							String url = (String) v.getTag();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							getContext().startActivity(intent);
						}
					});

				}

				((TextView) elem.findViewById(R.id.text)).setText(name);
				((ImageView) elem.findViewById(R.id.image)).setImageResource(imageResource);
				layout.addView(elem);
			}
		}
		return v;
	}

	/**
	 * Decides whether a file resource still needs downloading, using the same path the click
	 * listener writes to. With no local file it returns true. A copy last modified before fecha is
	 * deleted and the delete's result is returned, so a failed delete yields false. A copy at
	 * least as new as fecha returns false.
	 */
	private static boolean downloadFile(LMSResource resource, Date fecha, int id_module){

		String pathToDownload = Application.getContext().getExternalFilesDir("Download").toString();
		String name = new File(resource.getName()).getName();
		String filename = id_module + "_" + name;
		pathToDownload += File.separator + filename;
		File file = new File(pathToDownload);
		boolean download;

		//El fichero ya existe. Lo borramos si la fecha es mas antigua
		if (file.exists()) {
			Date lastModDate = new Date(file.lastModified());
			//La del fichero es mas antigua, debemos actualizar. Lo borramos
			if (lastModDate.before(fecha)) {
				download = file.delete();
			}
			//Si no, no debemos
			else {
				download = false;
			}
		}
		//No existe
		else {
			download = true;
		}

		return download;
	}

}
