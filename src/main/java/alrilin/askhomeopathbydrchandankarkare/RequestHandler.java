/*
 * Sends the app's HTTP requests. sendPostRequest writes a UTF-8 form body built by
 * getPostDataString, and sendGetRequestTwoParam appends its two texts to the URL. Both read the
 * answer through readReply, and every URL passes through mapUrl first, so setting clinic.server
 * redirects all traffic. Any exception is caught and turned into an empty string, which callers
 * cannot tell apart from an empty reply.
 */
package alrilin.askhomeopathbydrchandankarkare;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the clinic's server. When the system property clinic.server is set (for instance
 * http://127.0.0.1:8090), every URL goes to that address with its own path and query.
 */
public class RequestHandler {

    public static String mapUrl(String url) {
        String server = System.getProperty("clinic.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            return server + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /**
     * Posts the map as a form and returns the reply body, or "" when the request fails.
     */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mapUrl(requestURL)).openConnection();
            // Both timeouts are in milliseconds, so a stalled server gives up after 15 seconds at
            // connect time and on each read.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            // Closing the writer flushes and ends the request body before readReply asks for the
            // response code.
            writer.close();
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * GETs requestURL followed by the two parameter texts and returns the reply body.
     */
    public String sendGetRequestTwoParam(String requestURL, String param1, String param2) {
        try {
            // The two texts are joined to the URL exactly as given, without encoding, so callers
            // must pass them already in URL form.
            HttpURLConnection conn = (HttpURLConnection) new URL(mapUrl(requestURL + param1 + param2)).openConnection();
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String readReply(HttpURLConnection conn) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Any status other than 200 returns an empty string, and no body is read.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops the line breaks, so a reply of several lines arrives joined into
                // one.
                sb.append(line);
            }
            br.close();
        }
        return sb.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Fields come out in the HashMap's iteration order, not the order they were put in.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // A null value becomes an empty field. Keys and values are percent-encoded as UTF-8,
            // with spaces written as +.
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
