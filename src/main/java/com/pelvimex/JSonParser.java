package com.pelvimex;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL with a GET and parses the body as a JSON object. Returns null when the request
 * or the parse fails, which every caller checks or catches.
 */
public class JSonParser {

    public JSONObject getJSONFromUrl(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 15 s, so an unreachable server ends in
            // null rather than a stuck thread.
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            // getInputStream throws on HTTP error codes, which also ends in the null return.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            // A body that is not a JSON object throws here and also returns null.
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e("JSonParser", "Error loading " + url + ": " + e);
            return null;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }
}
