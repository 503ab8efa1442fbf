/*
 * Robolectric tests for the loading dialogs of EventSlideActivity, InfosActivity and
 * MeteoAdapter's pages. With downloads held back, each host must show a dialog while its fetch
 * waits and have none showing once it is paused, stopped and destroyed. A second test makes the
 * weather endpoint unreachable and checks that the first weather page is left empty.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialogs of the screens and pages that fetch with one, while the fetch waits or fails. */
public class LoadingDialogTest extends AppTest {

    /** MeteoAdapter's pages in a plain FragmentActivity, as no screen of the app hosts them. */
    private static ActivityController<FragmentActivity> weatherPages() {
        // setup() brings the host activity to the resumed state before the pager is attached.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        ViewPager pager = new ViewPager(c.get());
        // The pager needs this id because fragment tags built from it are used below to find a
        // page.
        pager.setId(R.id.viewpager);
        c.get().setContentView(pager);
        pager.setAdapter(new MeteoAdapter(c.get().getSupportFragmentManager()));
        return c;
    }

    private static boolean anyShowing() {
        // Looks over every dialog shown so far and asks whether any is still on screen.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    @Test
    public void loadingDialogsCloseWhenTheirScreenGoes() {
        // null stands for the weather pages, which have no screen of their own.
        Class<?>[] screens = {EventSlideActivity.class, InfosActivity.class, null};
        CountDownLatch release = new CountDownLatch(1);
        // Downloads stay blocked until the latch is counted down, so each loading dialog is still
        // up when checked.
        holdDownloads(release);
        try {
            for (Class<?> screen : screens) {
                ActivityController<? extends Activity> c = screen == null ? weatherPages()
                        : Robolectric.buildActivity((Class<? extends Activity>) screen, new Intent(app, screen)).setup();
                // Runs the posted work that shows the dialog.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(screen + " loading", anyShowing());
                // Driving the full teardown is what must dismiss the dialog.
                c.pause().stop().destroy();
                assertTrue(screen + " left", !anyShowing());
            }
        } finally {
            // Released in finally so the held downloads can end even when an assertion fails.
            release.countDown();
        }
    }

    @Test
    public void unreachableWeatherLeavesThePagesEmpty() {
        with("apistub.down", "get_meteo", () -> {
            FragmentActivity a = weatherPages().get();
            shadowOf(Looper.getMainLooper()).idle();
            untilDownloadsDone();
            // The tag a FragmentPagerAdapter gives its page at position 0 in a pager with this id.
            String tag = "android:switcher:" + R.id.viewpager + ":0";
            // No children in the page's ScrollView means nothing was built from the failed fetch.
            assertEquals(0, ((ScrollView) a.getSupportFragmentManager().findFragmentByTag(tag).getView()).getChildCount());
        });
    }
}
