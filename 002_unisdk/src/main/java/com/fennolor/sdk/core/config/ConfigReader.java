/*
 * Copies the raw resource into memory in 1024-byte reads, decodes it as UTF-8, parses one JSON
 * object and passes it to the subclass's readChannelInitParams, which builds the parameter map.
 * SDKBase.init calls read before the channel's own init.
 */
package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.param.Param;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads the channel's init parameters: the JSON object in the app's raw resource
 * channel_init_params, which each channel turns into its named Params.
 */
public abstract class ConfigReader {

    private static final String CHANNEL_PARAMS_RES = "channel_init_params";

    protected Context mContext;

    public ConfigReader(Context context) {
        mContext = context;
    }

    public Map<String, Param> read() throws IOException, JSONException {
        // A missing resource gives id 0, and openRawResource then throws
        // Resources.NotFoundException.
        int resId = mContext.getResources().getIdentifier(CHANNEL_PARAMS_RES, "raw", mContext.getPackageName());
        InputStream in = mContext.getResources().openRawResource(resId);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The stream closes even if a read fails; parsing starts only after it is closed.
            in.close();
        }
        return readChannelInitParams(new JSONObject(out.toString("UTF-8")));
    }

    protected abstract Map<String, Param> readChannelInitParams(JSONObject _paramInfo) throws JSONException;
}
