package com.pelvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apistub.ApiServer;

/**
 * The start: boots the app in Robolectric, its host here, as the launcher icon does. It starts the
 * API stand-in, launches the launcher activity, and runs the main looper and its clock, starting
 * each activity the app asks for, until the home screen shows its categories. It prints the screen
 * reached and writes a PNG of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // Allows 60 s of wall time. On timeout it goes on and reports whichever screen it reached.
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline && !homeLoaded(activity)) {
            // The real sleep lets background threads progress. idleFor advances the paused
            // main-looper clock by 100 ms, so delayed messages come due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric only records startActivity calls, so each recorded start is built here
            // and followed.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            }
        }
        Spinner spinner = activity.findViewById(R.id.categories_spinner);
        System.out.println("Screen reached: " + activity.getClass().getSimpleName()
                + (spinner != null ? ", categories loaded: " + (spinner.getAdapter().getCount() - 1) : ""));
        View root = activity.getWindow().getDecorView().getRootView();
        // The root must already be laid out, because a width or height of 0 makes createBitmap
        // throw. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target does not exist,
        // FileOutputStream throws.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static boolean homeLoaded(Activity activity) {
        // Counts as loaded only on MainActivity, once its spinner holds more than one entry.
        Spinner spinner = activity instanceof MainActivity ? activity.findViewById(R.id.categories_spinner) : null;
        return spinner != null && spinner.getAdapter().getCount() > 1;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
