/*
 * Runs an HttpFileUpload's execute on AsyncTask's background thread. It then calls that upload's
 * notifyListener in onPostExecute, which AsyncTask runs on the main thread, so listeners get the
 * result there.
 */
package com.pritalio.ApiUtil.http;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class HttpFileUploadAsyncTask extends
		AsyncTask<HttpFileUpload, HttpFileUpload, HttpFileUpload> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected HttpFileUpload doInBackground(HttpFileUpload... params) {
		// Only the first argument is used; asyncExecute passes exactly one.
		HttpFileUpload rtn = params[0];
		rtn.execute();
		return rtn;
	}

	@Override
	protected void onPostExecute(HttpFileUpload result) {
		super.onPostExecute(result);
		result.notifyListener();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(HttpFileUpload result) {
		super.onCancelled(result);
	}

}
