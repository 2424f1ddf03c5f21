/*
 * Stand-in for the Naver plug core's request: it holds its answer from the start and gives it to
 * the listener when executed (no answer: no call).
 */
package com.naver.plug.android.core.api.request;

import android.content.Context;

public class Request<T> {
	private final T response;

	public Request(T response) {
		this.response = response;
	}

	public void execute(Context context) {
		execute(context, null);
	}

	public void execute(Context context, RequestListener<T> listener) {
		if (listener != null && response != null) {
			listener.onSuccess(response);
		}
	}
}
