/*
 * A lazily created singleton that wraps the Facebook SDK so a bitmap can be shared through the
 * share dialog. init must run first so the SDK is initialized with the application context. The
 * host activity must pass its onActivityResult calls here, so the single CallbackManager can
 * deliver dialog outcomes to the callback that sharePhoto registers. sharePhoto reports every
 * outcome to the caller's Listener as a string code, including the cases where the dialog cannot
 * be shown or throws while opening.
 */
package com.pritalio.FloatWindow.SocialNetwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FBSocialNetwork {

    private Activity activity;
    private CallbackManager callbackManager;
    private EnableFacebookListener enableFacebookListener, enableFacebookListenerForUI;
    /**
     * Created on the first getInstance call and reused afterwards, so every sharePhoto call
     * registers on the same CallbackManager.
     */
    private static FBSocialNetwork instance = null;

    public static FBSocialNetwork getInstance() {
        if(instance == null) {
            instance = new FBSocialNetwork();
        }
        return instance;
    }

    /**
     * The callback manager is created once here, which ties onActivityResult and all share dialogs
     * to one manager.
     */
    private FBSocialNetwork() {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Receives the outcome code that sharePhoto passes to done.
     */
    public interface Listener {
        public void done(String returnCode);
    }

    private interface InnerListener{
        void loginDone();
        void fail();
    }

    public static class Friend {
        public String name;
        public String id;
        public String imgUrl;
    }

    public interface EnableFacebookListener{
        public void enable();
        public void disable();
    }

    /**
     * init
     * @param activity
     */
    public void init(Activity activity) {
        this.activity = activity;
        // The SDK is given the application context rather than the activity itself.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    /**
     * onActivityResult, forwards results to the Facebook callback manager
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, results returned through the activity never reach the callback
        // registered in sharePhoto, and its listener is not called for them.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * sharePhoto, reports "0000" on success, "1111" on cancel and "9999" on failure
     * @param activity
     * @param image
     * @param listener
     */
    public void sharePhoto(Activity activity, Bitmap image, final Listener listener) {
        PritalioLogUtil.logD("sharePhoto, image = " + image);
        ShareDialog shareDialog = new ShareDialog(activity);
        // A new dialog and callback are created on each call and registered before show, so the
        // callback is in place when the result comes back.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        PritalioLogUtil.logD("SocialNetworkUtil share onSuccess(), result.PostId = " + result.getPostId());
                        // The listener is notified before the toast, whose text is looked up by
                        // resource name.
                        listener.done("0000");
                        Toast.makeText(activity, ResourceUtil.findStringByName("share_success"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        PritalioLogUtil.logD("SocialNetworkUtil share onCancel()");
                        listener.done("1111");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        PritalioLogUtil.logE("SocialNetworkUtil share onError()");
                        PritalioLogUtil.logE(error);
                        listener.done("9999");
                    }
                });

        // If photo content cannot be shown, the failure code is reported at once and no dialog is
        // opened.
        if(ShareDialog.canShow(SharePhotoContent.class)) {
            PritalioLogUtil.logD("sharePhoto, can show");
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();
            // Any Throwable from show, Errors included, is logged and reported as failure, so the
            // caller still receives a code.
            try {
                shareDialog.show(content);
            } catch (Throwable t) {
                PritalioLogUtil.logE(t);
                listener.done("9999");
            }
        } else {
            PritalioLogUtil.logD("sharePhoto, can NOT show");
            listener.done("9999");
        }
    }
}
