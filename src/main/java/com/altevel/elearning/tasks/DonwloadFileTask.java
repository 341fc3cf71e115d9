package com.altevel.elearning.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.altevel.elearning.Application;
import com.altevel.elearning.activities.MainActivity;
import com.altevel.mobile.target.dev.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Downloads URL into pathToSave while showing a progress dialog and holding a partial wake lock. A
 * null result means success or nothing to download. Any other result is an error text, and the
 * activity then gets a null path.
 */
public class DonwloadFileTask extends AsyncTask<Void, Integer, String> {

	private MainActivity activity;
	private PowerManager.WakeLock mWakeLock;
	private ProgressDialog mProgressDialog;
	private String pathToSave; 
	private String URL; 
	private Date fileDate;

	public DonwloadFileTask(MainActivity app, String URLtoDownload, String pathToWriteTheFile, Date fileDate) {
		activity = app;
		URL = URLtoDownload;
		this.pathToSave = pathToWriteTheFile;
		this.fileDate = fileDate;
	}

	/**
	 * Rebinds to a recreated activity. The dialog is rebuilt because deattach drops it.
	 */
	public void attach(MainActivity app) {
		this.activity = app;
		showDialog();
	}

	/**
	 * Call before the activity goes away so the dialog is not leaked and the old activity is not
	 * referenced.
	 */
	public void deattach() {
		//si hay un diálogo, lo destruimos
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;

		//borramos la referencia a la activity
		this.activity = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// take CPU lock to prevent CPU from going off if the user 
		// presses the power button during download
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();

		showDialog();
	}

	/**
	 * Builds the dialog only if none exists, so repeated attach calls don't stack dialogs.
	 * Cancelling it cancels the task with interruption.
	 */
	private void showDialog() {
		if (activity != null && mProgressDialog == null) {
			String title = "Downloading";
			String message = activity.getString(R.string.conectando_servidor_espere);
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					DonwloadFileTask.this.cancel(true);
				}
			});
			mProgressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// if we get here, length is known, now set indeterminate to false
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected String doInBackground(Void... params) {
		File file = new File(pathToSave);

		// An existing file is downloaded again only if it is older than fileDate and could be
		// deleted. If the delete fails, or the file is as new or newer, it is kept and reported as
		// success.
		boolean hacerDescarga = false;
		if (file.exists()) {
			//comparamos la fecha
			Date lastModDate = new Date(file.lastModified());
			if (lastModDate.before(fileDate)) {
				//si el fichero actual es anterior al que hay que descargar, borramos el actual y lo volvemos a descargar
				hacerDescarga = file.delete();
			}
		}
		else {
			hacerDescarga = true;
		}

		if (hacerDescarga) {

			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {

				boolean dejarTraza = Application.getContext().getResources().getBoolean(R.bool.dejarTraza);
				if (dejarTraza) {
					System.out.println(URL);
				}
				URL url = new URL(URL);

				// For https, server certificates are checked against the bundled BKS store
				// R.raw.mystore instead of the system default. Plain http uses a default
				// connection.
				if (url.getProtocol().trim().equals("https")) {
					//abrimos el bks con el certificado a confiar
					KeyStore trusted=KeyStore.getInstance("BKS");
					InputStream in=Application.getContext().getResources().openRawResource(R.raw.mystore);
					try{
						trusted.load(in, "".toCharArray());
					}
					finally {
						in.close();
					}
					//obtenemos el TrustManagerFactory
					String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
					tmf.init(trusted);
					//Creamos contexto ssl con un sslsocketfactory que confie en ese certificado
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, tmf.getTrustManagers(), null);
					//obtenemos la conexion
					connection = (HttpsURLConnection)url.openConnection();
					((HttpsURLConnection)connection).setSSLSocketFactory(context.getSocketFactory());
				}
				else {
					connection = (HttpURLConnection)url.openConnection();
				}

				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				output = new FileOutputStream(pathToSave);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling with back button
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// no se deja un fichero a medias, que la próxima vez pasaría por descargado
				file.delete();
				return e.toString();
			} finally {
				// Close errors are ignored so that disconnect() below still runs.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();

			}
			return null;
		}

		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		// release the CPU lock taken in onPreExecute
		if (mWakeLock != null) {
			mWakeLock.release();
		}

		if (mProgressDialog != null)
			mProgressDialog.dismiss();

		if (result != null) {
			Toast.makeText(activity, "Download error: " + result, Toast.LENGTH_LONG).show();
			this.activity.recibirRespuestaDescarga(null);
		}
		else {
			this.activity.recibirRespuestaDescarga(pathToSave);
		}
	}

	@Override
	protected void onCancelled() {
		// Deletes whatever is at pathToSave, including a partial download. If cancelled before
		// writing started, this also removes a file kept from an earlier download.
		File file = new File(pathToSave);
		file.delete();

		// release the CPU lock taken in onPreExecute
		if (mWakeLock != null) {
			mWakeLock.release();
		}

		super.onCancelled();
	}

}
