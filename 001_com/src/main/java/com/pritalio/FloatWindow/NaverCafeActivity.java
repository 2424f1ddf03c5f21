/*
 * Transparent host activity for the Naver Cafe Glink SDK. onCreate only sets an empty transparent
 * layout; each onResume initializes Glink with the configured client id, secret and cafe id, opens
 * the cafe home and registers a stop listener that finishes this activity, so leaving the SDK also
 * closes the host.
 */
package com.pritalio.FloatWindow;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.pritalio.tools.ResConfigInfo;
import com.naver.glink.android.sdk.Glink;

public class NaverCafeActivity extends Activity {
	/**
	 * Kept so the stop listener's callback can finish this activity.
	 */
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		RelativeLayout containerRelative = new RelativeLayout(this);
		containerRelative.setBackgroundColor(Color.parseColor("#00000000"));
		setContentView(containerRelative);
	}

	protected void onResume(){
		// Runs on every resume, so Glink is initialized and the home screen reopened each time the
		// activity returns to the foreground.
		super.onResume();
		ResConfigInfo conf = ResConfigInfo.getInstance();
		String id = conf.getNaverClientId();
		String secret = conf.getNaverClientSecret();
		int cafeId = conf.getNaverCafeId();
		Glink.init(this, id, secret, cafeId);
		
		Glink.startHome(this);
		Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener() {
			  public void onSdkStarted() {
			  }
			});
		
		Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {
			  public void onSdkStopped() {
			   activity.finish();
			  }
			});
		
		// The Glink widget stays hidden after the SDK unloads.
		Glink.showWidgetWhenUnloadSdk(this, false);
		
	}
}
