/*
 * Stand-in for the Naver Cafe SDK's video player view: a VideoView that starts by itself once it
 * has a video and autoplay is on, and keeps the state of its full-screen button.
 */
package com.naver.glink.android.sdk.ui.widget.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PlugVideoView extends VideoView {
	public boolean fullscreen;
	public int fullButtonVisibility = VISIBLE;
	public OnFullScreenListener onFullScreenListener;
	public Uri videoUri;

	public interface OnFullScreenListener {
		void onFullScreen();
	}

	public PlugVideoView(Context context) {
		super(context);
	}

	public PlugVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFullButtonVisibility(int visibility) {
		fullButtonVisibility = visibility;
	}

	public void reset() {
		stopPlayback();
		videoUri = null;
		fullscreen = false;
	}

	public void setShouldAutoplay(boolean autoplay) {
		if (autoplay && videoUri != null) {
			start();
		}
	}

	public void setControlsToggleEnabled(boolean enabled) {
	}

	public void setOnFullScreenListener(OnFullScreenListener listener) {
		onFullScreenListener = listener;
	}

	public void setFullscreen(boolean full) {
		fullscreen = full;
	}

	@Override
	public void setVideoURI(Uri uri) {
		videoUri = uri;
		super.setVideoURI(uri);
	}
}
