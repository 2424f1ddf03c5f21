package com.pritalio.ApiUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.HttpFileUpload;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.tools.NetWorkUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallsTest {

    private HttpServer server;
    private String contentType;
    private String body;
    private String reply;
    private final List<String> heard = new ArrayList<String>();

    private String startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(reply.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void upload(String url, String file) {
        HttpFileUpload upload = new HttpFileUpload();
        upload.setUrl(url);
        upload.setParams(Arrays.<NameValuePair>asList(new BasicNameValuePair("userId", "10001"),
                new BasicNameValuePair("sign", "abc")));
        upload.setFile(file);
        upload.setListener(result -> heard.add((Looper.myLooper() == Looper.getMainLooper()) + " " + result));
        int before = heard.size();
        upload.asyncExecute();
        Wait.until(() -> heard.size() > before);
    }

    @Test
    public void uploadPostsFieldsAndFileAsMultipart() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 'j', 'p', 'g', 0, (byte) 0xD9});
        reply = "{\"code\":\"1000\",\"url\":\"p.jpg\"}";
        upload(startServer(), photo.getPath());

        assertEquals("[true {\"code\":\"1000\",\"url\":\"p.jpg\"}]", heard.toString());
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        String end = "\r\n--" + contentType.substring(contentType.indexOf('=') + 1);
        String text = "Content-Type: text/plain; charset=UTF-8\r\n\r\n";
        assertTrue(body.contains("name=\"userId\"\r\n" + text + "10001" + end));
        assertTrue(body.contains("name=\"sign\"\r\n" + text + "abc" + end));
        assertTrue(body.contains("name=\"file\"; filename=\"logo.jpg\""));
        assertTrue(body.endsWith("\r\n\r\n\u00FF\u00D8jpg\u0000\u00D9" + end + "--\r\n"));
    }

    @Test
    public void failedUploadGivesAnEmptyObject() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        upload("http://127.0.0.1:" + closed + "/upload", null);
        reply = "<html>busy</html>";
        upload(startServer(), "");
        assertEquals("[true {}, true {}]", heard.toString());
        assertFalse(body.contains("filename="));
    }

    private static NetworkInfo network(String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), 0, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @Test
    public void networkStateIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetWorkUtil util = new NetWorkUtil(context);
        NetWorkUtil.NetWorkStateProxy proxy = new NetWorkUtil.NetWorkStateProxy() {
            public void getNetWorksType(String data) { heard.add(data); }
            public void getState(NetworkInfo.State state) { heard.add(state.name()); }
            public void isFailover(boolean b) { heard.add("failover " + b); }
            public void isAvailable(boolean b) { heard.add("available " + b); }
            public void isRoaming(boolean b) { heard.add("roaming " + b); }
            public void isConnected(boolean b) { heard.add("connected " + b); }
        };
        shadowOf(cm).setActiveNetworkInfo(network("WIFI", NetworkInfo.State.CONNECTED));
        util.checkNetWork(proxy);
        shadowOf(cm).setActiveNetworkInfo(network("MOBILE", NetworkInfo.State.CONNECTING));
        assertTrue(util.checkNetWork());
        assertEquals("MOBILE", util.checkNetType());
        util.checkNetWork(proxy);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(util.checkNetWork());
        assertEquals("", util.checkNetType());
        util.checkNetWork(proxy);
        assertEquals("[connected true, WIFI, CONNECTED, available true, failover false, roaming false, "
                + "connected false, MOBILE, CONNECTING, available true, failover false, roaming false, "
                + "connected false]", heard.toString());
    }
}
