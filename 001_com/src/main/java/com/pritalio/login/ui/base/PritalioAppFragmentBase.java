/*
 * Fragment base that keeps every RestGetJson and HttpFileUpload handed to addRestToMng or
 * addUploaderToMng, so their listeners can later be set to null in bulk. onPause performs that
 * bulk detach and clears ButtonUtil's click record, so tracked objects hold no listener once the
 * fragment pauses. It also offers a screen-height scale factor, toasts looked up by string
 * resource name, and an untyped result slot.
 */
package com.pritalio.login.ui.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.HttpFileUpload;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.login.AccountActivity;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ButtonUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PritalioAppFragmentBase extends Fragment {
	
	private List<RestGetJson> restList					= new ArrayList<RestGetJson>();
	private List<HttpFileUpload> uploaderList			= new ArrayList<HttpFileUpload>();
	/**
	 * Static, so one reference is shared by all instances.
	 */
	public static AccountActivity accountActivity;
	private Object result;

	public void addRestToMng(RestGetJson rest) {
		restList.add(rest);
	}
	
	public void addUploaderToMng(HttpFileUpload uploader) {
		uploaderList.add(uploader);
	}
	
	public List<RestGetJson> getRestList() {
		return restList;
	}
	
	public void clearAllListeners() {
		for (int ii = 0; ii < restList.size(); ii++) {
			restList.get(ii).setListener(null);
		}
		for (int ii = 0; ii < uploaderList.size(); ii++) {
			uploaderList.get(ii).setListener(null);
		}
	}
	
	/**
	 * Matches the excluded API by simple class name, so every tracked RestGetJson of that class
	 * keeps its listener; uploaders are all cleared regardless.
	 */
	public void clearAllListeners(String excludeApiName) {
		for (int ii = 0; ii < restList.size(); ii++) {
			if(!restList.get(ii).getClass().getSimpleName().equals(excludeApiName)){
				Log.i("PritalioAppFragmentBase", "clear APIs: " + restList.get(ii).getClass().getSimpleName());
				restList.get(ii).setListener(null);
			}
			
		}
		for (int ii = 0; ii < uploaderList.size(); ii++) {
			uploaderList.get(ii).setListener(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		clearAllListeners();
		ButtonUtil.clearClickRecord();
	}
	
	/**
	 * Scales by pixel height against 1920 in portrait or 1080 in landscape, using float division;
	 * a 2560-pixel portrait height gives 1.333.
	 */
	public static float getResizeScale(Activity activity) {

		ScreenUtil screen = ScreenUtil.getInstance(activity);
		boolean isPortrait = screen.isPortrait(activity);
		float width = screen.getPxWidth();
		float height = screen.getPxHeight();
		
		PritalioLogUtil.logD("screen : width = " + width + " height = " + height);
		float scale; // 縮放比例
		
		if(isPortrait) {
			scale = height/1920;
		}else {
			scale = height/1080;
		}
		return scale;
	}
	
	public void toast(String key) {
		int msgId = ResourceUtil.findStringIdByName(key);
		Toast.makeText(this.getActivity(), msgId, Toast.LENGTH_SHORT).show();
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
