/*
 * Builds a transparent layout with one centered, indeterminate spinner whose size scales with the
 * screen. The context passed in must be an Activity, because init casts it to one for ScreenUtil.
 */
package com.pritalio.ApiUtil.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ScreenUtil;

public class LoadingBarView extends RelativeLayout {

	protected Context mContext;
	protected RelativeLayout.LayoutParams params = null;
	protected ScreenUtil mScreen;
	public double resizeRatio;
	protected int marginSize;
	protected boolean isPortrait;
	protected boolean isPhone;
	protected int index;
	protected int mWidth;
	protected int mHeight;

	public LoadingBarView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		mScreen = ScreenUtil.getInstance((Activity) mContext);
		isPortrait = mScreen.isPortrait((Activity) mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
		isPhone = mScreen.isPhone(mContext);
		// The scale uses the width in portrait and the height in landscape, divided by 1080, so a
		// 1080 px side gives a ratio of 1.0.
		if (isPortrait) {
			resizeRatio = ((double) mWidth) / 1080.0F;
		} else {
			resizeRatio = ((double) mHeight) / 1080.0F;
		}
		// An alpha of 00 makes the background fully transparent, so only the spinner is drawn.
		setBackgroundColor(Color.parseColor("#00000000"));
		setGravity(Gravity.CENTER);
		
		ProgressBar progressBar = new ProgressBar(mContext);
		progressBar.setIndeterminate(true);
		// The spinner is 90 px square at ratio 1; a 540 px side gives a ratio of 0.5 and a 45 by
		// 45 spinner, with the result cut to an int.
		params = new LayoutParams((int) (90 * resizeRatio),
				(int) (90 * resizeRatio));
		addView(progressBar, params);
	}

}
