/*
 * Stand-in for the Naver Cafe SDK's full-screen player: puts the view into full screen.
 */
package com.naver.glink.android.sdk.ui.main;

import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;

public class FullScreenVideo {
	public static void open(PlugVideoView videoView) {
		videoView.setFullscreen(true);
	}
}
