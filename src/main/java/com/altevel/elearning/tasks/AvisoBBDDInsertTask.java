/*
 * Saves one AvisoBDD notice into the academic.realm database on a background thread, then shows a
 * short saved toast on the main thread if the write succeeded.
 */
package com.altevel.elearning.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.altevel.elearning.bddrealm.AvisoBDD;
import com.altevel.elearning.helpers.RealmHelper;
import com.altevel.mobile.target.dev.R;

import io.realm.Realm;

public class AvisoBBDDInsertTask extends AsyncTask<Void, Void, Boolean> {

	private final Context context;
	private final RealmHelper realmHelper;
	private final AvisoBDD avisoBDD;
	private Realm realm;

	public AvisoBBDDInsertTask(AvisoBDD avisoBDD, Context context) {
		this.avisoBDD = avisoBDD;
		this.context = context;
		this.realmHelper = new RealmHelper();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// copyToRealmOrUpdate inside the transaction replaces any stored object with the same
		// primary key. On any failure the open transaction is cancelled and null is returned. The
		// finally block closes the realm on both paths.
		try {
			realm = realmHelper.getInstance(this.context, "academic.realm");
			realm.beginTransaction();
			realm.copyToRealmOrUpdate(avisoBDD);
			realm.commitTransaction();
			Log.d("", "path: "+realm.getPath());
			return true;
		} catch (Exception e) {
			if (realm != null)
				realm.cancelTransaction();
			e.printStackTrace();
			return null;
		} finally {
			if (realm != null)
				realm.close();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// Only a non-null result, from a committed write, shows the toast.
		if (result != null) {
			Toast.makeText(this.context, this.context.getResources().getString(R.string.avisoGuardado), Toast.LENGTH_SHORT).show();
		}
	}
}
