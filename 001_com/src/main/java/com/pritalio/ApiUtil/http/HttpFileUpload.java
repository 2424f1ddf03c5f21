/*
 * Sends form fields and an optional local file as one multipart POST, and turns the server reply
 * into a JSONObject. Callers set url, params and, if wanted, file and listener. They then call
 * execute on the current thread, or asyncExecute, which runs execute in the background and calls
 * notifyListener afterwards. The result field is the only state handed from execute to
 * notifyListener. It holds an empty object when the request or the parsing fails.
 */
package com.pritalio.ApiUtil.http;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFileUpload {

	private String url;

	private String sparedUrl;

	/**
	 * Must be set, possibly empty, before execute reads its size; each pair becomes one form part,
	 * in list order.
	 */
	private List<NameValuePair> params;

	private Listener listener;

	/**
	 * Written by execute and read by getResult and notifyListener; null until execute has run.
	 */
	private JSONObject result;

	/**
	 * Local path of the file to attach; null or empty sends the form fields only.
	 */
	private String file;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSparedUrl() {
		return sparedUrl;
	}

	public void setSparedUrl(String sparedUrl) {
		this.sparedUrl = sparedUrl;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
	
	public JSONObject getResult() {
		return result;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {

		void done(JSONObject result);

	}

	public void execute() {
		Log.d("pritalio", "HttpFileUpload.execute()");

		String data = null;
		byte[] bytes = null;

		try {
			if (file != null && file.length() > 0) {
				File f = new File(file);
				FileInputStream fis = new FileInputStream(f);
				long length = f.length();
				
				Log.d("pritalio", "HttpFileUpload.execute(), file.length = " + length);
				
				// The buffer is sized from File.length, so the whole file is held in memory at
				// once.
				bytes = new byte[(int)length];
				
				int offset = 0;
				int numRead = 0;
				// read may return fewer bytes than asked, so the loop keeps reading at offset
				// until the buffer is full or the stream ends with -1. A 10000-byte file read as
				// 4096, 4096 and 1808 bytes moves offset to 4096, 8192 and then 10000, where the
				// loop stops.
				while (offset < bytes.length
			           && (numRead=fis.read(bytes, offset, bytes.length-offset)) >= 0) {
			        offset += numRead;
			    }
				fis.close();
			}
			
			HttpClient client = new HttpClient(url);
			client.connectForMultipart();
			
			for ( int ii=0 ; ii<params.size() ; ii++ ){
				NameValuePair param = params.get(ii);
				client.addFormPart(param.getName(), param.getValue());
			}
			
			// This is the same test as above, so bytes is filled here; the part is always named
			// file with filename logo.jpg, whatever the local file is called.
			if (file != null && file.length() > 0) {
				client.addFilePart("file", "logo.jpg", bytes);
			}

			client.finishMultipart();
			data = client.getResponse();
		} catch (Exception e) {
			// A failure in the file read or in the request leaves data null, which the code below
			// turns into an empty result.
			Log.e("pritalio", e.getMessage(), e);
		}
		if (data == null) {
			result = new JSONObject();
		} else {
			try {
				Log.d("pritalio", "HttpFileUpload.execute(), result = " + data);
				result = new JSONObject(data);
			} catch (JSONException e) {
				Log.e("pritalio", e.getMessage(), e);
				result = new JSONObject();
			}
		}
	}

	/**
	 * Returns at once; the listener is called later from HttpFileUploadAsyncTask.onPostExecute.
	 */
	public void asyncExecute() {
		new HttpFileUploadAsyncTask().execute(this);
	}

	public void notifyListener() {
		if (listener != null) {
			listener.done(result);
		}
	}

}
