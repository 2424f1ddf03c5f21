package com.pritalio.FloatWindow.FW.listener;

import com.pritalio.FloatWindow.FW.view.PritalioFloatingBtn;

/**
 * Hears the drags of the floating button. While the drag goes on, x and y are the distances moved
 * since the last call; when it ends (end == true) they are the button's absolute screen position.
 */
public interface PritalioViewMoveListener
{
	public void move(PritalioFloatingBtn v, int x, int y, boolean end);
}
