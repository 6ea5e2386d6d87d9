/*
 * Stand-in for the HTTP client that the SDK calls under these shrunk names; no registry serves the
 * original. It does real HTTP with java.net.HttpURLConnection on a thread of its own and answers
 * into the callback from there: GET sends the parameters as the query, POST as a form body. A reply
 * with a status of 300 or more, or a failed connection, goes to the failure method.
 */
package com.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {
    private final String userAgent;
    private int timeoutMs = 30000;

    public a_2() {
        this(null);
    }

    public a_2(String userAgent) {
        this.userAgent = userAgent;
    }

    /** The connect and read timeout, in seconds. */
    public void a(long timeoutSeconds) {
        timeoutMs = (int) (timeoutSeconds * 1000);
    }

    public void a(final com.b.c.b.d method, final String url, final com.b.c.g params,
            final com.b.c.a.d callback) {
        new Thread(new Runnable() {
            public void run() {
                String body;
                try {
                    body = send(method, url, params == null ? "" : params.toString());
                } catch (IOException e) {
                    callback.a(new com.b.b.b(e.getMessage(), e), e.getMessage());
                    return;
                }
                callback.a(new com.b.c.i(body));
            }
        }, "http " + url).start();
    }

    private String send(com.b.c.b.d method, String url, String query) throws IOException {
        boolean get = method == com.b.c.b.d.GET;
        URL target = new URL(get && query.length() > 0 ? url + "?" + query : url);
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(method.name());
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
