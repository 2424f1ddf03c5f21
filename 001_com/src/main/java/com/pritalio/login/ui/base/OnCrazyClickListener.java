/*
 * Click listener base that calls doClick only when ButtonUtil.isCrazyClick returns false for the
 * clicked view.
 */
package com.pritalio.login.ui.base;

import android.view.View;

import com.pritalio.tools.ButtonUtil;

public abstract class OnCrazyClickListener implements View.OnClickListener {
	
	@Override
    public void onClick(View v) {
		if(!ButtonUtil.isCrazyClick(v)) {
			doClick(v);
		}
	}
	public abstract void doClick(View v);
}
