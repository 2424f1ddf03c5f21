/*
 * An activity that builds its whole layout in code. A vertical LinearLayout holds a fixed-height
 * top bar above a WebView that fills the rest. The bar has a title image centred between two
 * weighted spacers and a close button at the right. Every size is a pixel count on a 1080
 * reference, scaled by resizeRatio. For each link, the WebViewClient decides by mode whether the
 * page stays in the WebView or goes to an external viewer.
 */
package com.pritalio.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalio.tools.BitmapUtil;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ScreenUtil;

/**
 * Shows the page of the loadURL extra in a WebView under a title image (the drawable named by the
 * title extra, titleWidth wide on a 1080 reference). termsMode keeps every link in this page;
 * normalMode sends links marked redirect=open to the browser.
 */
public class PritaLioWebsit extends Activity {

	public static final int termsMode = 1;
	public static final int normalMode = 2;

	private WebView webView;
	private int mode;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String loadURL = intent.getStringExtra("loadURL");
		String title = intent.getStringExtra("title");
		int titleWidth = intent.getIntExtra("titleWidth", 219);
		// Without a mode extra the page runs in normalMode.
		mode = intent.getIntExtra("mode", normalMode);
		PritalioLogUtil.logD("PritaLioWebsit.loadURL=[" + loadURL + "] mode=" + mode);

		ScreenUtil screen = ScreenUtil.getInstance(this);
		// Scales by the screen width in portrait and the height in landscape. For a portrait
		// screen 540 px wide the ratio is 0.5. The bar is then 60 px high, and a 219-wide title
		// becomes (int) 109.5 = 109 px.
		double resizeRatio = screen.isPortrait(this) ? screen.getPxWidth() / 1080.0
				: screen.getPxHeight() / 1080.0;

		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);
		base.setBackgroundResource(BitmapUtil.createDrawable("v2_bg_transparent_black"));

		// top bar: title image and close
		LinearLayout topBar = new LinearLayout(this);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		int barHeight = (int) (120 * resizeRatio);
		base.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));

		// Equal-weight spacers on both sides centre the title in the space left of the square
		// close button.
		topBar.addView(new View(this), new LinearLayout.LayoutParams(0, barHeight, 1));
		ImageView titleIV = new ImageView(this);
		// Without a title extra the image view stays empty but still takes its scaled size.
		if (title != null) {
			titleIV.setImageResource(BitmapUtil.createDrawable(title));
		}
		topBar.addView(titleIV, new LinearLayout.LayoutParams((int) (titleWidth * resizeRatio), (int) (49 * resizeRatio)));
		topBar.addView(new View(this), new LinearLayout.LayoutParams(0, barHeight, 1));

		TextView closeBtn = new TextView(this);
		closeBtn.setText("X");
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (60 * resizeRatio));
		closeBtn.setGravity(Gravity.CENTER);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.addView(closeBtn, new LinearLayout.LayoutParams(barHeight, barHeight));

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PritalioLogUtil.logD("PritaLioWebsit: webview url = " + url);
				// Returning true stops the WebView from loading the link itself. In termsMode this
				// branch is skipped, and false lets the WebView follow every link.
				if (mode == normalMode && url.contains("redirect=open")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}
		});
		// Fully transparent, so the background of base shows behind the page.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		// Height 0 with weight 1 gives the WebView all the height below the top bar.
		base.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(base);
		// Loaded last, after the client is set, so every navigation from the page goes through
		// shouldOverrideUrlLoading.
		webView.loadUrl(loadURL);
	}
}
