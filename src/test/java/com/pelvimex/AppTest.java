package com.pelvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

/** Base of the app's tests: the API stand-in runs, and the main looper is run until a condition holds. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startApi() {
        ApiServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the fetches a test leaves running, then the image downloads their results start, hand on
     * their results before the next test sets up.
     */
    @After
    public void finishFetches() {
        // The fetches the first wait lets finish can queue image downloads. The second wait covers
        // those downloads.
        untilDownloadsDone();
        untilDownloadsDone();
    }

    /** Runs the main looper and its clock (100 ms a step) until the condition holds; fails after 20 s. */
    protected static void runUntil(BooleanSupplier condition) {
        // The deadline is wall time, not looper time. With at least a 20 ms sleep per step, that
        // is at most about 1000 steps, up to 100 s of looper clock.
        long deadline = System.currentTimeMillis() + 20000;
        // Checked before any step, so a condition that already holds returns without running the
        // looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("condition not reached in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked because BooleanSupplier callers declare no exceptions.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next activity the app asked to start, waiting for it while the looper runs. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // A lambda can only capture effectively final locals, so the one-element array carries the
        // intent out.
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps a view; returns the activity that the tap started, or null. */
    protected Intent tap(View v) {
        // Earlier recorded starts are cleared, so null means this tap started nothing.
        shadowOf(app).clearNextStartedActivities();
        v.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of a TextView under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs r with a system property (a switch of the API stand-in) set, then clears it. */
    protected static void with(String key, String value, Runnable r) {
        System.setProperty(key, value);
        try {
            r.run();
        } finally {
            // Cleared even when r throws, so the switch never carries into later tests.
            System.clearProperty(key);
        }
    }

    /** Holds AsyncTask's serial queue, where the screens' downloads wait, until release is counted down. */
    protected static AsyncTask<?, ?, ?> holdDownloads(CountDownLatch release) {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    // execute runs tasks one at a time, so every download queued after this one
                    // waits until release reaches zero.
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
    }

    /** Runs the main looper until the downloads queued so far have run and handed on their results. */
    protected static void untilDownloadsDone() {
        // With a zero latch this task ends at once, but only after every task queued before it.
        // FINISHED is set on the main thread after their posted results, so it marks their
        // delivery.
        AsyncTask<?, ?, ?> last = holdDownloads(new CountDownLatch(0));
        runUntil(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Starts an activity as the system would, through create, start, resume and its first layout. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
