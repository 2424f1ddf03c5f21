/*
 * Stand-in for the Google Play Store's in-app billing service (the Play Store app's billing API
 * that IabHelper talks to; not available here). Only what IabHelper needs: is billing supported,
 * a buy intent for a product, the purchases the user owns, and consuming one of them.
 *
 * It answers UNPAID: the purchase screen it hands out ends with "user cancelled" and no purchase.
 * Only tests may call setPaid(true); then the screen ends with a purchase that the store keeps as
 * owned until it is consumed. The screen's answer is what the store would hand back to the
 * activity's onActivityResult: getScreenResultCode() and getScreenResultData().
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static InAppBillingService instance;
    private static volatile boolean paid = false;
    private static volatile boolean available = true;

    private final Context context;
    private int orderCount = 0;
    /** purchaseToken -> purchase data JSON, in the order bought */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    private int screenResultCode = Activity.RESULT_CANCELED;
    private Intent screenResultData;

    private InAppBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The bound service, or null when the device has no Play Store (setAvailable(false)).
     */
    public static synchronized InAppBillingService bind(Context context) {
        if (!available) {
            return null;
        }
        if (instance == null) {
            instance = new InAppBillingService(context);
        }
        return instance;
    }

    /** For tests only: purchases from now on are paid (true) or end unpaid (false, the default). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** For tests: whether the device has a Play Store to bind to (default true). */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** For tests: forgets owned purchases and the settings. */
    public static synchronized void reset() {
        instance = null;
        paid = false;
        available = true;
    }

    public int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /**
     * RESPONSE_CODE, and when it is RESULT_OK, BUY_INTENT: a PendingIntent for the purchase screen.
     * The screen's answer is decided here: a purchase when paid, "user cancelled" otherwise.
     */
    public synchronized Bundle getBuyIntent(String packageName, String sku, String developerPayload) {
        Bundle bundle = new Bundle();
        for (String data : owned.values()) {
            if (sku.equals(parse(data).optString("productId"))) {
                bundle.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
                return bundle;
            }
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE");
        screen.setPackage("com.android.vending");
        screen.putExtra("sku", sku);
        PendingIntent buyIntent = PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        screenResultData = new Intent();
        if (paid) {
            orderCount++;
            String token = "standin-token-" + sku + "-" + orderCount + "-" + System.currentTimeMillis();
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("orderId", "GPA.0000-0000-0000-" + orderCount);
                purchase.put("packageName", packageName);
                purchase.put("productId", sku);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("developerPayload", developerPayload);
                purchase.put("purchaseToken", token);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            String data = purchase.toString();
            owned.put(token, data);
            screenResultCode = Activity.RESULT_OK;
            screenResultData.putExtra(RESPONSE_CODE, RESULT_OK);
            screenResultData.putExtra(INAPP_PURCHASE_DATA, data);
            screenResultData.putExtra(INAPP_DATA_SIGNATURE, sign(data));
        } else {
            screenResultCode = Activity.RESULT_OK;
            screenResultData.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        bundle.putParcelable(BUY_INTENT, buyIntent);
        return bundle;
    }

    /** RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST of the owned purchases. */
    public synchronized Bundle getPurchases(String packageName) {
        ArrayList<String> dataList = new ArrayList<String>();
        ArrayList<String> signatureList = new ArrayList<String>();
        for (String data : owned.values()) {
            dataList.add(data);
            signatureList.add(sign(data));
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, dataList);
        bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatureList);
        return bundle;
    }

    public synchronized int consumePurchase(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** The result code the last purchase screen hands back to onActivityResult. */
    public synchronized int getScreenResultCode() {
        return screenResultCode;
    }

    /** The data the last purchase screen hands back to onActivityResult. */
    public synchronized Intent getScreenResultData() {
        return screenResultData;
    }

    private static JSONObject parse(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
