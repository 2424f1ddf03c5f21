/*
 * Runs Rest.execute on AsyncTask's background thread. It then calls notifyListener in
 * onPostExecute, which AsyncTask runs on the main thread, so listeners get the parsed result
 * there.
 */
package com.pritalio.ApiUtil.http;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class RestAsyncTask<T> extends AsyncTask<Rest<T>, Rest<T>, Rest<T>> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Rest<T> doInBackground(Rest<T>... params) {
		Rest<T> rtn = params[0];
		rtn.execute();
		return rtn;
	}

	@Override
	protected void onPostExecute(Rest<T> result) {
		super.onPostExecute(result);
		result.notifyListener();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(Rest<T> result) {
		super.onCancelled(result);
	}

}
