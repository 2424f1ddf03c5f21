/*
 * Sends one blocking, form-encoded POST with HttpURLConnection and returns the reply body as a
 * string. Any failure gives an empty string instead.
 */
package com.pritalio.ApiUtil.http;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtilNew {

	private static Context context;

	/**
	 * params must be non-null. The connection is disconnected in finally on every path, whether
	 * the call succeeds or fails.
	 */
	public static String executePostRequest(String URI, List<NameValuePair> params) {
		
		HttpURLConnection conn = null;
		try {
			URL url = new URL(URI);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			
			// An empty list writes no request body at all.
			if ( params.size()>0 ) {
				StringBuilder paramsStrBuild = new StringBuilder();
				for ( int ii=0 ; ii<params.size() ; ii++ ) {
					NameValuePair pair = params.get(ii);
					// Name and value are each URL-encoded as UTF-8 and joined as name=value pairs,
					// so [(uid, 7), (title, a b)] gives uid=7&title=a+b.
					paramsStrBuild.append(URLEncoder.encode(pair.getName(), "UTF-8"));
					paramsStrBuild.append("=");
					paramsStrBuild.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					// Leaves out the & after the last pair so the string has no trailing
					// separator.
					if ( ii != params.size()-1 ) {
						paramsStrBuild.append("&");
					}
				}
				String paramsStr = paramsStrBuild.toString();
	
				OutputStream os = conn.getOutputStream();
				os.write(paramsStr.getBytes());
				os.flush();
			}

			// Any status other than 200 throws, and the RuntimeException handler below catches it,
			// so a non-200 reply also returns an empty string.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("Failed : HTTP error code : "
						+ conn.getResponseCode());
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(
				(conn.getInputStream())));

			String output;
			StringBuilder outputBuild = new StringBuilder();
			System.out.println("Output from Server .... \n");
			// readLine drops line breaks, so a multi-line body comes back joined into one line.
			while ((output = br.readLine()) != null) {
				outputBuild.append(output);
			}

			return outputBuild.toString();
			
		} catch (MalformedURLException e) {
			Log.e("pritalio", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("pritalio", e.getMessage(), e);
		} catch (RuntimeException e) {
			Log.e("pritalio", e.getMessage(), e);
		} catch (Throwable t) {
			Log.e("pritalio", t.getMessage(), t);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		// Reached only after one of the handlers above has run; Rest.execute treats this empty
		// string as a failed call and then tries sparedUrl.
		return "";
	}
	

	public static void setContext(Context context) {
		HttpUtilNew.context = context;
	}

}
