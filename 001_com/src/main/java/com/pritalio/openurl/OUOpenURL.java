/*
 * Keeps a static table of URLs keyed by Type, filled from a server list. init empties the table
 * and starts an asynchronous fetch whose done callback stores each entry. getUrl reads the table
 * and turns a missing entry into "", so it returns "" before the fetch completes or after it
 * fails.
 */
package com.pritalio.openurl;

import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.openurl.api.APIGetAllOpenURL;
import com.pritalio.tools.PritalioLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OUOpenURL
{

	public static enum Type
	{
		funs,
		bahamut,
		pritalio,
		service;
		
		public static Type getType(int typeIndex)
		{
			Type type;
			switch (typeIndex)
			{
			case 1:
				type = funs;
				break;
			case 2:
				type = bahamut;
				break;
			case 3:
				type = pritalio;
				break;
			case 4:
				type = service;
				break;
			// Any index outside 1–4 is stored under pritalio, so such an entry replaces the pritalio
			// URL if it comes later in the array.
			default:
				type = Type.pritalio;
				break;
			}
			return type;
		}
	}

	private static Map<Type,String> urlMap = new HashMap<Type,String>();
	
	public static void init(){
		urlMap.clear();
		
		APIGetAllOpenURL api = new APIGetAllOpenURL();
		api.asyncExecute(new RestGetJson.Listener()
		{
			
			@Override
			public void done(JSONObject result)
			{
				try
				{
					JSONArray jsonAry = result.getJSONArray("data");
					for(int ii=0;ii<jsonAry.length();ii++){
						JSONObject json = jsonAry.getJSONObject(ii);
						// Entries with no type are skipped, a missing url is stored as "", and a
						// later entry of a type overwrites an earlier one.
						int typeIndex = json.optInt("type", -1);
						if(typeIndex!=-1){
							Type type = Type.getType(typeIndex);
							urlMap.put(type, json.optString("url",""));
						}
					}
				}
				catch (JSONException e)
				{
					PritalioLogUtil.logE(e);
				}
			}
		});
	}

	public static String getUrl(Type type)
	{
		String url = urlMap.get(type);
		if(url==null)url="";
		return url;
	}

}
