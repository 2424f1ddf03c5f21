/*
 * Runs one Google wallet payment. Constructing it calls the order API at once; a verified reply
 * with result "0000" writes the returned ggmid and orderId into the order bean and starts the
 * Google purchase flow, and a completed purchase is consumed. Each ending path sets EndFlag to
 * true and dismisses the progress dialog opened before the API call.
 */
package com.pritalio.GWalletPayment.googlepay.efuntask;

import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.GWalletPayment.api.APIGoogleWalletPay;
import com.pritalio.GWalletPayment.googleWalletPayment.InitGooglePayment;
import com.pritalio.GWalletPayment.googlepay.bean.GoogleOrderBean;
import com.pritalio.GWalletPayment.util.IabHelper;
import com.pritalio.GWalletPayment.util.IabResult;
import com.pritalio.GWalletPayment.util.Purchase;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDetail {

	/**
	 * Taken from the payment screen once, in the constructor; the order bean is later passed back
	 * into launchPurchase as extraOrderBean.
	 */
	private IabHelper mHelper;
	private GoogleOrderBean orderBean;
	private InitGooglePayment initGooglePayment;
	private Prompt prompt;

	public PurchaseDetail(InitGooglePayment initGooglePayment) {
		this.initGooglePayment = initGooglePayment;
		mHelper = initGooglePayment.getHelper();
		orderBean = initGooglePayment.get_orderBean();
		prompt = initGooglePayment.getPrompt();
		
		PritalioLogUtil.logD("PurchaseDetail: callWalletPayAPI()");
		callWalletPayAPI();
	}
	/**
	 * 连接baPay向google服务器请求数据
	 */
	private void callWalletPayAPI() {
		APIGoogleWalletPay api = new APIGoogleWalletPay(initGooglePayment.get_orderBean());
		// The dialog stays up through the purchase flow until an ending path dismisses it.
		prompt.showProgressDialog();
		api.asyncExecute(new RestGetJson.Listener() {
			@Override
			public void done(JSONObject result) {
				// 转码
				String eResult = JSONUtil.efunTransformToJSONStr(result.toString());
				JSONObject json;
				
				// A null or empty converted reply ends like a reply that fails verification.
				if ((eResult != null) && !"".equals(eResult)) {
					try {
						json = new JSONObject(eResult);
						// 请求数据验证
						if (JSONUtil.efunVerificationRequest(json)) {
							// 验证是否成功 0000是成功
							if ("0000".equals(json.optString("result", ""))) {
								launchPurchase(orderBean, json);
							} else {
								EndFlag.setEndFlag(true);
								prompt.dismissProgressDialog();
								String message = json.optString("msg", "");
								// 如果信息存在就显示
								if (message.length() > 1)
									prompt.complainCloseAct(message);
							}
						} else {
							EndFlag.setEndFlag(true);
							prompt.dismissProgressDialog();
							initGooglePayment.showGoogleServiceErrorMessage();
						}
					} catch (JSONException e) {
						EndFlag.setEndFlag(true);
						PritalioLogUtil.logI(e.toString());
						prompt.dismissProgressDialog();
						e.printStackTrace();
						initGooglePayment.showGoogleServiceErrorMessage();
					}
				} else {
					EndFlag.setEndFlag(true);
					prompt.dismissProgressDialog();
					initGooglePayment.showGoogleServiceErrorMessage();
				}
			}
		});

	}

	/**
	 * Success and failure are only logged; either way the payment screen is finished.
	 */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				PritalioLogUtil.logI("消费成功");
			} else {
				PritalioLogUtil.logI("消费失败");
			}

			EndFlag.setEndFlag(true);
			prompt.dismissProgressDialog();
			if (initGooglePayment != null)
				initGooglePayment.finish();
		}
	};

	private void launchPurchase(final GoogleOrderBean extraOrderBean, JSONObject resultJson) {
		// 将服务器返回的数据解析后更新订单信息
		orderBean.setGgmid(resultJson.optString("ggmid", ""));
		orderBean.setOrderId(resultJson.optString("orderId", ""));
		// 创建google购买流程时必要扩展数据
		JSONObject mjson = new JSONObject();
		try {
			mjson.put("orderId", extraOrderBean.getOrderId());
			mjson.put("ggmid", extraOrderBean.getGgmid());
			mjson.put("userId", extraOrderBean.getUserId());
			mjson.put("creditId", extraOrderBean.getCreditId());
			mjson.put("moneyType", extraOrderBean.getMoneyType());
			mjson.put("serverCode", extraOrderBean.getServerCode());
			mjson.put("gameCode", extraOrderBean.getGameCode());
			mjson.put("stone", extraOrderBean.getStone());
			mjson.put("payFrom", extraOrderBean.getPayFrom());

		} catch (JSONException e) {
			PritalioLogUtil.logI("JSONException异常");
			e.printStackTrace();
		}

		PritalioLogUtil.logI("extraData: " + mjson.toString());
		PritalioLogUtil.logI("开始google购买流程launchPurchaseFlow");
		mHelper.launchPurchaseFlow(initGooglePayment, extraOrderBean.getSku(), 10001, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				PritalioLogUtil.logI("购买流程完毕并且回调onIabPurchaseFinished");

				// The first matching branch wins. With a null purchase, a user cancel is only
				// logged, and any other failure shows its message without closing the screen.
				if (purchase == null) {
					PritalioLogUtil.logI("purchase is null.");

					EndFlag.setEndFlag(true);
					prompt.dismissProgressDialog();
					if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
						PritalioLogUtil.logI("info: " + result.getMessage());
					} else {
						// 提示訊息
						prompt.complain(result.getMessage());
					}

				} else if (result != null && result.getResponse() == -1003 && result.getmEfunState() == null) {
					// 本次購買失敗
					PritalioLogUtil.logI("本次购买失败: " + result.getMessage());
					prompt.dismissProgressDialog();
					EndFlag.setEndFlag(true);
					prompt.complainCloseAct(initGooglePayment.getEfunPayError().getEfunGoogleBuyFailError());

				} else if (result.getmEfunState() != null && "efun".equals(result.getmEfunState()) && result.getMessage() != null) {

					PritalioLogUtil.logI("msg : " + result.getMessage());

					prompt.dismissProgressDialog();
					EndFlag.setEndFlag(true);
					// 提示訊息
					prompt.complainCloseAct(result.getMessage());

				} else if (result != null && result.isSuccess() && purchase.getPurchaseState() == 0) {
					// 購買成功: 開始消耗
					PritalioLogUtil.logD("购买成功开始消费, call mHelper.consumeAsync");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} else {
					// 購買失敗:
					PritalioLogUtil.logI("本次购买失败...");

					EndFlag.setEndFlag(true);
					prompt.dismissProgressDialog();
					if (initGooglePayment != null)
						initGooglePayment.finish();
				}
			}
		}, mjson.toString());
	}

}
