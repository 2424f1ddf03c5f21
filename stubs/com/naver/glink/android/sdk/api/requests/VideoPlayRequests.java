/*
 * Stand-in for the Naver Cafe SDK's play report: each executed report adds its video key to
 * played.
 */
package com.naver.glink.android.sdk.api.requests;

import com.naver.plug.android.core.api.request.Request;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayRequests {
	public static final List<String> played = new ArrayList<String>();

	public static class Result {
		public String videoKey;
	}

	public static Request<Result> request(final String videoKey) {
		Result result = new Result();
		result.videoKey = videoKey;
		return new Request<Result>(result) {
			@Override
			public void execute(android.content.Context context) {
				played.add(videoKey);
				super.execute(context);
			}
		};
	}
}
