/*
 * Robolectric test that caches three gallery thumbnails through ImgDownload, then opens
 * GalleryActivity on the middle one and checks its pages, its share chooser and its close button.
 * The URL list goes in the "arr" extra as one '#'-separated string and the tapped URL in "pos", so
 * the pager is expected to start at index 1 with all three images decoded.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** NATIVE graphics: the legacy shadows decode even a missing file into a bitmap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest extends AppTest {

    @Test
    public void showsTheCachedImagesFromTheTappedOneThenSharesAndCloses() {
        // ImgDownload writes its cache under external storage, so the write permission is granted
        // before any download starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String base = "https://www.directory-host.example/wp-content/uploads/galerie/ocean-";
        String[] urls = {base + "facade-300x225.jpg", base + "piscine-300x225.jpg", base + "chambre-300x225.jpg"};
        // cached as FicheActivity's thumbnails do
        ImageView thumb = null;
        // Each task gets its own ImageView, and thumb is left holding the third one.
        for (String u : urls) new ImgDownload(thumb = new ImageView(app)).execute(u);
        // Copied into an effectively final local so the lambda below can read it.
        ImageView lastThumb = thumb;
        runUntil(() -> lastThumb.getDrawable() != null);   // tasks run in turn: all are cached
        // The cache file name is the URL text after its last '/', e.g.
        // ".CityGuide/ocean-piscine-300x225.jpg" for the second URL.
        for (String u : urls)
            assertTrue(u, new File(Environment.getExternalStorageDirectory(), ".CityGuide/" + u.substring(u.lastIndexOf('/') + 1)).isFile());
        GalleryActivity a = launch(GalleryActivity.class, new Intent(app, GalleryActivity.class)
                .putExtra("arr", String.join("#", urls) + "#").putExtra("pos", urls[1]));
        ViewPager pager = a.findViewById(R.id.pager);
        // Pages are built asynchronously, so the test waits until the pager holds all three.
        runUntil(() -> pager.getChildCount() == 3);
        assertEquals(1, pager.getCurrentItem());
        // Under NATIVE graphics a non-null bitmap means each page really decoded its cached file.
        for (int i = 0; i < 3; i++)
            assertNotNull(((BitmapDrawable) ((ImageView) pager.getChildAt(i).findViewById(R.id.imageView))
                    .getDrawable()).getBitmap());

        a.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ACTION_SEND_MULTIPLE intent is wrapped inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> sent = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The first shared stream is the URL of the page being shown.
        assertEquals(Uri.parse(urls[1]), sent.get(0));

        a.findViewById(R.id.closeButton).performClick();
        assertTrue(a.isFinishing());
    }
}
