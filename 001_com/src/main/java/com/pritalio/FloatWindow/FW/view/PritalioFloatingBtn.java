package com.pritalio.FloatWindow.FW.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.pritalio.FloatWindow.FW.listener.PritalioViewMoveListener;

/**
 * The floating button. A finger that moves further than the touch slop drags it: the move listener
 * hears the distance moved since its last call while the drag goes on, and the button's absolute
 * screen position (its top-left corner) when the finger is lifted. A touch that does not drag is an
 * ordinary tap and reaches the click listener. While locked (the menu is open) it does not drag.
 */
public class PritalioFloatingBtn extends ImageView
{
	private PritalioViewMoveListener moveListener;
	private boolean locked = false;
	private boolean dragging = false;
	private int touchSlop;
	/** where the finger went down, on the screen and inside the button */
	private float downRawX, downRawY, downX, downY;
	/** the screen point the last reported distance ends at */
	private float lastRawX, lastRawY;
	
	public PritalioFloatingBtn(Context context)
	{
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public void setOnPritalioMoveListener(PritalioViewMoveListener listener)
	{
		moveListener = listener;
	}
	
	public void lockPosition()
	{
		locked = true;
	}
	
	public void unlockPosition()
	{
		locked = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			downRawX = lastRawX = event.getRawX();
			downRawY = lastRawY = event.getRawY();
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if(!dragging && !locked && moveListener != null
					&& (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop))
			{
				// From here on the touch is a drag: the pressed state is cancelled so that lifting
				// the finger is no tap.
				dragging = true;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if(dragging)
			{
				int dx = (int) (event.getRawX() - lastRawX);
				int dy = (int) (event.getRawY() - lastRawY);
				lastRawX += dx;
				lastRawY += dy;
				if(dx != 0 || dy != 0)
				{
					moveListener.move(this, dx, dy, false);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(dragging)
			{
				dragging = false;
				moveListener.move(this, (int) (event.getRawX() - downX), (int) (event.getRawY() - downY), true);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return super.onTouchEvent(event);
	}
}
