package com.pritalio.FloatWindow.SocialNetwork.util;

import android.app.Activity;
import android.content.Intent;

import com.pritalio.tools.PritalioLogUtil;

/**
 * Hands a text to the LINE app, which sends it to the friends the user picks. LINE answers with no
 * data of its own: the activity's onActivityResult sees INTENT_REQ_CODE when the user comes back.
 * Throws ActivityNotFoundException when LINE is not installed.
 */
public class LineUtil
{
	public static final int INTENT_REQ_CODE = 8801;
	public static final String LINE_PACKAGE = "jp.naver.line.android";
	
	public void sendTextHandler(Activity activity, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(LINE_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		PritalioLogUtil.logD("LineUtil sendTextHandler: " + text);
		activity.startActivityForResult(intent, INTENT_REQ_CODE);
	}
}
