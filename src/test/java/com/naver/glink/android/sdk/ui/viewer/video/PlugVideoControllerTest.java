/*
 * Runs PlugVideoController under Robolectric against a hand-built view tree that carries the
 * resource ids the controller looks up, covering the thumbnail-then-play path, network checks,
 * encoding state and player errors. setUp builds the views and the controller, serves a generated
 * PNG thumbnail from a loopback HttpServer, and fills the static VideoInfoRequests.videos map with
 * a ready key "v1" and a not-yet-encoded key "v2". Each test sets the active network through the
 * ConnectivityManager shadow before it taps the thumbnail, because that network decides whether a
 * tap plays, alerts or asks first. VideoPlayRequests.played is static, so setUp clears it before
 * every test.
 */
package com.naver.glink.android.sdk.ui.viewer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.requests.VideoInfoRequests;
import com.naver.glink.android.sdk.api.requests.VideoPlayRequests;
import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlugVideoControllerTest {

    /**
     * Only compared with the URI the controller gives the video view; no test in this class opens
     * it.
     */
    private static final String PLAY_URL = "http://127.0.0.1:18080/video/v1.mp4";

    private HttpServer web;
    private Activity activity;
    private PlugVideoView video;
    private ImageView thumb;
    /**
     * The error overlay, the encoding notice, and the mobile-data prompt with its confirm and
     * cancel buttons, which the tests toggle and check.
     */
    private View error, encoding, dataAlert, confirm, cancel;
    private FrameLayout root;
    private PlugVideoController controller;
    private String thumbUrl;

    /**
     * Sets the id the controller searches for and a fixed 64x64 size, then returns the view typed
     * so setUp can keep a reference to it.
     */
    private <T extends View> T add(ViewGroup parent, T view, int id) {
        view.setId(id);
        parent.addView(view, new ViewGroup.LayoutParams(64, 64));
        return view;
    }

    /** The viewer's layout as the cafe SDK gives it: the ids PlugVideoController looks up. */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        // Starts GONE so the first test's wait for VISIBLE sees the controller's own change rather
        // than the default.
        video = add(root, new PlugVideoView(activity), R.id.video_view);
        video.setVisibility(View.GONE);
        thumb = add(root, new ImageView(activity), R.id.video_thumb);
        add(root, new ImageView(activity), R.id.video_thumb_play);
        error = add(root, new FrameLayout(activity), R.id.video_error_view);
        // This child of the error view receives the text checked in
        // aPlayerErrorLeavesFullScreenAndShowsTheMessage.
        add((ViewGroup) error, new TextView(activity), R.id.message);
        encoding = add(root, new FrameLayout(activity), R.id.video_encoding_layout);
        dataAlert = add(root, new FrameLayout(activity), R.id.video_data_alert_layout);
        confirm = add((ViewGroup) dataAlert, new Button(activity), R.id.btn_confirm);
        cancel = add((ViewGroup) dataAlert, new Button(activity), R.id.cancel);
        activity.setContentView(root);
        // Built with false here; aPlayerErrorLeavesFullScreenAndShowsTheMessage builds one with
        // true and then expects the video view's full-screen button to be GONE.
        controller = new PlugVideoController(root, false);

        // The thumbnail on a local web server (Glide's file:// path needs java.io opened on Java 17)
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 32x18 RGB image is enough for the thumbnail view to end up with a drawable.
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back into thumbUrl below.
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/thumb.png", ex -> {
            // Sends the exact byte count as the content length, so the client can read the whole
            // body before the exchange closes.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        web.start();
        thumbUrl = "http://127.0.0.1:" + web.getAddress().getPort() + "/thumb.png";

        Responses.VideoPlayInfo ready = new Responses.VideoPlayInfo();
        ready.isEncodingComplete = true;
        ready.playUrl = PLAY_URL;
        // "v1" is ready and has a play URL; "v2" is a default VideoPlayInfo whose encoding flag
        // stays false, so a tap shows the encoding notice instead.
        VideoInfoRequests.videos.put("v1", ready);
        VideoInfoRequests.videos.put("v2", new Responses.VideoPlayInfo());
        VideoPlayRequests.played.clear();
    }

    @After
    public void stopWeb() {
        // Stops at once, so the next setUp can start a fresh server.
        web.stop(0);
    }

    /**
     * Null leaves no active network at all; otherwise a connected NetworkInfo of the given
     * ConnectivityManager type, such as TYPE_WIFI or TYPE_MOBILE, becomes the active one.
     */
    private void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void thumbnailThenATapOnWifiPlaysTheVideo() {
        network(ConnectivityManager.TYPE_WIFI);
        controller.show(activity, "v1", thumbUrl);
        // Waits on visibility because the thumbnail is fetched over HTTP, away from the test
        // thread.
        Wait.until(() -> video.getVisibility() == View.VISIBLE);
        assertNotNull(thumb.getDrawable());

        thumb.performClick();
        assertEquals(PLAY_URL, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, thumb.getVisibility());
        // One entry for one tap shows that a single play request was made for "v1".
        assertEquals("[v1]", VideoPlayRequests.played.toString());

        controller.pauseIfPlaying();
        assertFalse(video.isPlaying());
    }

    @Test
    public void noNetworkAlertsAndMobileDataAsksFirst() {
        controller.show(activity, "v1", thumbUrl);
        // The network is removed after show and before the tap, so it is the tap that checks it.
        network(null);
        thumb.performClick();
        assertEquals("The internet is not connected.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(video.videoUri);

        network(ConnectivityManager.TYPE_MOBILE);
        thumb.performClick();
        assertEquals(View.VISIBLE, dataAlert.getVisibility());
        // Cancel hides the prompt without setting a URI; the tap below has to raise the prompt
        // again before confirm can start playback.
        cancel.performClick();
        assertEquals(View.GONE, dataAlert.getVisibility());
        assertNull(video.videoUri);
        thumb.performClick();
        confirm.performClick();
        assertEquals(View.GONE, dataAlert.getVisibility());
        assertEquals(PLAY_URL, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }

    @Test
    public void encodingNotCompleteOrAnEmptyKeyPlaysNothing() {
        network(ConnectivityManager.TYPE_WIFI);
        controller.show(activity, "v2", thumbUrl);
        thumb.performClick();
        assertEquals(View.VISIBLE, encoding.getVisibility());
        assertNull(video.videoUri);

        // A new show with an empty key clears the encoding notice left from "v2"; a tap then keeps
        // the thumbnail and sends no play request.
        controller.show(activity, "", thumbUrl);
        assertEquals(View.GONE, encoding.getVisibility());
        thumb.performClick();
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(View.GONE, encoding.getVisibility());
        assertTrue(VideoPlayRequests.played.isEmpty());
    }

    @Test
    public void aPlayerErrorLeavesFullScreenAndShowsTheMessage() {
        controller = new PlugVideoController(root, true);
        assertEquals(View.GONE, video.fullButtonVisibility);
        network(ConnectivityManager.TYPE_WIFI);
        controller.show(activity, "v1", thumbUrl);
        thumb.performClick();
        // Calls the listener directly to enter full screen, as the button would.
        video.onFullScreenListener.onFullScreen();
        assertTrue(video.fullscreen);

        // Fires the error listener the controller set on the video view, as a playback failure
        // would.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(video.fullscreen);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The video cannot be played.", ((TextView) error.findViewById(R.id.message)).getText().toString());
        // Showing again hides the error overlay left from the failure.
        controller.show(activity, "v1", thumbUrl);
        assertEquals(View.GONE, error.getVisibility());
    }
}
