/*
 * Covers smaller classes one test at a time. ScaleImageView must size its height from the image
 * ratio, and ImageAdapter must make three image pages. DialogTelActivity must start, and the
 * notification helper must post with or without a target class. MyApp must list the resumed
 * screens and drop the paused ones.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SmallPartsTest extends AppTest {

    @Test
    public void scaleImageViewTakesItsHeightFromTheImageRatio() {
        ScaleImageView v = new ScaleImageView(app);
        v.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Width is fixed at 301 and height is left open, so the view picks it: 301 times 100 / 200
        // is 150.5, shown as 151.
        v.measure(MeasureSpec.makeMeasureSpec(301, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(301, v.getMeasuredWidth());
        assertEquals(151, v.getMeasuredHeight());   // 150.5 rounded up
    }

    @Test
    public void imageAdapterMakesThreePages() {
        ViewPager pager = new ViewPager(app);
        ImageAdapter adapter = new ImageAdapter(app);
        pager.setAdapter(adapter);
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            // instantiateItem must add the page to the pager and return the view itself as its
            // key.
            View page = (View) adapter.instantiateItem(pager, i);
            assertTrue(page instanceof ImageView && page.getParent() == pager && adapter.isViewFromObject(page, page));
            assertNotNull("page " + i, ((ImageView) page).getDrawable());
        }
        assertEquals(3, pager.getChildCount());
    }

    @Test
    public void dialogTelActivityStartsAndNotificationIsPostedWithOrWithoutAClass() {
        assertFalse(launch(DialogTelActivity.class, new Intent(app, DialogTelActivity.class)).isFinishing());
        FirebaseNotificationService.sendNotification(app, 0, "Titre", "Message", 1234L, EventSlideActivity.class, 0);
        // The posted notification is read back through the shadow of the app's
        // NotificationManager.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Titre", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Message", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1234L, n.when);
        // The content intent must target the class that was passed in.
        assertEquals(EventSlideActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // A second post with no class only has to complete without throwing; it is not counted.
        FirebaseNotificationService.sendNotification(app, 0, "Titre", "Message", 0, null, 0);
    }

    @Test
    public void myAppListsResumedScreensAndDropsPausedOnes() {
        ActivityController<ContactActivity> contact = Robolectric.buildActivity(ContactActivity.class).setup();
        // The same list object is read after every step, so the checks below rely on it changing
        // in place.
        List<String> running = MyApp.getRunningActivities();   // static: may hold earlier tests' screens
        assertSame(contact.get(), MyApp.getCurrentActivity());
        contact.pause();
        // Pausing must remove the screen from the list.
        assertFalse(running.contains("ContactActivity"));
        ActivityController<MapProActivity> map = Robolectric.buildActivity(MapProActivity.class,
                new Intent(app, MapProActivity.class).putExtra("lat", "0.41").putExtra("lng", "9.46")).setup();
        assertSame(map.get(), MyApp.getCurrentActivity());
        contact.resume();
        assertSame(contact.get(), MyApp.getCurrentActivity());
        // Resuming again must add one entry and not a duplicate.
        assertEquals(1, running.stream().filter("ContactActivity"::equals).count());
        assertTrue(running.contains("MapProActivity"));
        map.pause();
        assertFalse(running.contains("MapProActivity"));
        assertTrue(running.contains("ContactActivity"));
    }
}
