/*
 * Full-screen activity that shows the question page in a WebView with JavaScript enabled. onCreate
 * reads the launching intent's extras, builds a query string with buildUrlParams, which ends with
 * an MD5 token from appendMd5Str, and loads the configured CS URL plus "question.do?". An SSL
 * error shows a dialog that can only cancel the load and close the activity. Page scripts can call
 * close on the object registered as play8888func, and the back key walks web history before
 * leaving.
 */
package com.pritalio.FloatWindow.AskQuestion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritalio.FloatWindow.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;
import com.pritalio.tools.StringUtil;

public  class AskQuestionWebsit extends Activity  {

	protected boolean isPortrait;

	/** screen */
	protected ScreenUtil mScreen;

	/**
	 * Name under which PritalioAndroidJS is visible to page JavaScript.
	 */
	public static final String BAPLAYANDROIDOBJECT = "play8888func";

	private String loadURL;
	private AskQuestionView baseView;
	private PritalioAndroidJS pritalioJS;
	/**
	 * Extras of the launching intent; buildUrlParams and appendMd5Str read userId, roleId,
	 * roleName and serverCode from it, so the activity must be started with extras or URL building
	 * fails on a null bundle.
	 */
	private Bundle bundle;


	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mScreen = ScreenUtil.getInstance(this);
		this.isPortrait = mScreen.isPortrait(this);
		Intent intent = this.getIntent();
		bundle = intent.getExtras();

		// The URL ends with "?" and every parameter starts with "&", so the query reads
		// "?&userId=...".
		this.loadURL = ResConfigInfo.getInstance().getCsPreferredUrl() +"question.do?";
		PritalioLogUtil.logD("baplaylog", "PritaLioWebsit.loadURL=["+ this.loadURL + "]");

		baseView = new AskQuestionView(this);
		setContentView(baseView);
		WebView webView =  baseView.getWebView();

