/*
 * Lets a resizing layout push one scale factor into nested scaleable layouts.
 */
package com.pritalio.login.ui.base;

public interface ResizeSubViewSetScaleable {

	public void setScale(float scale);
}
