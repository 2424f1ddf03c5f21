package com.naver.plug.android.core.api.request;

/**
 * Stand-in for the Naver plug core's request callback.
 */
public interface RequestListener<T> {
	void onSuccess(T response);
}
