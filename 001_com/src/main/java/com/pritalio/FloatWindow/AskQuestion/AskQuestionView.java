/*
 * A vertical LinearLayout holding one WebView that fills it; the constructor calls init to create
 * it, and getWebView hands it to the activity that loads pages into it.
 */
package com.pritalio.FloatWindow.AskQuestion;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class AskQuestionView extends LinearLayout {

	private Context mContext;
	private WebView webView;

	public AskQuestionView(Context context) {
		super(context);

		mContext = context;
		this.init();
	}

	public void init() {
		this.setOrientation(LinearLayout.VERTICAL);

		// Built with the context saved by the constructor, so mContext must be set before init
		// runs.
		webView = new WebView(mContext);
		LayoutParams lnParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.addView(webView, lnParams);

	}

	public WebView getWebView() {
		return webView;
	}

}
