/*
 * Sends a map of form fields as a URL-encoded POST body and returns the reply decoded in the given
 * charset. submitPostData builds the body with getRequestData, writes it, checks the status, then
 * collects the body with readStream. Every path ends in the finally block, which disconnects the
 * connection once it has been opened.
 */
package com.NorreVel.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking form POST used from AsyncTasks. The reply body comes back as text; "error" means the
 * request could not be made (no network, refused, timed out) and "" means the server answered
 * with a status other than 200.
 */
public class HttpUtils {

    public static String submitPostData(Context context, Map<String, String> params, String encode, String strUrl) {
        HttpURLConnection connection = null;
        try {
            // One charset name is used both to URL-encode each field and to turn the body into
            // bytes. An unknown name throws UnsupportedEncodingException, which is an IOException,
            // so the call returns "error".
            byte[] data = getRequestData(params, encode).getBytes(encode);
            connection = (HttpURLConnection) new URL(strUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
            // Content-Length must be the byte count, not the character count, which is why the
            // body is encoded before this header is set.
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            // getResponseCode is where the reply status is read; any status but 200, even 201 or
            // 204, gives "".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            return readStream(connection.getInputStream(), encode);
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // A null value is sent as an empty field.
    private static String getRequestData(Map<String, String> params, String encode) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every field but the first, so {a=1, b=2} becomes
                // "a=1&b=2". Field order is the map's iteration order, and a null map gives an
                // empty body.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), encode)).append('=').append(URLEncoder.encode(value, encode));
            }
        }
        return sb.toString();
    }

    static String readStream(InputStream in, String encode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads to end of stream, so the whole reply is held in memory.
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        // Decoding only after all bytes are collected keeps a multibyte character that is split
        // across two 4096-byte reads intact.
        return new String(bytes.toByteArray(), encode);
    }
}
