/*
 * Builds a centered rule-consent panel in code. The panel is a translucent box holding a bold
 * title, two rows that each pair a tappable check image with an underlined one-line rule text, and
 * a row of agree and refuse image buttons. Every size, margin and font size is a design pixel
 * value multiplied by resizeRatio, so the panel scales with the screen. Each check image keeps its
 * on/off state in its view tag and moves the shared checkCnt, which isAllRuleChecked reads. The
 * view sets no listeners on the buttons or rule texts; the getters hand those views out.
 */
package com.pritalio.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.BitmapUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

public class GameRuleView extends LinearLayout {

	protected Context mContext;
	protected ScreenUtil mScreen;
	protected boolean isPortrait, isPhone;
	protected int mWidth, mHeight, marginSize;
	protected LinearLayout.LayoutParams params = null;

	public double resizeRatio;
	protected int index;

	private TextView txtRule1, txtRule2;
	private ImageView agreeBtn, refuseBtn;

	/**
	 * Number of check images currently on, from 0 to 2; only the check listeners built in
	 * genCheckBoxRule change it.
	 */
	private int checkCnt = 0; //紀錄被打勾的數目

	public GameRuleView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// The context must be an Activity because it is cast here and on the next line; any other
		// Context throws ClassCastException.
		mScreen = ScreenUtil.getInstance((Activity) mContext);
		isPortrait = mScreen.isPortrait((Activity) mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
		isPhone = mScreen.isPhone(mContext);
		// Design values assume 1080 px along the width in portrait and along the height in
		// landscape. For example, a portrait width of 1440 gives about 1.333, so the 984-px box
		// becomes 1312 px wide.
		if (isPortrait) {
			resizeRatio = mWidth / 1080.0;
		} else {
			resizeRatio = mHeight / 1080.0;
		}

		this.setBackgroundColor(Color.parseColor("#00000000"));
		this.setGravity(Gravity.CENTER);

		// base
		LinearLayout base = new LinearLayout(getContext());
		base.setBackgroundResource(BitmapUtil.createDrawable("v2_bg_transparent_black"));
		base.setGravity(Gravity.CENTER_HORIZONTAL);
		base.setOrientation(LinearLayout.VERTICAL);
		params = new LayoutParams((int) (984.0 * resizeRatio), (int) (628.0 * resizeRatio));
		this.addView(base, params);

		// top title
		TextView topTitle = new TextView(mContext);
		topTitle.setText(ResourceUtil.findStringByName("title_game_rule"));
		topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (49.0 * resizeRatio));
		topTitle.setTextColor(Color.parseColor("#FFFFFF"));
		topTitle.setTypeface(Typeface.DEFAULT_BOLD);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int) (53.0 * resizeRatio), 0, (int) (80.0 * resizeRatio));
		base.addView(topTitle, params);

		//Check box0 規則
		LinearLayout layCheck1 = genCheckBoxRule("title_game_rule_opt_1");
		//Check box1 規則
		LinearLayout layCheck2 = genCheckBoxRule("title_game_rule_opt_2");
		// Each rule row gets its own params object, and the larger 80-px margin under the second
		// row separates the rules from the buttons.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = (int) (30 * resizeRatio);
		base.addView(layCheck1, params);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = (int) (80 * resizeRatio);
		base.addView(layCheck2, params);

		//排成按鈕
		LinearLayout layBtns = new LinearLayout(getContext());
		// Both buttons are 450 by 100 design px with a 25-px gap, so the row uses 925 of the box's
		// 984 px.
		layBtns.setOrientation(LinearLayout.HORIZONTAL);
		//同意按鈕
		params = new LayoutParams((int) (450 * resizeRatio), (int) (100 * resizeRatio));
		agreeBtn = new ImageView(mContext);
		agreeBtn.setBackgroundResource(BitmapUtil.createDrawable("v2_game_rule_agree"));
		layBtns.addView(agreeBtn, params);
		//不同意按鈕
		params = new LayoutParams((int) (450 * resizeRatio), (int) (100 * resizeRatio));
		params.leftMargin = (int) (25 * resizeRatio);
		refuseBtn = new ImageView(mContext);
		refuseBtn.setBackgroundResource(BitmapUtil.createDrawable("v2_game_rule_refuse"));
		layBtns.addView(refuseBtn, params);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		base.addView(layBtns, params);
	}

	/**
	 * Builds one horizontal row for the given string key, made of a 70-px check image that starts
	 * unchecked and a 665-by-80 underlined label. The key also picks which of txtRule1 or txtRule2
	 * receives the label. Any key other than the two handled ones leaves both fields unset and the
	 * label out of the row.
	 */
	private LinearLayout genCheckBoxRule(String ruleTitleName) {
		LinearLayout layCheck = new LinearLayout(getContext());
		layCheck.setOrientation(LinearLayout.HORIZONTAL);
		layCheck.setGravity(Gravity.CENTER_VERTICAL);
		ImageView checkBox = new ImageView(mContext);
		checkBox.setBackgroundResource(BitmapUtil.createDrawable("v2_game_rule_uncheck"));
		// Tag 0 means unchecked and 1 means checked; the listener casts the tag back to int, so it
		// must stay an Integer.
		checkBox.setTag(0);
		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the tag and the image and moves checkCnt by one in the same step,
				// so the count stays equal to the number of checked rows.
				switch ((int) v.getTag()) {
					case 1:
						v.setTag(0);
						v.setBackgroundResource(BitmapUtil.createDrawable("v2_game_rule_uncheck"));
						--checkCnt;
						break;
					case 0:
						v.setTag(1);
						v.setBackgroundResource(BitmapUtil.createDrawable("v2_game_rule_check"));
						++checkCnt;
						break;
				}
			}
		});
		LayoutParams params = new LayoutParams((int) (70 * resizeRatio), (int) (70 * resizeRatio));
		layCheck.addView(checkBox, params);
		TextView txtRule = new TextView(mContext);
		txtRule.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45.0 * resizeRatio));
		txtRule.setTextColor(Color.parseColor("#FFFFFF"));
		txtRule.setGravity(Gravity.CENTER);
		txtRule.setLines(1);
		txtRule.setClickable(true);
		// The resource text is wrapped in <u> tags so that Html.fromHtml underlines it; any markup
		// inside the string itself is parsed as well.
		txtRule.setText(Html.fromHtml("<u>" + ResourceUtil.findStringByName(ruleTitleName) + "</u>"));
		params = new LayoutParams((int) (665.0 * resizeRatio), (int) (80.0 * resizeRatio));
		switch (ruleTitleName) {
			case "title_game_rule_opt_1":
				txtRule1 = txtRule;
				layCheck.addView(txtRule1, params);
				break;
			case "title_game_rule_opt_2":
				txtRule2 = txtRule;
				layCheck.addView(txtRule2, params);
				break;
		}
		return layCheck;
	}

	public TextView getTxtRule1() {
		return txtRule1;
	}

	public TextView getTxtRule2() {
		return txtRule2;
	}

	public ImageView getAgreeBtn() {
		return agreeBtn;
	}

	public ImageView getRefuseBtn() {
		return refuseBtn;
	}

	/**
	 * @return 是否全部條款都被打勾
	 */
	public boolean isAllRuleChecked() {
		// The count starts at 0 and each tap moves it by one, so it equals 2 only when both rows
		// are checked.
		return (checkCnt == 2);
	}
}
