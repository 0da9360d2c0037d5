// Stand-in for the game's HTTP transport (com.support.utils.Support): really POSTs JSON with
// HttpURLConnection and returns the reply body ("" on failure). When the system property
// gp.server is set (e.g. http://127.0.0.1:18080) every request goes to that address instead,
// keeping the path and query.
package com.support.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Support {
    public Support() {
    }

    /** POSTs obj as a JSON body. */
    public String post2(String url, JSONObject obj) {
        return post(url, obj == null ? "{}" : obj.toString());
    }

    /** POSTs obj as a JSON body, with params (when not empty) added under "data". */
    public String post3(String url, String params, JSONObject obj) {
        try {
            JSONObject body = new JSONObject(obj == null ? "{}" : obj.toString());
            if (params != null && !params.isEmpty()) body.put("data", params);
            return post(url, body.toString());
        } catch (Exception e) {
            Log.e("Support", "post3 fail: " + e);
            return "";
        }
    }

    private static String target(String url) throws Exception {
        String server = System.getProperty("gp.server");
        if (server == null || server.isEmpty()) return url;
        URL u = new URL(url);
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        String path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
        return server + path + (u.getQuery() == null ? "" : "?" + u.getQuery());
    }

    private static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e("Support", "POST " + url + " -> HTTP " + code);
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) reply.write(buf, 0, n);
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e("Support", "POST " + url + " fail: " + e);
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
