/*
 * Stand-in for the Naver plug core's request callback.
 */
package com.naver.plug.android.core.api.request;

public interface RequestListener<T> {
	void onSuccess(T response);
}
