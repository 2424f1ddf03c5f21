/*
 * Drives an inline video player inside a viewer layout. show() resets the thumbnail, error,
 * encoding and data-alert views, loads the thumbnail through Glide, and installs a play-request
 * listener bound to the given context and video key. Taps on the thumbnail or the alert's confirm
 * button go through notifyListener to that listener. The listener checks connectivity, may ask
 * before using non-Wi-Fi data, and otherwise calls loadVideo. loadVideo fetches play info, sets
 * the URI with autoplay, and then fires a separate play request. Taps do nothing until show() has
 * run, because show() is what sets the listener.
 */
package com.naver.glink.android.sdk.ui.viewer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.UriUtils;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.requests.VideoInfoRequests;
import com.naver.glink.android.sdk.api.requests.VideoPlayRequests;
import com.naver.glink.android.sdk.ui.AlertDialogFragmentView;
import com.naver.glink.android.sdk.ui.main.FullScreenVideo;
import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;
import com.naver.plug.android.core.api.request.Request;

class PlugVideoController {
    private static final String logTag = PlugVideoController.class.getSimpleName();
    public PlugVideoView videoView;
    public View errorView;
    private PlayRequestListener listener;
    private ImageView thumbView;
    private ImageView thumbPlayView;
    private View dataAlertView;
    private View confirmView;
    private View cancelView;
    private View encodingView;

    /**
     * Every view field is looked up by id in rootView, so the layout must contain all these ids.
     * isHideBottomLayout only hides the full-screen button.
     */
    public PlugVideoController(View rootView, boolean isHideBottomLayout) {
        videoView = (PlugVideoView) rootView.findViewById(R.id.video_view);
        errorView = rootView.findViewById(R.id.video_error_view);
        encodingView = rootView.findViewById(R.id.video_encoding_layout);
        thumbView = (ImageView) rootView.findViewById(R.id.video_thumb);
        thumbPlayView = (ImageView) rootView.findViewById(R.id.video_thumb_play);
        dataAlertView = rootView.findViewById(R.id.video_data_alert_layout);
        confirmView = rootView.findViewById(R.id.btn_confirm);
        cancelView = rootView.findViewById(R.id.cancel);

        if (isHideBottomLayout) {
            videoView.setFullButtonVisibility(View.GONE);
        }
    }

