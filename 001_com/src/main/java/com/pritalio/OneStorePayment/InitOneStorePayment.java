/*
 * Runs a OneStore in-app purchase as a chain of asynchronous steps, each one started from the
 * previous step's callback. The steps are an optional account-binding screen, a server lookup that
 * maps the game product id to a OneStore product id and picks the plugin mode, a server call for
 * an order number, the IapPlugin payment request, and a server exchange call for the receipt.
 * Values pass between the steps through fields of the shared instance, such as IapMode and the
 * player fields. init must run before getInstance returns anything but null. A receipt is stored
 * with OneStoreRetryHelper before the exchange call and is removed only on a successful exchange
 * answer.
 */
package com.pritalio.OneStorePayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.OneStorePayment.api.APIGetOneStoreGoodsId;
import com.pritalio.OneStorePayment.api.APIOneStoreExchange;
import com.pritalio.OneStorePayment.api.APIOneStoreGetSdkOrderNo;
import com.pritalio.OneStorePayment.helper.ConverterFactory;
import com.pritalio.OneStorePayment.helper.OneStoreRetryHelper;
import com.pritalio.OneStorePayment.helper.Prompt;
import com.pritalio.OneStorePayment.pdu.Response;
import com.pritalio.login.AccountActivity;
import com.pritalio.login.ui.base.OnPayBindListener;
import com.pritalio.payPageClose.PayPageCloseReporter;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.SPUtil;
import com.pritalio.tools.StringUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.CommandBuilder;
import com.skplanet.dodo.helper.PaymentParams;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class InitOneStorePayment {

    /**
     * Set only by initPurchaseWithBindAlert when a bind is needed. Its onFinish resumes the
     * purchase and its onCancel drops it.
     */
    public OnPayBindListener onPayBindListener;
    public Context ctx;
    private static InitOneStorePayment instance = null;
    private static Lock lockInstance = new ReentrantLock();
    private ResConfigInfo config;
    /**
     * A new plugin is obtained for each payment request, using the mode read from the goods
     * response.
     */
    private IapPlugin mPlugin;
    private String mRequestId;
    /**
     * Written by the goods-mapping callback and read by requestPayment, so it has meaning only
     * after that lookup has answered. Once set, it is always "development" or "release".
     */
    private String IapMode;
    private CommandBuilder mBuilder = new CommandBuilder();
    private String bpInfo;
    private String userId;
    private String creditId;
    private String serverCode;
    private String efunRole;
    private String efunLevel;
    private String remark;
    /**
     * Replaced on each initPurchase call; it owns the progress dialog shown while the server calls
     * run.
     */
    private Prompt prompt;

    private InitOneStorePayment(Context context) {
        this.ctx = context;
        this.config = ResConfigInfo.getInstance();
    }

    /**
     * Keeps one instance per context. The stored context string is written whenever an instance
     * is created, so a later call with another context builds a new instance and drops the
     * previous purchase state, and a repeated call with the same context keeps it.
     */
    public static void init(Context context) {
        // The lock makes the null check, the context comparison and the replacement one step, so
        // two threads calling init cannot both build an instance.
        lockInstance.lock();
        try {
            if (instance == null || !context.toString().equals(SPUtil.getSimpleString(context, "Efun.db", "context_hash_code"))) {
                instance = new InitOneStorePayment(context);
                SPUtil.saveSimpleInfo(context, "Efun.db", "context_hash_code", context.toString());
            }
        } finally {
            lockInstance.unlock();
        }
    }

    /**
     * Returns null until init has been called at least once.
     */
    public static InitOneStorePayment getInstance() {
        return instance;
    }

    public void initPurchaseWithBindAlert(final String userId, final String creditId, final String serverCode, final String efunRole,
                                          final String efunLevel, final String remark, final String sku) {

        // A player whose last login channel is "mac" and who has no bound account is sent to
        // AccountActivity in pay mode first. Everyone else goes straight to initPurchase.
        String last_login_channel = SPUtil.getSimpleString(this.ctx, "Efun.db", "LAST_LOGIN_CHANNEL");
        boolean hadBind = SPUtil.getSimpleBoolean(this.ctx, "Efun.db", "HAD_BIND");
        if (last_login_channel.equals("mac") && !hadBind) {
            // onFinish closes the activity it is given and then starts the purchase with the same
            // arguments. onCancel only closes it, so no purchase starts.
            this.onPayBindListener = new OnPayBindListener() {
                public void onFinish(Activity activity) {
                    activity.finish();

                    initPurchase(userId, creditId, serverCode, efunRole, efunLevel, remark, sku);
                }

                public void onCancel(Activity activity) {
                    activity.finish();
                }
            };
            Intent intent = new Intent(this.ctx, AccountActivity.class);
            intent.putExtra("loginType", "pay");
            this.ctx.startActivity(intent);
        } else {
            this.initPurchase(userId, creditId, serverCode, efunRole, efunLevel, remark, sku);
        }
    }

    /**
     * Three asynchronous steps: map the game pId to a OneStore product id, get an order number
     * from the server, then start the OneStore payment. pId is the sku value of the public entry
     * point.
     */
    private void initPurchase(final String userId, final String creditId, final String serverCode, final String efunRole, final String efunLevel, final String remark, final String pId) {
        this.bpInfo = "userId=" + userId +
                ",creditId=" + creditId +
                ",serverCode=" + serverCode +
                ", efunRole=" + efunRole +
                ",efunLevel=" + efunLevel +
                ",remark=" + remark;
        // These fields hold the latest purchase's player data on the shared instance; each new
        // call overwrites them.
        this.userId = userId;
        this.creditId = creditId;
        this.serverCode = serverCode;
        this.efunRole = efunRole;
        this.efunLevel = efunLevel;
        this.remark = remark;
        this.prompt = new Prompt(getInstance());
        APIGetOneStoreGoodsId apiOneStoreGoodsId = new APIGetOneStoreGoodsId();

        // Every path through the two callbacks below ends by dismissing this dialog. In the
        // order-number case that happens only after requestPayment has been called.
        prompt.showProgressDialog();
        apiOneStoreGoodsId.asyncExecute(new RestGetJson.Listener() {
            @Override
            public void done(JSONObject result) {
                // error message
                if (result.optString("message").length() > 0) {
                    Toast.makeText(ctx, ResourceUtil.findStringIdByName("notify_internet_time_out"), Toast.LENGTH_SHORT).show();
                    prompt.dismissProgressDialog();
                }

                JSONObject goodsMapping;

                try {
                    goodsMapping = result.getJSONObject("goods");
                    // The plugin mode comes from the server's "model" field. A missing field gives
                    // "release", and any unknown value, for example "sandbox", is forced to
                    // "release".
                    IapMode = result.optString("model", "release");
                    PritalioLogUtil.logD("ONESTORE IapPlugin Mode: " + IapMode);
                    if (!IapMode.equals("development") && !IapMode.equals("release")) {
                        IapMode = "release";
                    }
                    PritalioLogUtil.logD("ONESTORE Payment: goods_mapping = " + goodsMapping.toString());
                    // The whole mapping is stored as JSON text under ONESTORE_GOODS_IDS.
                    SPUtil.saveSimpleInfo(ctx, "Efun.db", "ONESTORE_GOODS_IDS", goodsMapping.toString());
                    // getString throws JSONException when pId is not a key of the mapping; that
                    // case lands in the catch below, which also dismisses and finishes. So the
                    // else branch is reached only when the key exists but StringUtil.isEmpty
                    // judges its value empty.
                    PritalioLogUtil.logD("Game PID = " + pId + ", OneStore PID = " + goodsMapping.getString(pId));
                    if (!StringUtil.isEmpty(goodsMapping.getString(pId))) {
                        // 取得OneStore的PID
                        final String productId = goodsMapping.optString(pId);
                        // The server order request receives the game pId, not the OneStore product
                        // id; productId is kept for the payment request.
                        APIOneStoreGetSdkOrderNo apiOneStoreGetSdkOrderNo = new APIOneStoreGetSdkOrderNo(userId, creditId, serverCode, efunRole, efunLevel, remark, pId);
                        apiOneStoreGetSdkOrderNo.asyncExecute(new RestGetJson.Listener() {

                            @Override
                            public void done(JSONObject result) {
                                // Only a "0000" result goes on to payment. The orderId becomes the
                                // transaction id, and the JSON payload built here travels
                                // unchanged through the payment into the retry store and the
                                // exchange call.
                                if (result.optString("result", "").equals("0000")) {
                                    final String gmoid = result.optString("gmoid", "");
                                    final String orderId = result.optString("orderId", "");
                                    JSONObject bpInfo = new JSONObject();
                                    try {
                                        bpInfo.put("orderId", orderId);
                                        bpInfo.put("gmoid", gmoid);
                                        bpInfo.put("userId", userId);
                                        bpInfo.put("creditId", creditId);
                                        bpInfo.put("moneyType", config.getOneStoreMoneyType());
                                        bpInfo.put("serverCode", serverCode);
                                        bpInfo.put("gameCode", config.getGameCode());
                                        bpInfo.put("payFrom", config.getOneStorePayFrom());

                                        final String payload = bpInfo.toString();
                                        PritalioLogUtil.logD("payload = " + payload);
                                        requestPayment(productId, orderId, payload);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                prompt.dismissProgressDialog();
                            }
                        });
                    } else {
                        PritalioLogUtil.logD("ONESTORE Payment: 此pId不存在 - " + pId);
                        prompt.dismissProgressDialog();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    prompt.dismissProgressDialog();
                    finish();
                }
            }

        });
    }

    private boolean requestPayment(final String productId, final String orderId, final String payload) {
        // IapMode must already have been set by the goods callback, because it selects which
        // plugin serves this request.
        String appId = this.config.getOneStoreAppid();
        mPlugin = IapPlugin.getPlugin(ctx, IapMode);
        // 결제 파라미터: 앱 ID, 상품 ID, 주문 번호(tid)
        PaymentParams params = new PaymentParams.Builder(appId, productId).addTid(orderId).build();
        mRequestId = mPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {

            @Override
            public void onResponse(IapResponse data) {
                // Missing or empty response content is only logged, and the same holds when the
                // content cannot be parsed into a Response. In those cases neither finish nor the
                // exchange runs.
                if (null != data && data.getContentLength() > 0) {
                    Response res;
                    res = ConverterFactory.getConverter().fromJson(data.getContentToString());
                    if (null == res) {
                        PritalioLogUtil.logE("ONESTORE onResponse() invalid response data");
                        return;
                    }

                    StringBuffer message = new StringBuffer("onResponse() \n");
                    message.append("From:" + data.getContentToString()).append("\n").append("To:" + res.toString());
                    PritalioLogUtil.logD(message.toString());

                    // 결제 요청 실패 분기
                    if (!(res.result.code.equals("0000"))) {
                        PritalioLogUtil.logD("ONESTORE onResponse() " + "Failed to request to purchase a item: " + res.result.code + ":"
                                + res.result.message);
                        finish();
                    }
                    // 결제 요청 성공
                    else {
                        // The raw response text, not the parsed Response, is what the retry store
                        // and the exchange call receive as the receipt.
                        String receiptData = data.getContentToString();
                        addOrderToSp(payload, receiptData);
                    }
                } else {
                    PritalioLogUtil.logE("ONESTORE onResponse() response data is null");
                }
            }

            @Override
            public void onError(String identifier, String code, String msg) {
                PritalioLogUtil.logE("ONESTORE onError() identifier:" + identifier + " " + "code:" + code + " msg:" + msg);
                // A plugin error ends the flow through finish, with no exchange call.
                finish();
            }
        }, params);

        // A request id that is null or empty counts as a failure to send the request.
        if (mRequestId == null || mRequestId.length() == 0) {
            return false;
        }
        PritalioLogUtil.logD("mRequestId = " + mRequestId);
        this.mPlugin.exit();
        return true;
    }

    public void addOrderToSp(String payload, String receiptData) {
        // Nothing happens when payload or receipt is empty, and finish is not called then. The
        // order is added to the retry helper before the exchange call, so this path removes the
        // entry only when the exchange succeeds.
        if(!StringUtil.isEmpty(payload) && !StringUtil.isEmpty(receiptData)){
            OneStoreRetryHelper retryHelper = OneStoreRetryHelper.getInstance(this.ctx);
            retryHelper.addPayOrder(payload, receiptData);

            requestSendStonesAPI(retryHelper, payload, receiptData, false);

        }
    }

    /**
     * isRetry is passed unchanged to APIOneStoreExchange; addOrderToSp always passes false.
     */
    public void requestSendStonesAPI(final OneStoreRetryHelper retryHelper,final String payload, final String receiptData, final boolean isRetry) {
        APIOneStoreExchange apiOneStoreExchange = new APIOneStoreExchange(payload, receiptData, isRetry);
        apiOneStoreExchange.asyncExecute(new RestGetJson.Listener() {

            @Override
            public void done(JSONObject result) {
                // Removal needs both the "0000" result and a non-empty orderId. That orderId is
                // read from the server response, not from the payload.
                if (result.optString("result").equals("0000")) {
                    Toast.makeText(InitOneStorePayment.this.ctx, ResourceUtil.findStringIdByName("IAP_sent_success"), Toast.LENGTH_LONG).show();
                    String orderId = result.optString("orderId");
                    if (!StringUtil.isEmpty(orderId)) {
                        retryHelper.removePayOrder(orderId);
                        PritalioLogUtil.logD("Remove PayOrder from RetryList: " + orderId);
                    }
                }
                // Runs whatever the exchange result, so the pay page is reported closed after
                // success and failure alike.
                finish();
            }
        });
    }

    public void finish() {
        // Called on the failure paths and after the exchange answer. It only reports the close and
        // leaves the fields of this instance as they are.
        PayPageCloseReporter.getInstance().report();
    }

}
