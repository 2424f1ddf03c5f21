/*
 * Runs a form POST through HttpUtilNew and retries once on sparedUrl when the first reply is
 * empty. It passes the raw reply through a StringParser and hands the parsed value to a listener.
 * Callers set url, params, parser and listener, then call execute directly, or asyncExecute, which
 * runs execute in the background and notifyListener after it. The raw text sits in result between
 * those two calls.
 */
package com.pritalio.ApiUtil.http;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.StringParser;
import com.pritalio.tools.StringUtil;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Rest<T> {

	private String url;

	private String sparedUrl;

	private List<NameValuePair> params;

	private String result;

	private StringParser<T> parser;

	private Listener<T> listener;
	
	/**
	 * Guards listener across setListener and notifyListener, which may run on different threads;
	 * the listener is called while the lock is held.
	 */
	private Lock listenerLock = new ReentrantLock();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSparedUrl() {
		return sparedUrl;
	}

	public void setSparedUrl(String url) {
		this.sparedUrl = url;
	}
	
	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
	
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public interface Listener<T> {

		public void done(T result);

	}

	public void execute() {
		PritalioLogUtil.logD("Rest url:" + url + "]");
		PritalioLogUtil.logD("Rest params:" + params);
		result = HttpUtilNew.executePostRequest(url, params);
		PritalioLogUtil.logD("Rest result:" + result);
		// The second attempt happens only when the first returns an empty string, which
		// HttpUtilNew returns on any failure, and only if sparedUrl is set.
		if(StringUtil.isEmpty(result) && StringUtil.isNotEmpty(sparedUrl) ){
			PritalioLogUtil.logD("Rest url:" + "[" + sparedUrl + "]");
			PritalioLogUtil.logD("Rest params:" + params);
			result = HttpUtilNew.executePostRequest(sparedUrl, params);
			PritalioLogUtil.logD("Rest result:" + result);
		}
		
	}
	
	public void setListener(Listener<T> listener) {
		listenerLock.lock();
		try{
			this.listener = listener;
		}finally{
			listenerLock.unlock();
		}
	}

	public void setParser(StringParser<T> parser) {
		this.parser = parser;
	}

	public void notifyListener() {
		listenerLock.lock();
		try{
			if (listener != null) {
				// parser must be set whenever a listener is, because the listener gets the parsed
				// value, not the raw string.
				listener.done(parser.parse(result));
			}
		}finally{
			listenerLock.unlock();
		}
	}
	
	public void asyncExecute() {
		new RestAsyncTask<T>().execute(this);
	}
}
