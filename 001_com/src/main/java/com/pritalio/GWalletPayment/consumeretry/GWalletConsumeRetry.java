package com.pritalio.GWalletPayment.consumeretry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.GWalletPayment.api.APIGoogleWalletExchange;
import com.pritalio.GWalletPayment.util.IabHelper;
import com.pritalio.GWalletPayment.util.IabResult;
import com.pritalio.GWalletPayment.util.Purchase;
import com.pritalio.tools.PritalioLogUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Credits Google purchases that were bought but never consumed (the app ended, or the payment
 * server did not answer): each owned purchase is sent to sendStone again with the retry mark and
 * consumed once the server credited it. One retry runs at a time, on a worker thread; a purchase
 * waits for it through stop().
 */
public class GWalletConsumeRetry {

	private static GWalletConsumeRetry instance;
	private Context context;
	private List<String> _skus;
	private boolean running = false;
	private List<TaskStateListener> stopListeners = new ArrayList<TaskStateListener>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface TaskStateListener {
		public void stop();
	}

	private GWalletConsumeRetry(Context context) {
		this.context = context;
	}

	public static synchronized GWalletConsumeRetry getInstance(Context context) {
		if (instance == null) {
			instance = new GWalletConsumeRetry(context);
		}
		return instance;
	}

	public static GWalletConsumeRetry getInstance() {
		return instance;
	}

	/**
	 * The game's goods; when set and not empty, only purchases of these are retried.
	 */
	public void set_skus(List<String> skus) {
		this._skus = skus;
	}

	/**
	 * Starts a retry unless one is running.
	 */
	public synchronized void retry() {
		if (running) {
			PritalioLogUtil.logD("GWalletConsumeRetry: already running");
			return;
		}
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				runRetry();
			}
		}).start();
	}

	/**
	 * Calls the listener once no retry runs: at once when none runs, otherwise on the main thread
	 * when the running one has ended.
	 */
	public void stop(TaskStateListener listener) {
		synchronized (this) {
			if (running) {
				PritalioLogUtil.logD("GWalletConsumeRetry: waiting for the running retry");
				stopListeners.add(listener);
				return;
			}
		}
		listener.stop();
	}

	private void runRetry() {
		try {
			IabHelper helper = new IabHelper(context);
			helper.startSetup(null);
			if (!helper.ismSetupDone()) {
				PritalioLogUtil.logD("GWalletConsumeRetry: billing not available");
				return;
			}
			List<String> skus = _skus;
			for (Purchase purchase : helper.queryPurchases()) {
				if (purchase.getPurchaseState() != 0) {
					continue;
				}
				if (skus != null && !skus.isEmpty() && !skus.contains(purchase.getSku())) {
					continue;
				}
				sendStone(helper, purchase);
			}
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		} finally {
			final List<TaskStateListener> listeners;
			synchronized (this) {
				running = false;
				listeners = new ArrayList<TaskStateListener>(stopListeners);
				stopListeners.clear();
			}
			for (final TaskStateListener listener : listeners) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.stop();
					}
				});
			}
		}
	}

	private void sendStone(IabHelper helper, Purchase purchase) {
		PritalioLogUtil.logD("GWalletConsumeRetry: retry " + purchase);
		final IabResult[] exchange = new IabResult[1];
		APIGoogleWalletExchange api = new APIGoogleWalletExchange(purchase.getOriginalJson(),
				purchase.getSignature(), true);
		api.setListener(new RestGetJson.Listener() {
			@Override
			public void done(JSONObject result) {
				exchange[0] = IabHelper.exchangeResult(result);
			}
		});
		api.execute();
		api.notifyListener();
		if (exchange[0] != null && exchange[0].isSuccess()) {
			IabResult consumed = helper.consume(purchase);
			PritalioLogUtil.logD("GWalletConsumeRetry: " + consumed);
		} else {
			PritalioLogUtil.logD("GWalletConsumeRetry: not credited " + exchange[0]);
		}
	}
}
