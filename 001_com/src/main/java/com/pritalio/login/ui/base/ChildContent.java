package com.pritalio.login.ui.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * AccountActivity's content view: the container, under the given id, that every login fragment
 * is placed in.
 */
public class ChildContent extends FrameLayout {

	private int layoutId;

	public ChildContent(Context context, int id) {
		super(context);
		this.layoutId = id;
		setId(id);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public int getLayoutId() {
		return layoutId;
	}
}
