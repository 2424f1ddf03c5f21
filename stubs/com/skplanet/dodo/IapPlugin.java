/*
 * Stand-in for the OneStore IAP SDK's IapPlugin (OneStore in-app payment, not available here):
 * sends a payment request and answers it later on the main thread through RequestCallback.
 *
 * It answers UNPAID: a response whose result code is not "0000" ("user cancelled"). Only tests may
 * call setPaid(true); then it answers result code "0000" with a transaction id and a receipt, as
 * {"method":"request_purchase","identifier":...,"result":{"code","message","txid","receipt"}}.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class IapPlugin {

    private static volatile boolean paid = false;
    private static final AtomicInteger requestCount = new AtomicInteger();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String mode;

    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String identifier, String code, String msg);
    }

    private IapPlugin(String mode) {
        this.mode = mode;
    }

    /** mode is "development" or "release". */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(mode);
    }

    /** For tests only: payments from now on are paid (true) or end unpaid (false, the default). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Returns the request id; the answer comes later on the main thread.
     */
    public String sendPaymentRequest(final RequestCallback callback, PaymentParams params) {
        final String requestId = "standin-request-" + requestCount.incrementAndGet();
        final String body;
        try {
            JSONObject result = new JSONObject();
            if (paid) {
                String txid = "TX_" + mode + "_" + System.currentTimeMillis() + "_" + requestCount.get();
                JSONObject receipt = new JSONObject();
                receipt.put("appid", params.getAppId());
                receipt.put("product_id", params.getProductId());
                receipt.put("tid", params.getTid());
                receipt.put("txid", txid);
                result.put("code", "0000");
                result.put("message", "success");
                result.put("txid", txid);
                result.put("receipt", Base64.encodeToString(receipt.toString().getBytes("UTF-8"), Base64.NO_WRAP));
            } else {
                result.put("code", "9100");
                result.put("message", "The user cancelled the payment.");
            }
            JSONObject json = new JSONObject();
            json.put("method", "request_purchase");
            json.put("identifier", requestId);
            json.put("result", result);
            body = json.toString();
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(new IapResponse(body));
            }
        });
        return requestId;
    }

    /** Releases the plugin; a request already sent is still answered. */
    public void exit() {
    }
}
