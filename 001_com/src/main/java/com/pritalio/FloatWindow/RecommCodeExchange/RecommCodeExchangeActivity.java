/*
 * Lets the user type a recommend code and exchange it for the role named by the userId, roleId and
 * serverCode extras. onCreate reads the extras, builds a centred panel from code, and scales every
 * size from a 1080 px design by resizeRatio. A tap on the exchange button runs exchange, which
 * checks the field, starts the request and shows a loading dialog. The reply callback closes the
 * dialog, toasts the server's message, then closes the screen on success or empties the field when
 * the code already exists.
 */
package com.pritalio.FloatWindow.RecommCodeExchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.LoadingBar;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.FloatWindow.SocialNetwork.api.APIRecommCodeExchange;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

import org.json.JSONObject;

/**
 * The screen where a recommend code is typed in and exchanged for the role (extras userId, roleId,
 * serverCode). The server's message is toasted whatever the result; on success the screen closes.
 */
public class RecommCodeExchangeActivity extends Activity
{
	private String userId;
	private String roleId;
	private String serverCode;
	private EditText codeET;
	private double resizeRatio;
	
	/**
	 * Buttons are told apart by view tag: "close" finishes, and any other tag, here only
	 * "exchange", runs exchange.
	 */
	private OnCrazyClickListener clickListener = new OnCrazyClickListener()
	{
		@Override
		public void doClick(View v)
		{
			if("close".equals(v.getTag()))
			{
				finish();
			}
			else
			{
				exchange();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		roleId = intent.getStringExtra("roleId");
		// Each extra comes back null when the starting Intent lacks it.
		serverCode = intent.getStringExtra("serverCode");
		
		ScreenUtil screen = ScreenUtil.getInstance(this);
		if(screen.isPortrait(this))
		{
			resizeRatio = screen.getPxWidth()/1080d;
		}
		else
		{
			// The scale follows the screen's shorter side as ScreenUtil reports it, so the panel
			// fits in either orientation.
			resizeRatio = screen.getPxHeight()/1080d;
		}
		
		LinearLayout root = new LinearLayout(this);
		root.setGravity(Gravity.CENTER);
		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);
		base.setGravity(Gravity.CENTER_HORIZONTAL);
		base.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_bg_transparent_black"));
		// The panel is 900 of 1080 design pixels wide: 600 px on a 720 px screen, with its height
		// following its content.
		root.addView(base, new LinearLayout.LayoutParams((int) (900*resizeRatio), LinearLayout.LayoutParams.WRAP_CONTENT));
		
		ImageView closeIV = new ImageView(this);
		closeIV.setTag("close");
		closeIV.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_gift_close_icon"));
		closeIV.setOnClickListener(clickListener);
		// The close icon keeps its 74 by 73 design size and sits at the panel's right edge.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (74*resizeRatio), (int) (73*resizeRatio));
		params.gravity = Gravity.RIGHT;
		base.addView(closeIV, params);
		
		TextView titleTV = new TextView(this);
		titleTV.setText(ResourceUtil.findStringByName("recomm_exchange_title"));
		titleTV.setTextColor(Color.WHITE);
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (48*resizeRatio));
		base.addView(titleTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		codeET = new EditText(this);
		codeET.setSingleLine(true);
		codeET.setHint(ResourceUtil.findStringByName("recomm_exchange_hint"));
		codeET.setTextColor(Color.BLACK);
		codeET.setBackgroundColor(Color.WHITE);
		codeET.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (44*resizeRatio));
		// The field is 780 by 110 design pixels with a 40 px margin above and below, at 720 px
		// width 520 by about 73.
		params = new LinearLayout.LayoutParams((int) (780*resizeRatio), (int) (110*resizeRatio));
		params.setMargins(0, (int) (40*resizeRatio), 0, (int) (40*resizeRatio));
		base.addView(codeET, params);
		
		TextView exchangeBtn = new TextView(this);
		exchangeBtn.setTag("exchange");
		exchangeBtn.setText(ResourceUtil.findStringByName("recomm_exchange_btn"));
		exchangeBtn.setTextColor(Color.WHITE);
		exchangeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (48*resizeRatio));
		exchangeBtn.setGravity(Gravity.CENTER);
		exchangeBtn.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_exchange_btn"));
		exchangeBtn.setOnClickListener(clickListener);
		params = new LinearLayout.LayoutParams((int) (500*resizeRatio), (int) (120*resizeRatio));
		params.bottomMargin = (int) (50*resizeRatio);
		base.addView(exchangeBtn, params);
		
		setContentView(root);
	}
	
	private void exchange()
	{
		// Surrounding spaces are trimmed, so a field of only spaces counts as empty.
		String sn = codeET.getText().toString().trim();
		if(sn.length() == 0)
		{
			// An empty code is caught here and never sent to the server.
			Toast.makeText(this, ResourceUtil.findStringByName("recomm_code_empty"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The constructor takes serverCode first, ahead of userId and roleId.
		APIRecommCodeExchange api = new APIRecommCodeExchange(this, serverCode, userId, roleId, sn);
		api.asyncExecute(new RestGetJson.Listener()
		{
			@Override
			public void done(JSONObject result)
			{
				// Dismissed first, so the dialog closes whatever the reply holds.
				LoadingBar.dismissLoadingDialog();
				String code = result.optString("code");
				String message = result.optString("message");
				PritalioLogUtil.logD("RecommCodeExchange code = " + code + ", message = " + message);
				// The message is toasted for every reply; a reply without one toasts an empty
				// string.
				Toast.makeText(RecommCodeExchangeActivity.this, message, Toast.LENGTH_SHORT).show();
				// Only the success code closes the screen; any other code leaves it open for
				// another try.
				if(APIRecommCodeExchange.RETURN_SUCCESS.equals(code))
				{
					finish();
				}
				else if(APIRecommCodeExchange.ALREADY_EXIST.equals(code))
				{
					// the code was used before: the field is emptied for another one
					codeET.setText("");
				}
			}
		});
		// The dialog is shown right after the request starts and dismissed in the reply callback.
		LoadingBar.showProgressDialog(this);
	}
}
