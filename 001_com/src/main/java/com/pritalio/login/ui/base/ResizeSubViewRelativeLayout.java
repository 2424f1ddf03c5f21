/*
 * RelativeLayout counterpart of the linear resizing layout: it scales each child's size, margins,
 * padding and text size by one float factor. addView overloads given LayoutParams record the
 * child's unscaled values once in orgLayoutParamMap, and onMeasure recomputes live values from
 * that record times scale before the normal measure, so factors do not stack across passes. Every
 * addView overload and setScale push the factor into children implementing
 * ResizeSubViewSetScaleable, so nested resizing layouts follow the same value. Changing the scale
 * takes effect at the next measure pass.
 */
package com.pritalio.login.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ResizeSubViewRelativeLayout extends RelativeLayout implements ResizeSubViewSetScaleable {

	private static String TAG = ResizeSubViewRelativeLayout.class.getSimpleName();
	private float scale = 1.0f;
	private Map<View, ParamInfo> orgLayoutParamMap = new HashMap<View, ParamInfo>();
	
	/**
	 * Holds the child's values as first added; textSize comes from getTextSize in pixels and
	 * remains 0 for non-text views.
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
		
		ParamInfo(RelativeLayout.LayoutParams lp, View child) {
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
	
	public ResizeSubViewRelativeLayout(Context context) {
		super(context);
	}

	public ResizeSubViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeSubViewRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Only forwards the scale; recording happens in the overloads taking LayoutParams.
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
	 * params must be RelativeLayout.LayoutParams or the cast throws; an existing record is kept,
	 * so a re-added view is scaled from its first values.
	 */
	private void catchLayoutParam(View child, ViewGroup.LayoutParams params) {

		RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) params);
		
		ParamInfo orgLp = orgLayoutParamMap.get(child);
		if(orgLp == null) {
			orgLp  = new ParamInfo(lp, child);
			orgLayoutParamMap.put(child, orgLp);
		}
	}
	
	/**
	 * Sizes are touched only when positive, leaving MATCH_PARENT and WRAP_CONTENT alone. Because
	 * the record is the source, a 300-pixel height at scale 1.5 is 450 on every pass rather than
	 * growing each time. Relative rules such as alignment are untouched; only sizes, margins,
	 * padding and text change.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
		int count = getChildCount();
		for(int ii = 0; ii < count; ii++) {
			
			View child = getChildAt(ii);
			
			if(orgLayoutParamMap.containsKey(child)) {
				
				ParamInfo orgLp = orgLayoutParamMap.get(child);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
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
				
				// Pixel units match getTextSize, so a 40-pixel original at scale 0.5 gives 20
				// pixels.
				if(child instanceof TextView) ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, valueOfScale(orgLp.textSize, scale));
				if(child instanceof EditText) ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, valueOfScale(orgLp.textSize, scale));
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Truncates toward zero: a 9-pixel padding at scale 1.5 gives 13.
	 */
	private int valueOfScale(int value, float scale) {
		return (int) (((float) value) * scale);
	}
	
	private float valueOfScale(float value, float scale) {
		return value * scale;
	}

	/**
	 * Keeps the factor for later measures and newly added children, and passes it to scaleable
	 * direct children.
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
