/*
 * Sends one multipart/form-data POST over a single HttpURLConnection and returns the reply as
 * text. The calls must come in order: connectForMultipart opens the connection and its output
 * stream, addFormPart and addFilePart each write one part, finishMultipart writes the closing
 * delimiter, and getResponse reads the body and disconnects. Each part opens with the instance's
 * own boundary, so one instance serves one request.
 */
package com.pritalio.ApiUtil.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A multipart/form-data POST: connect, add the form and file parts, finish, then read the reply.
 */
public class HttpClient {

	private static final String CRLF = "\r\n";
	private final String url;
	/**
	 * Fixed once per instance, so the Content-Type header and every part written later agree on
	 * it.
	 */
	private final String boundary = "----pritalio" + System.currentTimeMillis();
	private HttpURLConnection conn;
	private OutputStream os;

	public HttpClient(String url) {
		this.url = url;
	}

	public void connectForMultipart() throws IOException {
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.connect();
		os = conn.getOutputStream();
	}

	public void addFormPart(String paramName, String value) throws IOException {
		writeText("--" + boundary + CRLF
				+ "Content-Disposition: form-data; name=\"" + paramName + "\"" + CRLF
				+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
				+ value + CRLF);
	}

	public void addFilePart(String paramName, String fileName, byte[] data) throws IOException {
		writeText("--" + boundary + CRLF
				+ "Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + fileName + "\"" + CRLF
				+ "Content-Type: application/octet-stream" + CRLF
				+ "Content-Transfer-Encoding: binary" + CRLF + CRLF);
		os.write(data);
		writeText(CRLF);
	}

	public void finishMultipart() throws IOException {
		// The closing delimiter is the boundary with a trailing "--"; the server sees the body as
		// incomplete without it.
		writeText("--" + boundary + "--" + CRLF);
		os.flush();
	}

	public String getResponse() throws IOException {
		// The reply lines are joined with their line breaks dropped, so a multi-line body comes
		// back as one line.
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		br.close();
		conn.disconnect();
		return sb.toString();
	}

	private void writeText(String text) throws IOException {
		os.write(text.getBytes("UTF-8"));
	}
}
