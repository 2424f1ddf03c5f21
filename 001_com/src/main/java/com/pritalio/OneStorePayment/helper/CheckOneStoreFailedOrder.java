/*
 * Runs a repeating background timer that asks OneStoreRetryHelper to resend stored failed purchase
 * exchanges. setTimer restarts the schedule, and createTimer supplies a fresh Timer and task. The
 * retry helper calls cancelTimer on this same singleton once its queue is empty.
 */
package com.pritalio.OneStorePayment.helper;

import android.content.Context;

import com.pritalio.OneStorePayment.InitOneStorePayment;
import com.pritalio.tools.PritalioLogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CheckOneStoreFailedOrder {
	private static CheckOneStoreFailedOrder instance;
	public Context context;
	public Timer timerForFailedOrder;
	public TimerTask timetask_order;
	OneStoreRetryHelper helper;
	
	public static CheckOneStoreFailedOrder getInstance(Context context){
		if (instance == null){
			instance = new CheckOneStoreFailedOrder(context);
		}
		return instance;
	}
	
	public CheckOneStoreFailedOrder(Context context){
		this.context = context;
		timerForFailedOrder = null;		
		helper = OneStoreRetryHelper.getInstance(this.context);
	}
	
	/**
	 * cancelTimer does not clear the fields, so after a first run the schedule call hits a
	 * cancelled timer and throws IllegalStateException. The catch then builds a new pair that
	 * repeats every 5 seconds instead of 10. Both paths wait 30 seconds before the first run.
	 */
	public void setTimer(){
		PritalioLogUtil.logD("Retry setTimer!!!!!");
		cancelTimer();
		if (timetask_order == null || timerForFailedOrder == null){
			createTimer();
		}
		try {
			timerForFailedOrder.scheduleAtFixedRate(timetask_order, 30000, 10000);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			createTimer();
			timerForFailedOrder.scheduleAtFixedRate(timetask_order, 30000, 5000);
		}
		
	}
	
	/**
	 * A TimerTask can be scheduled only once, so each new Timer gets a new task.
	 */
	private void createTimer(){
		timerForFailedOrder = new Timer();
        timetask_order = new TimerTask(){
            @Override
            public void run() {
            	PritalioLogUtil.logD("retryFailedOrders:proceeding!!");
            	helper.retryFailedPayOrders(InitOneStorePayment.getInstance());
            }  
        };
	}
	
	/**
	 * Only logs when either field is null, which is the state before the first setTimer.
	 */
	public void cancelTimer(){
		if (timerForFailedOrder == null || timetask_order == null){
			if (timerForFailedOrder == null){
				PritalioLogUtil.logD("TIMER is NULL!!");
			}
			if (timetask_order == null){
				PritalioLogUtil.logD("TASK is NULL!!");
			}
		} else {
			PritalioLogUtil.logD("CANCEL RETRY TIMER!!!!!");
			try {
				timetask_order.cancel();
				timerForFailedOrder.cancel();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}	
	}	
}
