/*
 * Stand-in for the Facebook SDK's ShareDialog (Facebook sharing, not available here): logs the link
 * it shows, posts as the account that the Java system property "facebook.account" names and
 * cancels when none is named; a link without a URL (none or an empty one) or a photo post without a
 * picture is an error. The answer comes later on the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    private static int postCount = 0;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Uri url = content.getContentUrl();
        Log.i("ShareDialog", "shows the link " + url);
        answer(url == null || url.toString().isEmpty() ? "The link to share has no URL" : null);
    }

    public void show(SharePhotoContent content) {
        String error = content.getPhotos().isEmpty() ? "No photo to share" : null;
        for (SharePhoto photo : content.getPhotos()) {
            if (photo.getBitmap() == null) {
                error = "A photo to share has no picture";
            }
        }
        answer(error);
    }

    private void answer(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                String account = System.getProperty(LoginManager.ACCOUNT_PROPERTY);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (account == null || account.isEmpty()) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Sharer.Result(account + "_" + (++postCount)));
                }
            }
        });
    }
}
