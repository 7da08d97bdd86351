/*
 * Runs one blocking HTTP request through HttpURLConnection and returns the response body as a
 * String. Timeouts, headers and the optional form body all go onto the connection before
 * getResponseCode, because request properties can't be changed once it has connected. Any status
 * outside 200–299 becomes an IOException, and the finally block disconnects on every path.
 */
package bus.transit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 요청 도우미. Timeouts are in seconds; a non-null postData is sent as a form POST,
 * otherwise the request is a GET. The body is decoded in the given charset.
 */
public class HttpUtil {

    public static String request(int connectTimeout, int readTimeout, String url, String postData,
                                 String userAgent, String referer, String charset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Seconds become milliseconds, e.g. 10 → 10000, and 0 means no timeout at all.
            conn.setConnectTimeout(connectTimeout * 1000);
            conn.setReadTimeout(readTimeout * 1000);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (referer != null) {
                conn.setRequestProperty("Referer", referer);
            }
            if (postData != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                // Opening the output stream connects, so every header must already be set above
                // it.
                OutputStream out = conn.getOutputStream();
                out.write(postData.getBytes(charset));
                out.close();
            }

            int code = conn.getResponseCode();
            // For example, a 404 throws an IOException reading HTTP 404 followed by the URL, and
            // no body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Raw bytes are gathered before decoding, so a multibyte character split across two
            // 4096-byte reads still decodes whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString(charset);
        } finally {
            conn.disconnect();
        }
    }
}
