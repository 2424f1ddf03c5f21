/*
 * Turns OneStore's JSON bodies into Response and VerifyReceipt objects, and turns a CommandRequest
 * into the JSON body that is sent. No method throws. A parse or build failure is logged and null
 * is returned, so every caller must check for null.
 */
package com.pritalio.OneStorePayment.helper;

import com.pritalio.OneStorePayment.pdu.CommandRequest;
import com.pritalio.OneStorePayment.pdu.Response;
import com.pritalio.OneStorePayment.pdu.VerifyReceipt;
import com.pritalio.tools.PritalioLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converter with org.json. A body that is not JSON, or lacks the result (code) or status, gives
 * null.
 */
public class JsonConverter implements Converter {

    @Override
    public Response fromJson(String body) {
        try {
            // Only result.code is required, because getString throws when it is missing. A missing
            // message becomes an empty string through optString. For example,
            // {"result":{"code":"0000"}} gives code "0000" and message "".
            JSONObject result = new JSONObject(body).getJSONObject("result");
            return new Response(new Response.Result(result.getString("code"), result.optString("message")));
        } catch (JSONException | NullPointerException e) {
            PritalioLogUtil.logE("JsonConverter: invalid response " + body);
            return null;
        }
    }

    @Override
    public String toJson(CommandRequest request) {
        try {
            JSONObject param = new JSONObject();
            param.put("appid", request.param.appid);
            // action is optional: when it is null the key is left out of param instead of being
            // written.
            if (request.param.action != null) {
                param.put("action", request.param.action);
            }
            param.put("product_id", new JSONArray(request.param.product_id));
            JSONObject json = new JSONObject();
            // The body has the shape {"method": ..., "param": {"appid": ..., optional "action",
            // "product_id": [...]}}, with product_id always wrapped in a JSON array.
            json.put("method", request.method);
            json.put("param", param);
            return json.toString();
        } catch (JSONException e) {
            PritalioLogUtil.logE(e);
            return null;
        }
    }

    @Override
    public VerifyReceipt fromJson2VerifyReceipt(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // status is the only required field. detail and message fall back to empty strings
            // when absent, so a missing detail can never equal "0000".
            return new VerifyReceipt(json.getInt("status"), json.optString("detail"), json.optString("message"));
        } catch (JSONException | NullPointerException e) {
            PritalioLogUtil.logE("JsonConverter: invalid receipt verification " + body);
            return null;
        }
    }
}
