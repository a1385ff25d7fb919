/*
 * Writes each form field as a text part, then each file as a binary part, then the closing
 * boundary, all in one streamed request body, and only then asks for the status. Any status other
 * than 200 turns into an IOException, and the connection is disconnected whether the call returns
 * or throws.
 */
package com.NorreVel.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart POST of form fields and files. The reply body is returned decoded as ISO-8859-1, one
 * character per byte, so a caller can take the bytes back and decode them in the charset it
 * expects.
 */
public class FileHttpUtils {

    private static final String LINE_END = "\r\n";

    public static String post(String actionUrl, Map<String, String> params, Map<String, File> files) throws Exception {
        // A fresh random UUID per call, so the boundary is very unlikely to occur inside a field
        // value or file.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is sent as an empty part rather than skipped, so the server
                    // still sees the field name.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    String part = "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + value + LINE_END;
                    out.write(part.getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    String head = "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END;
                    out.write(head.getBytes("UTF-8"));
                    // Copied in 8192-byte chunks, so a large file is never held in memory whole.
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    // Each part's data must end with CRLF before the next boundary line; without
                    // it the boundary would not start a line and the parts would run together.
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The closing boundary carries a trailing --, which tells the server no part follows.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // Asking for the code is what sends the request and waits for the reply; any code but
            // 200, 201 included, counts as failure here.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload failed: HTTP " + code);
            }
            return HttpUtils.readStream(conn.getInputStream(), "ISO-8859-1");
        } finally {
            conn.disconnect();
        }
    }
}