		WebSettings settings  = webView.getSettings(); 
	    settings.setJavaScriptEnabled(true);   
	    webView.setWebViewClient(new WebViewClient(){   
	      // Returning false keeps every link inside this WebView instead of handing it to another
	      // app.
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        return false;   
	      } 
	      // No path proceeds past the error: the dialog cannot be dismissed and its only button
	      // cancels the request and finishes the activity.
	      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {              
              AlertDialog.Builder builder = new AlertDialog.Builder(AskQuestionWebsit.this);
              String message = "";
              
              // Each known primary error picks its own string resource; any other code reuses the
              // SSL_INVALID message.
              switch(error.getPrimaryError()){
              case SslError.SSL_DATE_INVALID:
              	message = ResourceUtil.getString("SSL_DATE_INVALID");
                  break;
              case SslError.SSL_EXPIRED:
              	message = ResourceUtil.getString("SSL_EXPIRED");
                  break;
              case SslError.SSL_IDMISMATCH:
              	message = ResourceUtil.getString("SSL_IDMISMATCH");
                  break;
              case SslError.SSL_INVALID:
              	message = ResourceUtil.getString("SSL_INVALID");
                  break;
              case SslError.SSL_NOTYETVALID:
              	message = ResourceUtil.getString("SSL_NOTYETVALID");
                  break;
              case SslError.SSL_UNTRUSTED:
              	message = ResourceUtil.getString("SSL_UNTRUSTED");
                  break;
              default:
              	message = ResourceUtil.getString("SSL_INVALID");
                  break;
              }
              
              	builder.setTitle(ResourceUtil.getString("SSL_ERROR"));
              	
  				builder.setMessage(message);
              	
              	builder.setCancelable(false);
              	builder.setNegativeButton(ResourceUtil.findStringByName("SSL_CANCEL"),
              	new DialogInterface.OnClickListener() {
              		public void onClick(DialogInterface dialog, int which) {
              			handler.cancel();
              			AskQuestionWebsit.this.finish();
              		}
              	});
              	AlertDialog dialog = builder.create();
              dialog.show();
          }
	    });
	    
        // buildUrlParams runs again for loadUrl below, and each call reads the clock, so the
        // logged timestamp and token can differ from the ones actually loaded.
        PritalioLogUtil.logD("AskQuestionUrl = " + loadURL + buildUrlParams());
        // Transparent background.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
		webView.loadUrl(this.loadURL + buildUrlParams());
		// 這裡就是將JS和Android綁定的地方
		pritalioJS = new PritalioAndroidJS();
		webView.addJavascriptInterface(pritalioJS,BAPLAYANDROIDOBJECT);
		
		View decorView = getWindow().getDecorView();
		// Hides status and navigation bars at creation; onWindowFocusChanged reapplies a sticky
		// immersive set whenever focus returns.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back goes to the previous page while the WebView has history; only with none left does
	    // default handling close the activity.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	    		&& baseView.getWebView().canGoBack()) {
	    	//如果可以回上一页 就Go Back  
	    	//不然就關閉了  
	    	baseView.getWebView().goBack();
	       return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * The close method is the only one pages can call, and it finishes this activity.
	 */
	public final class PritalioAndroidJS {
		@JavascriptInterface
		public void close() {
			PritalioLogUtil.logD("AskQuestionWebsit.finishActivity");
			AskQuestionWebsit.this.finish();
		}
	}
	
	/**
	 * The layout value is 1 for portrait and 2 otherwise. It comes from
	 * PritalioPlatformFloatViewManager.isPortrait, not this activity's isPortrait field.
	 */
	private String buildUrlParams() {

		StringBuffer sb = new StringBuffer();
		long currentTime = System.currentTimeMillis();

		// Bundle values pass through Uri.encode, e.g. a roleName "a b" becomes "a%20b"; gameCode
		// and the timestamp are appended as they are.
		sb.append("&userId=" + Uri.encode(bundle.getString("userId")));
		sb.append("&roleId=" + Uri.encode(bundle.getString("roleId")));
		sb.append("&roleName=" + Uri.encode(bundle.getString("roleName")));
		sb.append("&gameCode=" + ResConfigInfo.getInstance().getGameCode());
		sb.append("&serverCode=" + Uri.encode(bundle.getString("serverCode")));
		sb.append("&timestamp=" + currentTime);
		sb.append("&layout=" + (PritalioPlatformFloatViewManager.isPortrait ? "1" : "2"));

		// The same currentTime goes to the token, so the signed timestamp matches the timestamp
		// parameter.
		appendMd5Str(sb, currentTime);
		return sb.toString();
	}

	private void appendMd5Str(StringBuffer sb, long currentTime) {

		// Token is the MD5 of appKey, userId, roleId, gameCode, serverCode, timestamp and the
		// layout digit joined with no separators, using raw rather than encoded values; roleName
		// is not signed, and the appKey is never sent, so the order must match what the server
		// rebuilds.
		sb.append("&token=" + StringUtil.toMd5((ResConfigInfo.getInstance().getAppKey()
				+ bundle.getString("userId") 
				+ bundle.getString("roleId")
				+ ResConfigInfo.getInstance().getGameCode() 
				+ bundle.getString("serverCode")
				+currentTime
				+ (PritalioPlatformFloatViewManager.isPortrait ? "1" : "2")), false));
	}
	 /**
	  * Reapplies full-screen flags each time the window regains focus, since user interaction can
	  * bring the system bars back.
	  */
	 @Override  
	    public void onWindowFocusChanged(boolean hasFocus) {  
	        super.onWindowFocusChanged(hasFocus);  
	        if (hasFocus) {
	            getWindow().getDecorView().setSystemUiVisibility(  
	                     View.SYSTEM_UI_FLAG_LAYOUT_STABLE    		  
	                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
	                        | View.SYSTEM_UI_FLAG_FULLSCREEN  
	                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION   
	                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION          
	                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);        
	        }  
	    }

}
