/*
 * Fetches an image in the background, shows it in an ImageView and caches it as a JPEG under
 * "<storage>/.CityGuide", so later requests and the gallery adapters read the file instead of the
 * network. The constructor asks the current activity for storage write permission. doInBackground
 * resolves a cache name, then either decodes the cached file or downloads, decodes and saves the
 * image. onPostExecute then sets the bitmap or hides the view.
 */
package com.pelvimex;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ImgDownload extends AsyncTask<String, Void, Bitmap> {

    private String data;
    private final WeakReference<ImageView> imageViewReference;

    public ImgDownload(ImageView imageView) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<ImageView>(imageView);
        try {
            // Permission is requested from whatever activity MyApp reports as current, with
            // request code 1; no request is made when a rationale should be shown. Any exception
            // is swallowed, so the task can still run.
            if (ContextCompat.checkSelfPermission(MyApp.getCurrentActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(MyApp.getCurrentActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(MyApp.getCurrentActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        }catch (Exception ex){}
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;

        data = params[0];
        data = data.replace("http:/www", "http://www");
        // Local cache file name derived from the image URL
        String fileName = data.replace("https://www.city-guide.example/wp-content/files_mf/", "");
        // After the fixed prefix is stripped, the rest of the path is the name, and a name
        // containing "/uploads" keeps only its last segment, so ".../uploads/x/a.jpg" becomes
        // "a.jpg".
        if(fileName.contains("/uploads")){
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        }


        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CityGuide");

        if (!file.exists())
            file.mkdirs();

        final File outputFile = new File(file, fileName);
        // A name that resolves outside the cache folder, such as "../x.jpg", is still downloaded
        // but is never read from or written to the cache.
        final boolean cacheable = isInsideDir(file, outputFile);
        if(cacheable && outputFile.exists()) {
            BitmapFactory.Options ourOptions = new BitmapFactory.Options();
            ourOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                // A failed decode leaves bitmap null, which onPostExecute turns into a hidden
                // view.
                bitmap = BitmapFactory.decodeFile(outputFile.toString(), ourOptions);
            }catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                URL myFileUrl = new URL(data);
                HttpURLConnection con = (HttpURLConnection) myFileUrl
                        .openConnection();
                InputStream input = null;
                try {
                    input = new BufferedInputStream(con.getInputStream());
                    // decodeStream yields null for data that is not an image; nothing is then
                    // written to the cache.
                    bitmap = BitmapFactory.decodeStream(input);
                } // end try
                finally {
                    // Disconnecting in finally releases the connection even when the read throws;
                    // that IOException then reaches the outer catch.
                    con.disconnect();
                } // end finally
                // A failed write is only logged, so the bitmap is still returned and shown.
                if (cacheable && bitmap != null) {
                    try {
                        FileOutputStream fos = new FileOutputStream(outputFile);
                        // 100 means no compression, the lower you go, the stronger the
                        // compression
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();

                        fos.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } // end catch
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private static boolean isInsideDir(File dir, File f) {
        try {
            // The trailing separator stops a sibling such as ".CityGuideX" from matching the
            // ".CityGuide" prefix, and any IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        try{
            // With a bitmap, a live view shows it and a collected one is skipped. Without a
            // bitmap, the view is hidden, and if it was already collected, the
            // NullPointerException from setVisibility is caught below.
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null && bitmap!=null) {
                    imageView.setImageBitmap(bitmap);
                }
                else if(imageView!=null)
                    imageView.setVisibility(View.GONE);
            }
            else{
                if (imageViewReference != null) {
                    final ImageView imageView = imageViewReference.get();
                    imageView.setVisibility(View.GONE);
                }
            }
        }
        catch(NullPointerException e){
            e.printStackTrace();
        }
    }
}
