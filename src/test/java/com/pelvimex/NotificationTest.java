/*
 * Delivers push messages to the notification service and checks where they lead. An "ALL_EVENT" id
 * must open the event list, and a numeric id must open that event's detail, both with tab code
 * "1", from whichever screen is current. A message without an event id must start nothing. Both
 * news and home are tried as the current screen.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {

    private void deliver(Intent message) {
        // The message becomes the service's start intent; create() and then startCommand with
        // flags 0 and start id 1 run the service as the system would.
        Robolectric.buildService(FirebaseNotificationService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushWithEventIdOpensEventScreenFromCurrentScreen() {
        // the news rows' images ask for storage otherwise, which would come first among the started screens
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, NewsActivity.class}) {
            Activity current = launch(screen, new Intent(app, screen));
            // The service starts its screen from the app's current activity, so that must first be
            // the screen just launched.
            assertSame(current, MyApp.getCurrentActivity());
            deliver(new Intent().putExtra("event_id", "ALL_EVENT"));
            Intent next = nextStarted();
            assertEquals(screen.getSimpleName(), EventSlideActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra("actif"));
            // The detail screen receives the event id under the "idpost" key.
            deliver(new Intent().putExtra("event_id", "8102").putExtra("from", "/topics/events"));
            next = nextStarted();
            assertEquals(screen.getSimpleName(), EventDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("8102", next.getStringExtra("idpost"));
            assertEquals("1", next.getStringExtra("actif"));
        }
    }

    @Test
    public void pushWithoutEventIdStartsNothing() {
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        deliver(new Intent().putExtra("title", "Nouveautés").putExtra("gcm.notification.body", "Bonjour"));
        // There is no condition to wait on, so half a second of wall time passes, letting any
        // delayed start happen before nothing is asserted.
        long end = System.currentTimeMillis() + 500;
        runUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
