/*
 * Keeps a queue of failed OneStore purchase exchanges as a JSON array string under key JSONString
 * in the private FailedExchangeList preferences. addPayOrder appends payload, receipt and a
 * seconds timestamp. removePayOrder drops entries whose payload carries a given orderId.
 * retryFailedPayOrders, driven by CheckOneStoreFailedOrder's timer, resends entries older than 10
 * seconds and stops that timer when the queue is empty. The three methods that write share one
 * lock, so their read-modify-write cycles on the stored string do not interleave.
 */
package com.pritalio.OneStorePayment.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritalio.OneStorePayment.InitOneStorePayment;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;

import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreRetryHelper {
    public static final String FailedExchangeList = "FailedExchangeList";
    Context context;
    private static OneStoreRetryHelper instance;
    /**
     * Reentrant, so a thread already holding it can take it again without blocking.
     */
    private Lock lock = new ReentrantLock();
    private ResConfigInfo config;

    public OneStoreRetryHelper(Context context){
        this.context = context;
        config = ResConfigInfo.getInstance();
    }

    public static OneStoreRetryHelper getInstance(Context context){
        if(instance==null){
            instance = new OneStoreRetryHelper(context);
        }
        return instance;
    }
    
    /**
     * Reads, appends and writes back under the lock. If the stored text is not valid JSON, the
     * catch leaves jsonString as that old text, so it is written back unchanged and the new entry
     * is not kept.
     */
    public void addPayOrder(String payload, String receiptData){
    	lock.lock();
    	try {
            String jsonString = "";
            JSONArray jsonArray;
            SharedPreferences pref = context.getSharedPreferences(FailedExchangeList, Context.MODE_PRIVATE);
            jsonString = pref.getString("JSONString","");
            jsonString = jsonString.trim();
            PritalioLogUtil.logD("In SharedPreference: jsonString Old = " + jsonString);
            JSONObject jsonObj = new JSONObject();
            try {
                if(!jsonString.equals("")){
                	PritalioLogUtil.logD("In SharedPreference: jsonString不為空");
                	jsonArray = new JSONArray(jsonString);
                } else {
                	jsonArray = new JSONArray();
                }
                jsonObj.put("developerPayload", payload);
                jsonObj.put("receiptData", receiptData);
                // Stored as text; retryFailedPayOrders parses it back with Integer.parseInt to
                // measure the entry's age.
                jsonObj.put("currentSecs", ""+ getCurrentSeconds());
                jsonArray.put(jsonObj);
                PritalioLogUtil.logD("jsonArray length = " + jsonArray.length());
                jsonString = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            PritalioLogUtil.logD("addPayOrderToList = " + jsonString);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("JSONString", jsonString);
            editor.commit();
        } finally {
        	lock.unlock();
        }
    }
    
    /** 移除一筆已經儲值好的訂單
     *  @param orderId
     */
    public void  removePayOrder(String orderId){
    	lock.lock();
    	try {
	    	JSONArray jsonArrayBefore;
	        JSONArray jsonArrayAfter = new JSONArray();
	        String jsonString = "";
	    
	        SharedPreferences pref = context.getSharedPreferences(FailedExchangeList, Context.MODE_PRIVATE);
	        jsonString = pref.getString("JSONString","");
	        if(!jsonString.equals("")){
	        	try {
	        		jsonArrayBefore = new JSONArray(jsonString);
	        	} catch (JSONException e) {
	        		jsonArrayBefore = new JSONArray();
	        		e.printStackTrace();
	        	}
	            PritalioLogUtil.logD("In SharedPreference: jsonString不為空");
	        }else{
	        	jsonArrayBefore = new JSONArray();
	        	PritalioLogUtil.logD("In SharedPreference: jsonString是空的");
	        }
	
	        int length = jsonArrayBefore.length();
	        PritalioLogUtil.logD("jsonArrayBefore length = " + length);
	        for(int i = 0;  i < length; i++) {
	            try {
	            	// Each payload is unescaped and parsed as JSON to read orderId. An entry that
	            	// fails to parse is skipped, so it is also left out of the saved list. Every
	            	// entry whose orderId matches is removed, not only the first.
	            	JSONObject jo = jsonArrayBefore.getJSONObject(i);
	            	String tmp = jo.optString("developerPayload");
	            	tmp = StringEscapeUtils.unescapeJava(tmp);
	            	PritalioLogUtil.logD("unescapeJava-developerPayload = " + tmp);
	        		String sn = (new JSONObject(tmp)).optString("orderId");
	        		if(!sn.equals(orderId)){
	        			jsonArrayAfter.put(jo);
	        		}
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }     
	        }
	        
	        jsonString = jsonArrayAfter.toString().trim();
	        // An emptied list is saved as an empty string, which the readers in this class treat
	        // as no entries.
	        if (jsonString.equals("[]")) jsonString = "";
	        PritalioLogUtil.logD("removeDataFromList = " + jsonString);
	        SharedPreferences.Editor editor =  pref.edit();
	        editor.putString("JSONString", jsonString);
	        editor.commit();
    	} finally {
    		lock.unlock();
    	}
    }
    
    /**
     * 取出失敗的訂單列表
     *
     */
    private JSONArray getFailedExchangeList(){
    	// Takes no lock itself: retryFailedPayOrders calls it with the lock held, while
    	// checkFailedOrderListLength does not. Unparseable stored text yields an empty array.
    	JSONArray jsonArrayList;
        SharedPreferences pref = context.getSharedPreferences(FailedExchangeList, Context.MODE_PRIVATE);
        String jsonString = pref.getString("JSONString","");
        PritalioLogUtil.logD("Retry Failed Order List = " + jsonString);
        if(!jsonString.equals("")){
        	try {
        		jsonArrayList = new JSONArray(jsonString);
        		jsonArrayList.length();
        	} catch (JSONException e) {
        		jsonArrayList = new JSONArray();
        		e.printStackTrace();
        	}
        } else {
        	jsonArrayList = new JSONArray();
        }
        return jsonArrayList;
    }
    
    /**
     *  傳回目前已失敗訂單的數量。
     * @return
     */
    public int checkFailedOrderListLength(){
        return getFailedExchangeList().length();
    }

    /** 找出失敗的訂單，並重新發送儲值邀託。
     * @param oneStorePayment
     */
    public void retryFailedPayOrders(InitOneStorePayment oneStorePayment){
    	lock.lock();
    	try {
	        SharedPreferences pref = context.getSharedPreferences(FailedExchangeList, Context.MODE_PRIVATE);
	        JSONArray jsonArray = getFailedExchangeList();

	        int length = jsonArray.length();
	        PritalioLogUtil.logD("FailedExchangeList length = " + length);
	        if (length > 0) {
	            for(int i = 0;  i < length; i++) {
	                try {
	                	JSONObject jo = jsonArray.getJSONObject(i);
	                    // Example: an entry stamped 1000 is skipped at 1010, since the difference
	                    // is only 10. At 1011 it is resent and its stamp becomes 1011.
	                    int timeStamp = Integer.parseInt(jo.getString("currentSecs"));
	                    int currentSecs = getCurrentSeconds();
	                    PritalioLogUtil.logD("In timerTask: currentSeconds = " + currentSecs);
	                    if(currentSecs - timeStamp > 10){   //10秒以上才重送一次
	                    	jo.put("currentSecs",	 ""+ currentSecs);
	                    	// Puts the refreshed stamp back in the array so the write below
	                    	// persists it.
	                    	jsonArray.put(i, jo);
	                    	String payload = jo.optString("developerPayload");
	                    	payload = StringEscapeUtils.unescapeJava(payload);
	                    	String receiptData = jo.optString("receiptData");
	                    	receiptData = StringEscapeUtils.unescapeJava(receiptData);
	                        // Passes this helper and true as the retry flag, after unescaping the
	                        // strings the same way removePayOrder does.
	                        oneStorePayment.requestSendStonesAPI(this, payload, receiptData, true);
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                // Writes the whole array after every entry, including entries skipped for age
	                // or for a JSON error, so those stay in the queue.
	                SharedPreferences.Editor editor =  pref.edit();
	                editor.putString("JSONString", jsonArray.toString());
	                editor.commit();
	            }
	        } else {
	        	// An empty queue stops the timer; setTimer must be called again before retries
	        	// resume.
	        	CheckOneStoreFailedOrder.getInstance(context).cancelTimer();
	        }
    	} finally {
    		lock.unlock();
    	}
    }

    /**
     * Epoch milliseconds divided by 1000 and cast to int give the whole seconds used for the
     * 10-second age check.
     */
    public int getCurrentSeconds(){
        Date date = new Date();
        int secs = (int)(date.getTime() / 1000);
        PritalioLogUtil.logD("current Seconds = " + secs);
        return secs;
    }
}
