/*
 * Runs an in-app Google Play purchase. initPurchase builds the order bean, resets the helpers and
 * shows a progress dialog, then fetches the server's goods list asynchronously. The
 * comma-separated goods become the SKU list. The consume-retry task is then stopped, and only when
 * it reports stopped is the billing helper set up and the purchase started. Static EndFlag flags
 * let one purchase flow run at a time. A single shared instance, created by init, is handed to
 * Prompt, IabHelper and PurchaseFlow, so init must run before any purchase call.
 */
package com.pritalio.GWalletPayment.googleWalletPayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.GWalletPayment.api.APIGetGoogleGoodsId;
import com.pritalio.GWalletPayment.consumeretry.GWalletConsumeRetry;
import com.pritalio.GWalletPayment.googlepay.bean.EfunPayError;
import com.pritalio.GWalletPayment.googlepay.bean.EfunQueryInventoryState;
import com.pritalio.GWalletPayment.googlepay.bean.EfunWalletBean;
import com.pritalio.GWalletPayment.googlepay.bean.GoogleOrderBean;
import com.pritalio.GWalletPayment.googlepay.callback.EfunWalletListener;
import com.pritalio.GWalletPayment.googlepay.callback.EfunWalletService;
import com.pritalio.GWalletPayment.googlepay.efuntask.EndFlag;
import com.pritalio.GWalletPayment.googlepay.efuntask.Prompt;
import com.pritalio.GWalletPayment.googlepay.efuntask.PurchaseFlow;
import com.pritalio.GWalletPayment.util.IabHelper;
import com.pritalio.GWalletPayment.util.IabResult;
import com.pritalio.login.AccountActivity;
import com.pritalio.login.ui.base.OnPayBindListener;
import com.pritalio.payPageClose.PayPageCloseReporter;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.SPUtil;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Holds the state of the current purchase; most fields are rebuilt on every initPurchase call, so
 * nothing carries over between purchases except the SKU list and the listener.
 */
public class InitGooglePayment {
	
	private static InitGooglePayment instance;
	/**
	 * Guards the lazy creation in init so concurrent callers create at most one instance.
	 */
	private static Lock lockInstance = new ReentrantLock();
	protected Vector<EfunWalletListener> walletListeners;
	protected EfunWalletBean walletBean;
	/**
	 * Must be set before initEnvironment runs, because initializeGoogleBean throws when it is
	 * still null.
	 */
	protected volatile GoogleOrderBean _GoogleOrderBean = null;

	protected EfunPayError efunPayError;
	protected IabHelper mHelper;
	protected Prompt prompt;
	private EfunQueryInventoryState queryInventoryState;

	protected String _gameCode, _language;

	protected List<String> _skus;
	/**
	 * Reset to true by every initEnvironment and cleared only when billing setup fails.
	 */
	protected boolean supportGooglePlay = true;
	protected String payPreferredUrl;
	protected String paySpareUrl;
	protected boolean openGW = false;
	protected boolean googlePay = false;

	public Context ctx ;
	/**
	 * Set only when a bind prompt is shown; onFinish resumes the purchase with the original
	 * arguments, while onCancel just closes the page.
	 */
	public OnPayBindListener onPayBindListener;
	
