/*
 * Reads streams and files as UTF-8 text and stores JSON arrays in files; each helper closes what
 * it uses, and JSON read or write failures are swallowed, giving null or a logged error.
 */
package com.games.gp.sdks.utils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {
    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks; the loop below stops when read returns -1 at end of
            // stream.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * cha.chg hides the SDK's config from a reader; nothing in this project decodes it, so this
     * always throws and the config values stay at their defaults.
     */
    public static String readEncrypt(String s, int key) {
        throw new UnsupportedOperationException("cha.chg is hidden config; nothing here decodes it");
    }

    /** The JSON array stored in the file, or null when it is absent or unreadable. */
    public static JSONArray readJSONArray(File f) {
        try {
            if (f == null || !f.exists()) return null;
            // read closes the stream; a missing file, bad JSON and a read error all give null, so
            // callers cannot tell them apart.
            return new JSONArray(read(new FileInputStream(f)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Overwrites the file with the array. */
    public static void writeJSONArray(String path, JSONArray a) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // A null array is written as "[]", so a later readJSONArray gets an empty array rather
            // than null.
            out.write((a == null ? "[]" : a.toString()).getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.e("writeJSONArray fail: " + path + " " + e);
        } finally {
            try {
                // Close errors are ignored; a write error, if any, was already logged.
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
