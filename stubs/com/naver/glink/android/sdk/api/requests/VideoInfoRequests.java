/*
 * Stand-in for the Naver Cafe SDK's video information request. The cafe's videos are the entries of
 * videos (video key to play information); a key not there gets no answer.
 */
package com.naver.glink.android.sdk.api.requests;

import com.naver.glink.android.sdk.api.Responses;
import com.naver.plug.android.core.api.request.Request;

import java.util.HashMap;
import java.util.Map;

public class VideoInfoRequests {
	public static final Map<String, Responses.VideoPlayInfo> videos = new HashMap<String, Responses.VideoPlayInfo>();

	public static Request<Responses.VideoPlayInfo> videoInfo(String videoKey) {
		return new Request<Responses.VideoPlayInfo>(videos.get(videoKey));
	}
}
