/*
 * Provides this channel's ConfigReader plus static channel settings; the display flags start with
 * pay history shown and the change-account button hidden.
 */
package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvatarConfigReader extends ConfigReader {

    public static int CHANNEL_APPID;
    public static String CHANNEL_APPKEY;
    public static boolean DEBUG_MODEL;
    public static boolean showPayHistory = true;
    public static boolean showChangeAccoutBt = false;

    public EvatarConfigReader(Context context) {
        super(context);
    }

    @Override
    protected Map<String, Param> readChannelInitParams(JSONObject _paramInfo) throws JSONException {
        // The _paramInfo argument is ignored, and a fresh empty map means no channel init
        // parameters are read.
        return new HashMap<String, Param>();

    }

}
