package com.pelvimex;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes the bytes found at a URL into a file.
 */
public class FileDownloader {

    /**
     * Copies the body at fileUrl into file in 8 KB chunks. Any exception is only logged, so the
     * caller cannot tell whether the download succeeded.
     */
    public static void downloadFile(String fileUrl, File file) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(fileUrl).openConnection();
            InputStream input = con.getInputStream();
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream. It returns 0 only for an empty buffer, which an
            // 8192-byte buffer never is.
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            output.close();
            input.close();
            con.disconnect();
        } catch (Exception e) {
            Log.e("FileDownloader", "Error downloading " + fileUrl + ": " + e);
        }
    }
}
