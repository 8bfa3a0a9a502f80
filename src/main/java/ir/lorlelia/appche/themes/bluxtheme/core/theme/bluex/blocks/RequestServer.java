/*
 * Sends one form-encoded POST with 15-second connect and read limits and returns the response body
 * as UTF-8 text.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestServer {

    /**
     * Posts the params as form fields and returns the response body. Blocks, so callers run it
     * off the main thread; any failure, an error status included, throws.
     */
    public static String requestServer(String url, HashMap<String, String> params) throws IOException {
        // Fields follow the HashMap's iteration order, which is unspecified, and are joined with
        // &, so {a=1, b=x y} gives a=1&b=x+y, in either order.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
            // A null value still sends its key, as key= with nothing after it.
            if (param.getValue() != null)
                form.append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            // Closing the stream finishes the request body before the response code is read.
            out.close();

            // Only 200 counts as success; any other code, 201 and 204 included, throws.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("server answered " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            String body = IOUtils.toString(in, "UTF-8");
            in.close();
            return body;
        } finally {
            // Runs on success and on any throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
