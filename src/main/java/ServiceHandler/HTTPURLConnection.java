/*
 * Sends HTTP requests with 15-second connect and read timeouts and reads each reply to the end as
 * UTF-8 text. The two-argument overload posts URL-encoded form fields; the one-argument overload
 * sends the connection's default request, a GET.
 */
package ServiceHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the web API. Each call returns the reply body as one string, or "" when the call fails.
 */
public class HTTPURLConnection {

    /**
     * Posts params form-encoded; a null value goes as an empty one.
     */
    public String ServerData(String path, HashMap<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs follow the map's iteration order and are joined by '&'. URLEncoder turns a
            // space into '+', so a value "a b" is sent as "a+b".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = open(path);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing the body and closing the stream completes the request before the reply is
            // read.
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            return read(conn);
        } catch (Exception e) {
            return "";
        }
    }

    public String ServerData(String path) {
        try {
            return read(open(path));
        } catch (Exception e) {
            return "";
        }
    }

    private HttpURLConnection open(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private String read(HttpURLConnection conn) throws Exception {
        // HttpURLConnection throws here for a status of 400 or above, so an error reply also comes
        // back as the empty string.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        conn.disconnect();
        return out.toString("UTF-8");
    }
}
