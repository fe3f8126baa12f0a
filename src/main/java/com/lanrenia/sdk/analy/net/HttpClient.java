/*
 * Sends one form-encoded POST per call on a new thread and reports the outcome through the
 * callback on that same thread, so a caller that touches views must pass the result to the main
 * thread itself. The parameters are URL-encoded into the body, only status 200 counts as success,
 * and any exception, including a null params map or one thrown by onSuccess, ends in onFailure.
 * The connection is disconnected in every case.
 */
package com.lanrenia.sdk.analy.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Asynchronous form POST for the analytics reports. Each request runs on its own thread, and the
 * answer reaches the callback on that thread.
 */
public final class HttpClient {

    /**
     * The limit applies separately to connecting and to each read, so a slow request can take well
     * over 15 seconds before failing.
     */
    private static final int TIMEOUT_MS = 15000;

    public interface ResponseCallback {
        void onSuccess(String response);

        void onFailure(String errorMsg);
    }

    public static void request(final String url, final Map<String, String> params, final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    byte[] body = encodeForm(params).getBytes("UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    // Closing the body stream completes the request before the response code is
                    // asked for.
                    out.close();
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        // Any other status, such as 201 or 500, fails with text like "HTTP 500"
                        // and the body is not read.
                        callback.onFailure("HTTP " + status);
                        return;
                    }
                    callback.onSuccess(readAll(conn.getInputStream()));
                } catch (Exception e) {
                    // An exception without a message reaches the callback as the text "null".
                    callback.onFailure(String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static String encodeForm(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The response is decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
