/*
 * Shows the page named by the loadURL extra in a full-height WebView between a top bar and a
 * footer bar. Both the top bar's close icon and the footer button call finish. Every size comes
 * from a ResConfigInfo setting multiplied by resizeRatio, which is worked out in onCreate before
 * any view is built.
 */
package com.pritalio.FloatWindow.GameServerAnnounce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

/**
 * The game server's announcement page (extra loadURL) between a top bar with a close button and a
 * footer bar with a close button whose background is the game_server_btn_bg drawable. The bar
 * and button sizes are the game_server_* settings on a 1080 px scale.
 */
public class GameServerAnnounceWebsit extends Activity
{
	private String loadURL;
	private WebView webView;
	/**
	 * The screen's portrait width or landscape height over 1080.
	 */
	private double resizeRatio;
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ResConfigInfo config = ResConfigInfo.getInstance();
		ScreenUtil screen = ScreenUtil.getInstance(this);
		if(screen.isPortrait(this))
		{
			// On a 1440 px wide portrait screen this is 1440/1080 ≈ 1.333, so a 90 px setting
			// becomes 120 px.
			resizeRatio = screen.getPxWidth()/1080d;
		}
		else
		{
			resizeRatio = screen.getPxHeight()/1080d;
		}
		// The extra may be missing; the check before loadUrl then leaves the page empty.
		loadURL = getIntent().getStringExtra("loadURL");
		PritalioLogUtil.logD("GameServerAnnounceWebsit.loadURL=[" + loadURL + "]");
		
		View.OnClickListener close = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		};
		
		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);
		// The translucent background shows through the WebView, whose own background is made
		// transparent below.
		base.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_bg_transparent_black"));
		
		// top bar with the close button at its right
		RelativeLayout topBar = new RelativeLayout(this);
		ImageView closeIV = new ImageView(this);
		closeIV.setTag("close");
		closeIV.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_gift_close_icon"));
		closeIV.setOnClickListener(close);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				(int) (config.getGameServerCloseWidth()*resizeRatio), (int) (config.getGameServerCloseHeight()*resizeRatio));
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(closeIV, rParams);
		base.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (config.getGameServerTopBarHeight()*resizeRatio)));
		
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps followed links inside this WebView instead of
		// passing them to another app.
		webView.setWebViewClient(new WebViewClient());
		// "#00000000" is fully transparent black.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		LinearLayout.LayoutParams wParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// Height 0 with weight 1 gives the WebView all the height the two bars leave over.
		wParams.weight = 1;
		base.addView(webView, wParams);
		
		// footer bar with its centred button
		LinearLayout footerBar = new LinearLayout(this);
		footerBar.setGravity(Gravity.CENTER);
		TextView footerBtn = new TextView(this);
		footerBtn.setTag("footer");
		footerBtn.setText(ResourceUtil.findStringByName("game_server_close"));
		footerBtn.setTextColor(Color.WHITE);
		// The label's text size is half the button height: a 120 px setting at ratio 1.0 gives 60
		// px text.
		footerBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (config.getGameServerFooterBarBtnHeight()*resizeRatio/2));
		footerBtn.setGravity(Gravity.CENTER);
		// The drawable's name comes from the configuration.
		footerBtn.setBackgroundResource(ResourceUtil.findDrawableIdByName(config.getGameServerBtnBG()));
		footerBtn.setOnClickListener(close);
		footerBar.addView(footerBtn, new LinearLayout.LayoutParams((int) (config.getGameServerFooterbarBtnWidth()*resizeRatio),
				(int) (config.getGameServerFooterBarBtnHeight()*resizeRatio)));
		base.addView(footerBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (config.getGameServerFooterBarHeight()*resizeRatio)));
		
		setContentView(base);
		// The URL is loaded only after setContentView, and only when it is non-empty.
		if(loadURL != null && loadURL.length() > 0)
		{
			webView.loadUrl(loadURL);
		}
	}
}
