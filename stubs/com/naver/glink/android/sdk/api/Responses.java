/*
 * Stand-in for the Naver Cafe SDK's reply types: only the video play information.
 */
package com.naver.glink.android.sdk.api;

public class Responses {
	public static class VideoPlayInfo {
		public boolean isEncodingComplete;
		public String playUrl;
	}
}
