/*
 * Shows an announcement panel made of a title image, a WebView with JavaScript enabled whose page
 * is set through setUrl, and a confirm image button exposed by getSureBtn. Links tapped in the
 * page are not loaded inside it; the WebViewClient sends each one either to an ACTION_VIEW intent
 * or to the PritaLioWebsit activity. Certificate errors are reported in an AlertDialog whose text
 * depends on the error type. Layout scales design pixel values by resizeRatio, which is width over
 * 1080 in portrait or height over 1080 in landscape.
 */
package com.pritalio.login.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritalio.login.ui.PritaLioWebsit;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.BitmapUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

/**
 * 公告內容view
 */
public class SysAnnounceView extends LinearLayout {

	protected Context mContext;
	protected ScreenUtil mScreen;
	protected boolean isPortrait, isPhone;
	protected int mWidth, mHeight, marginSize;
	protected LinearLayout.LayoutParams params = null;

	private WebView webView;
	private ImageView mSureBtn;
	public double resizeRatio;
	protected int index;

	protected LinearLayout mContainerLayout;

	public SysAnnounceView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SysAnnounceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// mContext must be an Activity: it is cast here, and again when the SSL dialog's cancel
		// button finishes it.
		mScreen = ScreenUtil.getInstance((Activity) mContext);
		isPortrait = mScreen.isPortrait((Activity) mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
		isPhone = mScreen.isPhone(mContext);
		if (isPortrait) {
			resizeRatio = mWidth / 1080.0;
		} else {
			resizeRatio = mHeight / 1080.0;
		}

		this.setBackgroundColor(Color.parseColor("#00000000"));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);

		// base
		LinearLayout base = new LinearLayout(getContext());
		base.setOrientation(LinearLayout.VERTICAL);
		base.setBackgroundResource(BitmapUtil.createDrawable("v2_bg_transparent_black"));
		base.setGravity(Gravity.CENTER_HORIZONTAL);
		// At a ratio of 1 the title uses 143 px with its margins, the WebView 662 with its bottom
		// margin and the button 183, for 988 of the 990-px height.
		params = new LayoutParams((int) (948 * resizeRatio), (int) (990 * resizeRatio));
		params.gravity = Gravity.CENTER;
		this.addView(base, params);

		//標題
		ImageView titleIV = new ImageView(mContext);
		titleIV.setBackgroundResource(BitmapUtil.createDrawable("v2_announcment_title"));
		params = new LayoutParams((int) (219 * resizeRatio), (int) (49 * resizeRatio));
		params.setMargins(0, (int) (47 * resizeRatio), 0, (int) (47 * resizeRatio));
		base.addView(titleIV, params);

		webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PritalioLogUtil.logD("SysAnnounceView: webview url = " + url);
				// The substring may appear anywhere in the URL; any link containing it goes to an
				// ACTION_VIEW intent, so the system picks an app to open it.
				if (url.contains("redirect=open")) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					mContext.startActivity(browserIntent);
				} else {
					// Every other link opens in PritaLioWebsit, with the URL, normal mode and the
					// title image name passed under the keys loadURL, mode and title.
					Bundle bundle = new Bundle();
					bundle.putString("loadURL", url);
					bundle.putInt("mode", PritaLioWebsit.normalMode);
					bundle.putString("title", "v2_announcment_title");
					Intent intent = new Intent(mContext, PritaLioWebsit.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				// Returning true for both branches tells the WebView the link was handled, so the
				// announcement page stays where it is.
				return true;
			}

			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				String message;
				// Each known primary error code maps to its own message key, and any other code
				// falls back to SSL_INVALID; the continue hint is appended in every case.
				switch (error.getPrimaryError()) {
					case SslError.SSL_NOTYETVALID:
						message = ResourceUtil.getString("SSL_NOTYETVALID");
						break;
					case SslError.SSL_EXPIRED:
						message = ResourceUtil.getString("SSL_EXPIRED");
						break;
					case SslError.SSL_IDMISMATCH:
						message = ResourceUtil.getString("SSL_IDMISMATCH");
						break;
					case SslError.SSL_UNTRUSTED:
						message = ResourceUtil.getString("SSL_UNTRUSTED");
						break;
					case SslError.SSL_DATE_INVALID:
						message = ResourceUtil.getString("SSL_DATE_INVALID");
						break;
					default:
						message = ResourceUtil.getString("SSL_INVALID");
						break;
				}
				message += ResourceUtil.getString("SSL_CONTINUE_HINT");
				builder.setTitle(ResourceUtil.getString("SSL_ERROR"));
				builder.setMessage(message);
				builder.setPositiveButton(ResourceUtil.getString("SSL_CONTINUE"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setNegativeButton(ResourceUtil.findStringByName("SSL_CANCEL"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining cancels the load and finishes the hosting Activity, which
						// closes the screen together with this view.
						handler.cancel();
						((Activity) mContext).finish();
					}
				});
				builder.create().show();
			}
		});
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		// The weight of 1 hands the WebView any height the fixed children leave in the base, which
		// is 2 px at a ratio of 1.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (632 * resizeRatio));
		params.weight = 1;
		params.setMargins((int) (40 * resizeRatio), 0, (int) (40 * resizeRatio), (int) (30 * resizeRatio));
		base.addView(webView, params);

		mSureBtn = new ImageView(mContext);
		mSureBtn.setBackgroundResource(BitmapUtil.createDrawable("v2_announcment_btn"));
		params = new LayoutParams((int) (900 * resizeRatio), (int) (119 * resizeRatio));
		params.bottomMargin = (int) (64 * resizeRatio);
		base.addView(mSureBtn, params);
	}

	public ImageView getSureBtn() {
		return mSureBtn;
	}

	/**
	 * webView is created in init, so this can be called any time after construction; links tapped
	 * in the loaded page then go through the client above.
	 */
	public void setUrl(String url) {
		PritalioLogUtil.logD("SysAnnounceView: set url = " + url);
		webView.loadUrl(url);
	}

}
