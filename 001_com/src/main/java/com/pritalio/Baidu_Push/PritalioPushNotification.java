/*
 * Turns Baidu push on or off for an activity and, when turning it on, installs a default
 * notification style. set starts the push service only when push is requested and a push icon name
 * is configured, then calls initBaiduPush to register the notification builder; otherwise it stops
 * the service if it is running. initBaiduPush finds the status bar icon by name among the app's
 * drawables.
 */
package com.pritalio.Baidu_Push;

import android.app.Activity;
import android.app.Notification;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;

public class PritalioPushNotification {

	public static void set(Activity act,boolean enablePush){
		PritalioLogUtil.logD("PushManager.isPushEnabled = "+PushManager.isPushEnabled(act));
		// Both conditions must hold, so an empty configured icon name sends the call to the stop
		// branch even when enablePush is true.
		if(enablePush && !ResConfigInfo.getInstance().getBaiduPushIconName().equals("")){
			PushManager.startWork(act.getApplicationContext(), 0, Utils.getMetaValue(act, "api_key"));
			initBaiduPush(act);
		}else{
			if(PushManager.isPushEnabled(act)){
				PritalioLogUtil.logD("Close Baidu Push");
				PushManager.stopWork(act);
			}
		}
	}
	
	private static void initBaiduPush(Activity act){
		Resources resource = act.getResources();
		String pkgName = act.getPackageName();
		
		BasicPushNotificationBuilder cBuilder = new BasicPushNotificationBuilder();
		// Notifications clear themselves when tapped and vibrate by default.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
		// getIdentifier returns 0 when no drawable has the configured name.
		cBuilder.setStatusbarIcon(resource.getIdentifier(ResConfigInfo.getInstance().getBaiduPushIconName(), "drawable", pkgName));
		Uri defUri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
		cBuilder.setNotificationSound(defUri.toString());
		
		// Registered as the default builder, so this style applies to pushes without their own
		// builder.
		PushManager.setDefaultNotificationBuilder(act, cBuilder);
	}
}
