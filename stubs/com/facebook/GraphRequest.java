/*
 * Stand-in for the Facebook SDK's GraphRequest (Facebook Graph API, not available here): answers,
 * later on the main thread, "me" (the account's id and name) and "/me/ids_for_business" (the
 * account's id for the application the token belongs to) for the current access token, and an
 * error for any other token or path.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers Graph requests locally on the main looper: "me" and "me/ids_for_business" for the
 * current token, an error for any other token or path.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET);
        request.setCallback(new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
        return request;
    }

    /**
     * The parameters are ignored in this stub, unlike the Facebook SDK, which sends them with the
     * request.
     */
    public void setParameters(Bundle parameters) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookException("Error validating access token"));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            JSONObject answer = new JSONObject();
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                answer.put("id", accessToken.getUserId());
                // The name field holds the user id in this stub, unlike Facebook, which returns
                // the account's name.
                answer.put("name", accessToken.getUserId());
            } else if (httpMethod == HttpMethod.GET && path.equals("me/ids_for_business")) {
                JSONArray data = new JSONArray();
                if (accessToken.getApplicationId() != null) {
                    JSONObject app = new JSONObject();
                    app.put("id", accessToken.getApplicationId());
                    JSONObject entry = new JSONObject();
                    entry.put("id", accessToken.getUserId());
                    entry.put("app", app);
                    data.put(entry);
                }
                answer.put("data", data);
                answer.put("paging", new JSONObject());
            } else {
                return new GraphResponse(null, new FacebookException("Unknown path components: /" + path));
            }
            return new GraphResponse(answer, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
    }
}
