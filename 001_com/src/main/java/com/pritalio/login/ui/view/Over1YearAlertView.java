/*
 * Builds a centered alert panel in code. The panel holds a title image, a bordered box with three
 * bold white text rows read from string resources, and stacked no and yes image buttons. Both
 * constructors run the same init. All sizes are design pixels scaled by resizeRatio, which comes
 * from the screen size. The view sets no listeners itself; getYesBtn and getNoBtn hand the buttons
 * out.
 */
package com.pritalio.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.BitmapUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

public class Over1YearAlertView extends LinearLayout {

	protected Context mContext;
	protected ScreenUtil mScreen;
	protected boolean isPortrait, isPhone;
	protected int mWidth, mHeight, marginSize;
	protected LinearLayout.LayoutParams params = null;

	private ImageView yesBtn;
	private ImageView noBtn;
	private LinearLayout alarmTxtContent;

	public double resizeRatio;
	protected int index;

	public Over1YearAlertView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public Over1YearAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// The context must be an Activity because of these casts; both constructors reach here, so
		// inflating this view from XML needs an Activity as well.
		mScreen = ScreenUtil.getInstance((Activity) mContext);
		isPortrait = mScreen.isPortrait((Activity) mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
		isPhone = mScreen.isPhone(mContext);
		// The scale is width over 1080 in portrait and height over 1080 in landscape. For example,
		// a landscape height of 720 gives about 0.667, shrinking the 990-px base to 660 px.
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
		// At a ratio of 1 the children use 141 px for the title with its margins, 505 for the text
		// box with its margin and 314 for the two buttons with margins, which is 960 of the 990-px
		// height.
		params = new LayoutParams((int) (984 * resizeRatio), (int) (990 * resizeRatio));
		this.addView(base, params);

		ImageView topLogo = new ImageView(mContext);
		topLogo.setImageResource(BitmapUtil.createDrawable("v2_over_one_year_title"));
		params = new LayoutParams((int) (534 * resizeRatio), (int) (47 * resizeRatio));
		params.topMargin = (int) (47 * resizeRatio);
		params.bottomMargin = (int) (47 * resizeRatio);
		base.addView(topLogo, params);

		// alarm text content
		alarmTxtContent = new LinearLayout(mContext);
		alarmTxtContent.setOrientation(LinearLayout.VERTICAL);
		alarmTxtContent.setBackgroundResource(BitmapUtil.createDrawable("v2_bg_transparent_black_stroke"));
		alarmTxtContent.setGravity(Gravity.CENTER);
		// The 70-px top and bottom padding leaves 325 design px of the box's 465-px height for the
		// three rows.
		alarmTxtContent.setPadding(0, (int) (70 * resizeRatio), 0, (int) (70 * resizeRatio));
		params = new LayoutParams((int) (940 * resizeRatio), (int) (465 * resizeRatio));
		params.bottomMargin = (int) (40 * resizeRatio);
		base.addView(alarmTxtContent, params);

		//alarm txt row1 center
		TextView alarmTxt1 = new TextView(mContext);
		alarmTxt1.setText(ResourceUtil.findStringByName("over_one_year_txt_1"));
		alarmTxt1.setTextColor(Color.parseColor("#ffffff"));
		alarmTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * resizeRatio));
		// The 125-px side padding narrows the wrapping width, so longer text breaks into centered
		// lines inside the box.
		alarmTxt1.setPadding((int) (125 * resizeRatio), 0, (int) (125 * resizeRatio), 0);
		alarmTxt1.setGravity(Gravity.CENTER);
		alarmTxt1.setTypeface(Typeface.DEFAULT_BOLD);
		alarmTxt1.setLineSpacing((int) (3 * resizeRatio), 1f);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		alarmTxtContent.addView(alarmTxt1, params);

		//alarm txt row2 center
		TextView alarmTxt2 = new TextView(mContext);
		alarmTxt2.setText(ResourceUtil.findStringByName("over_one_year_txt_2"));
		alarmTxt2.setTextColor(Color.parseColor("#ffffff"));
		alarmTxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * resizeRatio));
		alarmTxt2.setPadding((int) (125 * resizeRatio), 0, (int) (125 * resizeRatio), 0);
		alarmTxt2.setGravity(Gravity.CENTER);
		alarmTxt2.setTypeface(Typeface.DEFAULT_BOLD);
		alarmTxt2.setLineSpacing((int) (3 * resizeRatio), 1f);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		alarmTxtContent.addView(alarmTxt2, params);

		//alarm txt row3 bottom
		TextView alarmTxt3 = new TextView(mContext);
		alarmTxt3.setText(ResourceUtil.findStringByName("over_one_year_txt_3"));
		alarmTxt3.setTextColor(Color.parseColor("#ffffff"));
		alarmTxt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * resizeRatio));
		// The wider 275-px side padding wraps the last row into a narrower column than the first
		// two rows.
		alarmTxt3.setPadding((int) (275 * resizeRatio), 0, (int) (275 * resizeRatio), 0);
		alarmTxt3.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		alarmTxt3.setTypeface(Typeface.DEFAULT_BOLD);
		// With MATCH_PARENT height and weight 1, this row takes whatever height the first two rows
		// leave, and the bottom gravity pins its text to the box's lower edge.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		alarmTxtContent.addView(alarmTxt3, params);

		//兩個按鈕共用同一組 params
		params = new LayoutParams((int) (908 * resizeRatio), (int) (127 * resizeRatio));
		params.bottomMargin = (int) (30 * resizeRatio);
		//否按鈕
		noBtn = new ImageView(mContext);
		noBtn.setBackgroundResource(BitmapUtil.createDrawable("v2_over_one_year_no"));
		base.addView(noBtn, params);
		//是按鈕
		yesBtn = new ImageView(mContext);
		yesBtn.setBackgroundResource(BitmapUtil.createDrawable("v2_over_one_year_yes"));
		base.addView(yesBtn, params);
	}

	public ImageView getYesBtn() {
		return yesBtn;
	}

	public ImageView getNoBtn() {
		return noBtn;
	}
}