    /**
     * Returns early on a null context or videoView. All listeners are rebound on each call, and
     * the play listener captures videoKey, so a second call for another key replaces the first.
     */
    public void show(final Context context, final String videoKey, final String thumbUrl) {
        if (context == null || videoView == null) {
            return;
        }

        dataAlertView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        encodingView.setVisibility(View.GONE);

        thumbView.setVisibility(View.VISIBLE);
        thumbPlayView.setVisibility(View.VISIBLE);
        videoView.reset();

        // Autoplay stays off here and is turned on only in loadVideo after a URI is set, so a
        // reset view does not start on its own.
        videoView.setShouldAutoplay(false);

        // 준비가 끝날 때까지 컨트롤 토글을 막는다.
        videoView.setControlsToggleEnabled(false);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.setControlsToggleEnabled(true);
            }
        });

        // Setting a click listener makes the video view clickable, so taps on it are consumed
        // rather than passed to parent views.
        videoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //DO NOTHING;
            }
        });

        videoView.setOnFullScreenListener(new PlugVideoView.OnFullScreenListener() {
            public void onFullScreen() {
                FullScreenVideo.open(videoView);
            }
        });

        // On a playback error, full screen is dropped and the error view is shown. Returning false
        // reports the error as not handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                videoView.setFullscreen(false);
                showError(context.getString(R.string.unable_load_videos));
                return false;
            }
        });

        // 동영상이 들어있는 이미지를 로드한다.
        if (!TextUtils.equals(thumbUrl, (String) thumbView.getTag(R.id.glide_image_url_tag))) {
            // The tag holds the URL being loaded, so a repeated show() with the same URL skips a
            // second Glide request. Both callbacks clear the tag, so a later show() with that URL
            // loads it again.
            thumbView.setTag(R.id.glide_image_url_tag, thumbUrl);
            Glide.with(context).load(thumbUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e,
                                           String model,
                                           Target<GlideDrawable> target,
                                           boolean isFirstResource) {

                    thumbView.setTag(R.id.glide_image_url_tag, null);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource,
                                               String model,
                                               Target<GlideDrawable> target,
                                               boolean isFromMemoryCache,
                                               boolean isFirstResource) {
                    // The video view is made visible only once the thumbnail image has loaded.
                    videoView.setVisibility(View.VISIBLE);
                    thumbView.setTag(R.id.glide_image_url_tag, null);
                    return false;
                }
            }).dontAnimate().into(thumbView);
        }

        // A thumbnail tap passes true, so the non-Wi-Fi check applies. Confirming the data alert
        // passes false, which skips that check because the user has already agreed.
        thumbView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                notifyListener(true);
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dataAlertView.setVisibility(View.GONE);
                notifyListener(false);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dataAlertView.setVisibility(View.GONE);
            }
        });

        setListener(new PlayRequestListener() {
            @Override
            public void onPlayRequest(boolean isShowThumb) {
                // 인터넷 연결 상태를 체크한다.
                if (! com.naver.plug.android.core.net.NetworkUtils.isConnected(context)) {
                    AlertDialogFragmentView
                            .withMessage(context, context.getString(R.string.internet_not_connected_error))
                            .show();
                } else if (isShowThumb && ! com.naver.plug.android.core.net.NetworkUtils.isWifi(context)) {
                    // For example, on mobile data a thumbnail tap (true) shows this alert. Confirm
                    // then calls back with false, and the request falls through to loadVideo.
                    dataAlertView.setVisibility(View.VISIBLE);
                } else {
                    loadVideo(context, videoKey);
                }
            }
        });
    }

    /**
     * Does nothing while no listener is set.
     */
    public void notifyListener(boolean isShowThumb) {
        if (listener != null) {
            listener.onPlayRequest(isShowThumb);
        }
    }

    /**
     * Restores the thumbnail and play overlay that loadVideo hides.
     */
    public void showThumb() {
        thumbView.setVisibility(View.VISIBLE);
        thumbPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Assumes errorView contains a TextView with the id message.
     */
    public void showError(String msg) {
        ((TextView) errorView.findViewById(R.id.message)).setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty key returns before the thumbnail is hidden, so the thumbnail stays in place.
     */
    private void loadVideo(final Context context, final String videoKey) {
        if (context == null || TextUtils.isEmpty(videoKey)) {
            return;
        }

        thumbView.setVisibility(View.GONE);
        thumbPlayView.setVisibility(View.GONE);

        VideoInfoRequests.videoInfo(videoKey).execute(
                context,
                new com.naver.plug.android.core.api.request.RequestListener<Responses.VideoPlayInfo>() {
                    @Override
                    public void onSuccess(@NonNull Responses.VideoPlayInfo info) {
                        // 동영상 재생 정보를 설정한다.
                        if (info.isEncodingComplete && !TextUtils.isEmpty(info.playUrl)) {
                            // An exception while setting the URI is only logged, and
                            // requestPlayInfo still runs afterwards.
                            Uri videoUri = UriUtils.parse(info.playUrl);
                            try {
                                videoView.setVideoURI(videoUri);
                                videoView.setShouldAutoplay(true);
                                dataAlertView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Log.d(logTag, "", e);
                            }

                            requestPlayInfo(context, videoKey);
                        } else {
                            // If encoding is unfinished or the URL is empty, the encoding view is
                            // shown and the thumbnail stays hidden.
                            encodingView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void requestPlayInfo(Context context, String videoKey) {
        // The request is executed without a listener, so its result is not read here. A null
        // request is skipped.
        Request<VideoPlayRequests.Result> request = VideoPlayRequests.request(videoKey);
        if (request != null) {
            request.execute(context);
        }
    }

    /**
     * Pauses only when playback is active, so it is harmless to call at any time.
     */
    public void pauseIfPlaying() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public PlayRequestListener getListener() {
        return listener;
    }

    public void setListener(PlayRequestListener listener) {
        this.listener = listener;
    }

    /**
     * isShowThumb is true when the request comes from a thumbnail tap, which enables the non-Wi-Fi
     * confirmation.
     */
    public interface PlayRequestListener {
        public void onPlayRequest(boolean isShowThumb);
    }
}
