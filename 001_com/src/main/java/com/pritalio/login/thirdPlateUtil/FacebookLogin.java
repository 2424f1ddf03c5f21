/*
 * Runs a Facebook login through the SDK's LoginManager and, after success, gathers the user's
 * app-scoped IDs for the same business before reporting back. Callers call init with the host
 * activity, then login with a Listener. They must also forward the activity's onActivityResult
 * arguments to handleActivityResult, since the SDK hands the outcome to the CallbackManager there.
 * Success starts two asynchronous Graph requests in turn, /me then /me/ids_for_business. The
 * joined IDs are saved to shared preferences for APIThirdPlatLoginOrReg, and only then is
 * loginSuccess called.
 */
package com.pritalio.login.thirdPlateUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.SPUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookLogin {

    /**
     * Created lazily by shareInstance. The activity, token and listener kept on it are replaced by
     * each init or login call.
     */
    private static FacebookLogin instance = null;
    private Activity activity;
    private CallbackManager callbackManager = null;
    private AccessToken accessToken;
    private Listener listener;

    private FacebookLogin(){

    }

    public static FacebookLogin shareInstance(){
        if(instance == null){
            instance = new FacebookLogin();
        }
        return instance;
    }

    /**
     * Must run before login, because logInWithReadPermissions and the preference write in
     * getBusinessIds both use the stored activity.
     */
    public void init(Activity activity){
        this.activity = activity;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    public void login(Listener listener){
        // The CallbackManager is created once and reused, so handleActivityResult keeps routing
        // results to the callback registered by the latest login.
        if(callbackManager == null){
            callbackManager = CallbackManager.Factory.create();
        }
        this.listener = listener;
        // Logging out first drops any current session, so each call goes through the login flow
        // again instead of keeping an earlier token.
        LoginManager.getInstance().logOut();
        PritalioLogUtil.logD("pritalio","pritalioLogin fb FacebookActivity LoginManager.getInstance().logOut()");
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("pritalio","pritalioLogin fb getAccessToken done");
                accessToken = loginResult.getAccessToken();
                PritalioLogUtil.logD("FB: access token got.");
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        Log.i("pritalio","pritalioLogin fb get meId done");
                        String mid = jsonObject.optString("id");
                        PritalioLogUtil.logD("FB login complete json = "+jsonObject.toString());
                        // If the /me response has no id, neither getBusinessIds nor any Listener
                        // method runs, so the caller gets no callback for that login.
                        if (StringUtils.isNotEmpty(mid)) {
                            Intent intent = new Intent();
                            intent.putExtra("data", mid);
                            getBusinessIds(jsonObject.optString("id"));
                        }
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                PritalioLogUtil.logD("FB login CANCEL");
                listener.loginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                PritalioLogUtil.logE(error);
                listener.loginFail();
            }
        });
        // An empty list asks only for the default read permissions.
        List<String> permissionsList = new ArrayList();

        PritalioLogUtil.logD("pritalio","pritalioLogin fb FacebookActivity logInWithReadPermissions()");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionsList);
        PritalioLogUtil.logD("pritalio","pritalioLogin fb FacebookActivity after logInWithReadPermissions()");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void handleDestroy(){
    }

    private void getBusinessIds(final String meId){
        PritalioLogUtil.logD("pritalio","pritalioLogin fb getBusinessIds()");
        Bundle params = new Bundle();
        params.putString("limit", "1000");
        params.putString("fields", "id,app");
        // Asks for up to 1000 entries in one page; further pages are not fetched.
        GraphRequest request = new GraphRequest( accessToken, "/me/ids_for_business", params, HttpMethod.GET);
        request.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                PritalioLogUtil.logD("fb getBusinessIds,"+response);
                String apps = "";
                try {
                    if (response.getError() == null) {
                        JSONObject responseJson = response.getJSONObject();
                        // getJSONObject throws when the response has no paging object. That jumps
                        // to the catch before any entry is read and leaves apps empty.
                        PritalioLogUtil.logD("fb getBuisses next url:"+responseJson.getJSONObject("paging"));
                        JSONArray dataArr = responseJson.optJSONArray("data");
                        // Only entries with both a scope id and an app id are kept. For data
                        // [{id:"11",app:{id:"22"}},{id:"33",app:{id:"44"}}] the builder holds
                        // "11_22,33_44,", and cutting at the last comma gives "11_22,33_44".
                        if(null != dataArr && 0 != dataArr.length()){
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject businessIdJson = dataArr.optJSONObject(i);

                                PritalioLogUtil.logD("fb businessIdJson,"+businessIdJson);
                                String scopeId = businessIdJson.optString("id","");
                                if(!TextUtils.isEmpty(scopeId)){
                                    String appId = businessIdJson.optJSONObject("app") == null ? "" :
                                            businessIdJson.optJSONObject("app").optString("id","");
                                    if(!TextUtils.isEmpty(appId)){
                                        sb.append(scopeId+"_"+appId+",");
                                    }
                                }
                            }
                            // If every entry was skipped, the builder is empty and lastIndexOf
                            // returns -1. substring then throws, and the catch leaves apps as "".
                            apps = sb.substring(0,sb.lastIndexOf(","));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The value is saved whatever the outcome, so a failed lookup replaces any earlier
                // list with an empty one. loginSuccess still follows with the /me id.
                SPUtil.saveSimpleInfo(activity,"Efun.db","APP_BUSINESS_IDS", apps);
                PritalioLogUtil.logD("getBuisses apps:"+apps);
                listener.loginSuccess(meId);
                PritalioLogUtil.logD("pritalio","pritalioLogin fb activity call finish()");
            }
        });
        request.executeAsync();
    }

    /**
     * loginSuccess receives the Graph /me id. loginCancel and loginFail come straight from the SDK
     * callback.
     */
    public interface Listener{
        public void loginSuccess(String meId);
        public void loginCancel();
        public void loginFail();
    }

}