	public InitGooglePayment(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The order of steps matters: order bean first, then environment, then the goods request whose
	 * callback continues the flow.
	 */
	public void initPurchase(final Context ctx, final String userId,final String creditId, final String serverCode,
			final String efunRole, final String efunLevel, final String remark,final String sku) {
		this.ctx = ctx;
		_GoogleOrderBean = initGoogleOrderBean(userId, creditId, serverCode,efunRole, efunLevel, remark);
		// Calls getInstance internally, so the purchase objects are built around the shared
		// instance.
		initEnvironment(this.ctx);
		APIGetGoogleGoodsId api = new APIGetGoogleGoodsId();
		api.asyncExecute(new RestGetJson.Listener() {
			@Override
			public void done(JSONObject result) {
				String all_goods = result.optString("goods", "");
				// The requested sku is captured here and carried through the SKU parsing and retry
				// stop until startPurchase.
				parseSkusString(all_goods, sku);
			}
		});
	}
	
	public void initPurchaseWithBindAlert(final Context ctx, final String userId,final String creditId, final String serverCode,
			final String efunRole, final String efunLevel, final String remark, final String sku) {
		// Accounts whose last login channel was "mac" and that have not bound yet go to the bind
		// screen first; everyone else buys directly.
		if(SPUtil.getSimpleString(ctx, "Efun.db", "LAST_LOGIN_CHANNEL").equals("mac")
				&& !SPUtil.getSimpleBoolean(ctx, "Efun.db", "HAD_BIND")){
	    		onPayBindListener = new OnPayBindListener() {
					@Override
					public void onFinish(Activity page) {
						page.finish();
						initPurchase(ctx, userId, creditId, serverCode, efunRole, efunLevel, remark, sku);
					}
					@Override
					public void onCancel(Activity page) {
						page.finish();
					}
				}; 
	    		Intent intent = new Intent(ctx, AccountActivity.class);
	    		intent.putExtra("loginType", "pay");
	    		ctx.startActivity(intent);
		}else{
			initPurchase(ctx, userId, creditId, serverCode, efunRole, efunLevel, remark, sku);
		}
	}
	
	/**
	 * The instance is created only on the first call; later calls keep the first instance and its
	 * Context.
	 */
	public static void init(Context ctx) {
		lockInstance.lock();
		try {
			if (instance == null) {
				instance = new InitGooglePayment(ctx);
			}
		} finally {
			lockInstance.unlock();
		}
	}

	public static InitGooglePayment getInstance() {
		return instance;
	}

	/**
	 * Setting both EndFlag flags to true lets the next startPurchase proceed.
	 */
	private void initEnvironment(Context ctx) {
		PritalioLogUtil.logD("pay version 1.4");
		efunPayError = new EfunPayError(ctx);
		// Runs right after the error object is created, so a subclass can override its messages
		// before any prompt uses them.
		initEfunPayErrorMessage(efunPayError);
		prompt = new Prompt(getInstance());
		prompt.showProgressDialog();
		initializeGoogleBean();
		initPay();
		walletListeners = EfunWalletService.getInstance().getWalletListeners();
		walletBean = new EfunWalletBean();
		mHelper = new IabHelper(getInstance());
		queryInventoryState = new EfunQueryInventoryState();
		EndFlag.setCanPurchase(true);
		EndFlag.setEndFlag(true);
		supportGooglePlay = true;
		mHelper.enableDebugLogging(true);
	}

	/**
	 * Gives the retry task the current SKU list and waits for its stop callback, so billing setup
	 * starts only after the retry task has stopped.
	 */
	private void selfConsumeRetryStop(final String sku) {
		PritalioLogUtil.logD("InitGooglePayment: selfConsumeRetryStop");
		GWalletConsumeRetry consumeRetry = GWalletConsumeRetry
				.getInstance(ctx.getApplicationContext());
		consumeRetry.set_skus(_skus);
		consumeRetry
				.stop(new GWalletConsumeRetry.TaskStateListener() {
					@Override
					public void stop() {
						efunHelperSetUp(sku);
					}
				});
	}


	/**
	 * Example: " a,,b " trims to "a,,b", splits into ["a","","b"], and the empty entry is dropped,
	 * giving [a, b]. Entries are not trimmed one by one, so "a, b" keeps " b".
	 */
	private void parseSkusString(String all_goods, final String sku) {
		PritalioLogUtil.logD("selfConsumeRetryStop.initGoogleSkus");
		prompt.showProgressDialog();
		List<String> list = new ArrayList<String>();
		googlePay = true;
		if (StringUtil.isNotEmpty(all_goods)) {
			String s = all_goods.trim();
			PritalioLogUtil.logD("skus from html:" + s);
			String[] skus = s.split(",");
			for (int i = 0; i < skus.length; i++) {
				if (StringUtil.isNotEmpty(skus[i])) {
					PritalioLogUtil.logD("sku id:" + skus[i]);
					list.add(skus[i]);
				}
			}
		} else {
			PritalioLogUtil.logD("skus is empty");
			Toast.makeText(
					ctx,
					ResourceUtil.findStringIdByName("notify_internet_time_out"), Toast.LENGTH_SHORT).show();
		}
		set_skus(list);
		selfConsumeRetryStop(sku);
	}

	/**
	 * Fills the bean from ResConfigInfo where the caller left values empty. A game code is
	 * required, language may remain empty, and currency and payFrom get fixed defaults.
	 */
	private void initializeGoogleBean() {
		if (_GoogleOrderBean == null) {
			throw new RuntimeException("请先初始化OrderBean");
		}
		if (StringUtil.isEmpty(_GoogleOrderBean.getGameCode())) {
			_gameCode = ResConfigInfo.getInstance().getGameCode();
			if (StringUtil.isEmpty(_gameCode)) {
				throw new RuntimeException("请先配置好gamecode");
			}
			_GoogleOrderBean.setGameCode(_gameCode);
		} else {
			_gameCode = _GoogleOrderBean.getGameCode();
		}

		if (StringUtil.isEmpty(_GoogleOrderBean.getLanguage())) {
			_language = ResConfigInfo.getInstance().getLanguage();
			_GoogleOrderBean.setLanguage(_language);
		} else {
			_language = _GoogleOrderBean.getLanguage();
		}

		if (StringUtil.isEmpty(_GoogleOrderBean.getMoneyType())) {
			// 默认是USD
			_GoogleOrderBean.setMoneyType("USD");
		}
		
		if (StringUtil.isEmpty(_GoogleOrderBean.getPayFrom())) {
			// 默认是efun
			_GoogleOrderBean.setPayFrom("efun");
		}
	}

	/**
	 * Reads EndFlag and clears it in one step, so a second call while a flow is running does
	 * nothing until the flag is set true again.
	 */
	protected synchronized void startPurchase(String sku) {
		PritalioLogUtil.logI("EndFlag: " + EndFlag.isEndFlag());
		if (EndFlag.isEndFlag()) {
			EndFlag.setEndFlag(false);
			if (EndFlag.isCanPurchase()) {
				PurchaseFlow.startPurchase(getInstance(), sku);
			} else {
				// The flow is open but purchasing is disabled, so the user is told to close the
				// page rather than start a second purchase.
				prompt.complainCloseAct("Please close the page and then buy again");
			}
		}
	}

	protected void efunHelperSetUp(final String sku) {
		// Setup runs only once per helper. When setup is already done, this branch only dismisses
		// the dialog and no purchase is started.
		if (mHelper != null && !mHelper.ismSetupDone()) {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					PritalioLogUtil.logI("startSetup onIabSetupFinished.");
					//判不支持谷歌支付的地區
					if (!result.isSuccess()) {
						PritalioLogUtil.logI("您所在的地區不支持google錢包 ");
						prompt.dismissProgressDialog();
						supportGooglePlay = false;
						showGoogleStoreErrorMessage();
					} else {
						prompt.dismissProgressDialog();
						PritalioLogUtil.logD("InitGooglePayment: efunHelperSetUp");
						startPurchase(sku);
					}
				}
			});
		} else {
			prompt.dismissProgressDialog();
		}
	}

	/**
	 * Empty hook for subclasses; it receives the freshly created error object.
	 */
	protected void initEfunPayErrorMessage(EfunPayError efunPayError) {
	};
	
	/**
	 * Empty hook for subclasses, called after the order bean defaults are filled.
	 */
	protected void initPay(){};

	public void resetGooglePay() {
		if(googlePay){
			googlePay = false;
		}
	}

	public IabHelper getHelper() {
		return mHelper;
	}

	public Prompt getPrompt() {
		return prompt;
	}

	public GoogleOrderBean get_orderBean() {
		return _GoogleOrderBean;
	}

	public EfunWalletBean getWalletBean() {
		return walletBean;
	}

	public boolean isSupportGooglePlay() {
		return supportGooglePlay;
	}

	public List<String> get_skus() {
		return _skus;
	}

	public void set_skus(List<String> _skus) {
		this._skus = _skus;
	}

	public void showGoogleStoreErrorMessage() {
		prompt.complain(efunPayError.getEfunGoogleStoreError());
	}

	public void showGoogleServiceErrorMessage() {
		prompt.complain(efunPayError.getEfunGoogleServerError());
	}

	public EfunPayError getEfunPayError() {
		return efunPayError;
	}

	public EfunQueryInventoryState getQueryInventoryState() {
		return queryInventoryState;
	}

	public String getPayPreferredUrl() {
		return payPreferredUrl;
	}

	/**
	 * Sets only the six caller values; game code, language, currency and payFrom are filled later
	 * by initializeGoogleBean.
	 */
	protected GoogleOrderBean initGoogleOrderBean(String userId,
			String creditId, String serverCode, String efunRole,
			String efunLevel, String remark) {

		PritalioLogUtil.logI("initGoogleOrderBean");
		PritalioLogUtil
				.logI("userId:" + userId + "  creditId:" + creditId
						+ "  serverCode:" + serverCode + "  efunLevel:"
						+ efunLevel + "  efunRole:" + efunRole + "  remark:"
						+ remark);
		GoogleOrderBean googleOrderBean = new GoogleOrderBean();
		googleOrderBean.setUserId(userId);
		googleOrderBean.setCreditId(creditId);
		googleOrderBean.setServerCode(serverCode);
		googleOrderBean.setEfunLevel(efunLevel);
		googleOrderBean.setEfunRole(efunRole);
		googleOrderBean.setRemark(remark);

		PritalioLogUtil.logI("googleOrderBean初始化完成");
		
		return googleOrderBean;

	}

	/**
	 * Restarts the consume-retry task that selfConsumeRetryStop halted, then reports that the pay
	 * page closed; it uses the shared instance's Context.
	 */
	public void finish() {
		GWalletConsumeRetry consumeRetry = GWalletConsumeRetry
				.getInstance(getInstance().ctx.getApplicationContext());
		consumeRetry.retry();

		PayPageCloseReporter.getInstance().report();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// When there is no helper or the helper does not claim the result, the result is treated
		// as unrelated to a purchase. EndFlag is reset so another purchase can start, and any
		// progress dialog is dismissed.
		if (mHelper == null
				|| !mHelper.handleActivityResult(requestCode,
						resultCode, data)) {
			PritalioLogUtil.logI("onActivityResult handled by IABUtil.the result was not related to a purchase");
			EndFlag.setEndFlag(true);
			if (prompt != null) {
				prompt.dismissProgressDialog();
			}
		} else {
			PritalioLogUtil
					.logI("onActivityResult handled by IABUtil. the result was related to a purchase flow and was handled");
		}
	}
}
