/*
 * Robolectric test that runs ImgDownload on three URLs: a JPEG, a PDF and one the server answers
 * with 404. The decoded JPEG must be set on its view, left visible and written to the ".CityGuide"
 * cache as real JPEG bytes, while the other views end up GONE.
 */
package com.pelvimex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** NATIVE graphics: the legacy shadows decode any bytes (a PDF, a missing file) into a bitmap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgDownloadTest extends AppTest {

    @Test
    public void imageIsSetAndCachedWhileWhatDoesNotDecodeHidesTheView() throws Exception {
        // Needed so the download can write its cache file to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String base = "https://www.directory-host.example/wp-content/uploads/";
        ImageView img = new ImageView(app), pdf = new ImageView(app), missing = new ImageView(app);
        new ImgDownload(img).execute(base + "galerie/ocean-facade.jpg");
        new ImgDownload(pdf).execute(base + "2026/11/promo-conditions.pdf");
        new ImgDownload(missing).execute(base + "absent.txt");   // 404
        // The wait is on the JPEG view getting a drawable and the 404 view being hidden.
        runUntil(() -> img.getDrawable() != null && missing.getVisibility() == View.GONE);
        // 120 is the pixel width of the image the test server returns for this URL.
        assertEquals(120, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, img.getVisibility());
        assertEquals(View.GONE, pdf.getVisibility());
        // The cache name is the last path segment of the URL.
        File cached = new File(Environment.getExternalStorageDirectory(), ".CityGuide/ocean-facade.jpg");
        byte[] jpeg = Files.readAllBytes(cached.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the cached file holds the raw downloaded
        // bytes and not some other format.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
    }
}
