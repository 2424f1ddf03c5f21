/*
 * A Rest whose parser turns the reply text into a JSONObject, so its listeners get a non-null
 * object even when the request or the parsing fails.
 */
package com.pritalio.ApiUtil.http;

import android.util.Log;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.StringParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RestGetJson extends Rest<JSONObject> {

	public RestGetJson() {
		super();
		this.setParser(new StringParser<JSONObject>() {

			@Override
			public JSONObject parse(String response) {

				// 一个小小的外挂, 把([])里面的json 取出来
				if (response != null && response.indexOf("([") != -1 && response.indexOf("])") > response.indexOf("([")) {
					// For example, "cb([{"a":1}])" leaves {"a":1}, the text between "([" and the
					// first "])". Without a "])" after the "([" the reply is parsed as it is.
					int start = response.indexOf("([") + 2;
					int end = response.indexOf("])");
					response = response.substring(start, end);
					Log.i("RestGetJson", " The Json in ([ ]) : " + response);
				}
				
				JSONObject result = null;
				try {
					// A null or blank reply, which is what a failed request yields, becomes an
					// object whose only key is message, holding the notify_internet_time_out
					// string resource.
					if (response != null && response.trim().length() > 0) {
						PritalioLogUtil.logD("RestGetJson: str is NOT null: " + response);
						// A top-level array is wrapped under the key jsonarray, so [1,2] becomes
						// {"jsonarray":[1,2]}.
						if(response.startsWith("[")){
							response = "{\"jsonarray\":"+response+"}";
						}
						result = new JSONObject(response);
					} else {
						PritalioLogUtil.logD("RestGetJson: str is null");
						result = new JSONObject();
						result.put("message", ResourceUtil.findStringByName("notify_internet_time_out"));
					}
				} catch (JSONException e) {
					Log.e("pritalio", e.getMessage(), e);
					result = new JSONObject();
				} catch (Throwable t) {
					Log.e("pritalio", t.getMessage(), t);
					result = new JSONObject();
				}
				return result;
			}

		});
	}

	/**
	 * Fixes the listener's type to JSONObject, so callers need no generic parameter.
	 */
	public interface Listener extends Rest.Listener<JSONObject> {
	}

	/**
	 * Sets the listener and starts the background run in one call.
	 */
	public void asyncExecute(Listener listener) {
		this.setListener(listener);
		this.asyncExecute();
	}
}
