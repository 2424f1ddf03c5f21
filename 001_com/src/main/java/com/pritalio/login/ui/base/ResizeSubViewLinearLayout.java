/*
 * LinearLayout that resizes its children's width, height, margins, padding and text size by one
 * float factor. Each addView overload that receives LayoutParams snapshots the child's unscaled
 * values into orgLayoutParamMap once, and every onMeasure rebuilds the live values as snapshot
 * times scale, so repeated passes never compound. setScale and every addView overload also hand
 * the factor to children implementing ResizeSubViewSetScaleable, which lets nested layouts share
 * it. setScale only stores the value, so it takes effect on the next measure pass.
 */
package com.pritalio.login.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ResizeSubViewLinearLayout extends LinearLayout implements ResizeSubViewSetScaleable {

	private static String TAG = ResizeSubViewLinearLayout.class.getSimpleName();
	private float scale = 1.0f;
	private Map<View, ParamInfo> orgLayoutParamMap = new HashMap<View, ParamInfo>();
	
	/**
	 * Unscaled snapshot of one child; textSize is in pixels from getTextSize and stays 0 for views
	 * that are not TextViews.
	 */
	class ParamInfo {
		
		public int width;
		public int height;
		public int topMargin;
		public int leftMargin;
		public int bottomMargin;
		public int rightMargin;
		public float textSize;
		public int paddingTop;
		public int paddingLeft;
		public int paddingBottom;
		public int paddingRight;
		
		ParamInfo(LayoutParams lp, View child) {
			width = lp.width;
			height = lp.height;
			topMargin = lp.topMargin;
			leftMargin = lp.leftMargin;
			bottomMargin = lp.bottomMargin;
			rightMargin = lp.rightMargin;
			
			paddingTop = child.getPaddingTop();
			paddingLeft = child.getPaddingLeft();
			paddingBottom = child.getPaddingBottom();
			paddingRight = child.getPaddingRight();
			
			if(child instanceof TextView) textSize = ((TextView) child).getTextSize();
			if(child instanceof EditText) textSize = ((EditText) child).getTextSize();
		}
	}
	
	public ResizeSubViewLinearLayout(Context context) {
		super(context);
	}

	public ResizeSubViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeSubViewLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Passes the scale down only; the snapshot is taken by the overloads that receive
	 * LayoutParams.
	 */
	@Override
	public void addView(View child) {
		
		if(child instanceof ResizeSubViewSetScaleable) {
			((ResizeSubViewSetScaleable) child).setScale(scale);
		}
		super.addView(child);
	}
	
	@Override
	public void addView(View child, int index) {
		
		if(child instanceof ResizeSubViewSetScaleable) {
			((ResizeSubViewSetScaleable) child).setScale(scale);
		}
		super.addView(child, index);
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		
		if(child instanceof ResizeSubViewSetScaleable) {
			((ResizeSubViewSetScaleable) child).setScale(scale);
		}
		catchLayoutParam(child, params);
		super.addView(child, index, params);
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		
		if(child instanceof ResizeSubViewSetScaleable) {
			((ResizeSubViewSetScaleable) child).setScale(scale);
		}
		catchLayoutParam(child, params);
		super.addView(child, params);
	}
	
	@Override
	public void addView(View child, int width, int height) {
		
		if(child instanceof ResizeSubViewSetScaleable) {
			((ResizeSubViewSetScaleable) child).setScale(scale);
		}
		super.addView(child, width, height);
	}
	
	/**
	 * The cast requires LinearLayout.LayoutParams; the first snapshot for a view wins, so adding
	 * the same view again keeps its original values.
	 */
	private void catchLayoutParam(View child, ViewGroup.LayoutParams params) {

		LayoutParams lp = ((LayoutParams) params);
		
		ParamInfo orgLp = orgLayoutParamMap.get(child);
		if(orgLp == null) {
			orgLp  = new ParamInfo(lp, child);
			orgLayoutParamMap.put(child, orgLp);
		}
	}
	
	/**
	 * Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT stay intact. A 200-pixel
	 * width at scale 0.5 becomes 100 on every pass, not 50 then 25, because the source is always
	 * the snapshot. This runs before super.onMeasure so measuring sees the scaled values.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
		int count = getChildCount();
		for(int ii = 0; ii < count; ii++) {
			
			View child = getChildAt(ii);
			
			if(orgLayoutParamMap.containsKey(child)) {
				
				ParamInfo orgLp = orgLayoutParamMap.get(child);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if(lp.width > 0) lp.width = valueOfScale(orgLp.width, scale);
				if(lp.height > 0) lp.height = valueOfScale(orgLp.height, scale);
				lp.topMargin = valueOfScale(orgLp.topMargin, scale);
				lp.leftMargin = valueOfScale(orgLp.leftMargin, scale);
				lp.bottomMargin = valueOfScale(orgLp.bottomMargin, scale);
				lp.rightMargin = valueOfScale(orgLp.rightMargin, scale);
				
				child.setPadding(valueOfScale(orgLp.paddingLeft, scale), 
						valueOfScale(orgLp.paddingTop, scale), 
						valueOfScale(orgLp.paddingRight, scale), 
						valueOfScale(orgLp.paddingBottom, scale));
				
				// Text size is set in pixels, so a 48-pixel original at scale 0.75 becomes 36
				// pixels.
				if(child instanceof TextView) ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, valueOfScale(orgLp.textSize, scale));
				if(child instanceof EditText) ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, valueOfScale(orgLp.textSize, scale));
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * The cast truncates toward zero: a 15-pixel margin at scale 0.5 becomes 7.
	 */
	private int valueOfScale(int value, float scale) {
		return (int) (((float) value) * scale);
	}
	
	private float valueOfScale(float value, float scale) {
		return value * scale;
	}

	/**
	 * Stores the factor for later measures and for children added later, and forwards it to direct
	 * scaleable children.
	 */
	@Override
	public void setScale(float scale) {
		this.scale = scale;
		
		int count = getChildCount();
		for(int ii = 0; ii < count; ii++) {
			
			View child = getChildAt(ii);
			if(child instanceof ResizeSubViewSetScaleable) {
				((ResizeSubViewSetScaleable) child).setScale(this.scale);
			}
		}
	}
}
