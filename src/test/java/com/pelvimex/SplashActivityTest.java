/*
 * Drives the splash screen against the stub ad server. The screen must keep category-targeted ads
 * in MyApp as "image;link" strings, show the interstitial close button after the configured
 * seconds, and open home on a tap or on a timer. Home must still open when ads fail, when the
 * delay cannot be read or when the interstitial has expired. A launch with an event id must go
 * straight to the event screens. System properties switch the stub's behaviour and are cleared in
 * finally blocks, so later tests see the defaults. Timing tests measure from the looper uptime at
 * which the ads arrived.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class SplashActivityTest extends AppTest {

    @Test
    public void launchKeepsTargetedAdsShowsInterstitialThenOpensHome() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        View close = splash.findViewById(R.id.splashcreenClose);
        runUntil(() -> ((MyApp) app).getColl() != null);
        for (String ad : ((MyApp) app).getColl())
            assertTrue(ad, ad.contains(";"));
        runUntil(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the delayed start does not open home a second time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Idles the main looper until the given uptime. */
    private static void idleTo(long uptime) {
        // Only the time still remaining is idled, so each target can be given as an absolute
        // offset from t0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    /** Launches the splash screen; returns the uptime when the ads were kept (at most 100 ms after they arrived). */
    private long launchUntilAds(SplashActivity[] out) {
        out[0] = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        runUntil(() -> ((MyApp) app).getColl() != null);
        return SystemClock.uptimeMillis();
    }

    @Test
    public void keepsIncludeAdsSlidesAndTimesInterstitialAndHome() {
        SplashActivity[] s = new SplashActivity[1];
        long t0 = launchUntilAds(s);
        String pubs = "https://www.guide-annuaire.example/wp-content/uploads/pubs/pub-";
        // 9002, 9003 and 9007 (a slide without link) target categories ("include"); "all", footer and test ads are left out.
        assertEquals(Arrays.asList(pubs + "restaurants-1.jpg;https://www.baobab-gourmand.example",
                pubs + "restaurants-2.jpg;https://www.table-owendo.example",
                pubs + "tourisme-1.jpg;https://www.evasion-voyages.example",
                pubs + "tourisme-2.jpg;https://www.hotel-ocean.example",
                pubs + "tourisme-3.jpg;https://www.city-guide.example/tourisme/", pubs + "sante-1.jpg;"), ((MyApp) app).getColl());
        View close = s[0].findViewById(R.id.splashcreenClose);
        // sec_interstitiel is 2: the interstitial shows after 2 s, home opens 3 s later without a tap.
        idleTo(t0 + 1800);
        assertEquals(View.GONE, close.getVisibility());
        idleTo(t0 + 2100);
        assertEquals(View.VISIBLE, close.getVisibility());
        idleTo(t0 + 4800);
        // peek leaves the queue as it is, so any stray start would still reach the check below.
        assertNull(shadowOf(app).peekNextStartedActivity());
        idleTo(t0 + 5100);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s[0].isFinishing());
    }

    @Test
    public void interstitialShownUnlessExpired() {
        // "" : no expiry date (never expires); -1: expired yesterday.
        for (String expiry : new String[] {"", "-1"}) {
            System.setProperty("apistub.interstitiel.expiry", expiry);
            try {
                ((MyApp) app).setColl(null);
                SplashActivity[] s = new SplashActivity[1];
                long t0 = launchUntilAds(s);
                idleTo(t0 + 2100);
                assertEquals(expiry, expiry.isEmpty() ? View.VISIBLE : View.GONE,
                        s[0].findViewById(R.id.splashcreenClose).getVisibility());
                // An expired interstitial is skipped, but home still opens.
                assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
                assertTrue(s[0].isFinishing());
            } finally {
                System.clearProperty("apistub.interstitiel.expiry");
            }
        }
    }

    @Test
    public void allAdsKeptOnlyWhenNoTargetedAd() {
        // Switching off the three targeted ads leaves only the general ones.
        System.setProperty("apistub.ads.off", "9002,9003,9007");
        try {
            launchUntilAds(new SplashActivity[1]);
            String pubs = "https://www.guide-annuaire.example/wp-content/uploads/pubs/pub-";
            // No ad targets a category: the "all" ads take the place of the targeted ones.
            assertEquals(Arrays.asList(pubs + "interstitiel.jpg;https://www.city-guide.example/promotions/",
                    pubs + "generale.jpg;https://www.city-guide.example/"), ((MyApp) app).getColl());
        } finally {
            System.clearProperty("apistub.ads.off");
        }
    }

    @Test
    public void adsErrorStillOpensHomeWithoutAds() {
        System.setProperty("apistub.error", "get_publicite_posts");
        try {
            SplashActivity[] s = new SplashActivity[1];
            launchUntilAds(s);
            // After an error, the list is empty rather than null.
            assertEquals(0, ((MyApp) app).getColl().size());
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals(View.GONE, s[0].findViewById(R.id.splashcreenClose).getVisibility());
        } finally {
            System.clearProperty("apistub.error");
        }
    }

    @Test
    public void unreachableAdsOrUnreadableDelayStillOpenHome() {
        // "deux" cannot be read as a number of seconds.
        String[][] cases = {{"apistub.down", "get_publicite_posts"}, {"apistub.interstitiel.sec", "deux"}};
        for (String[] c : cases)
            with(c[0], c[1], () -> {
                SplashActivity s = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
                assertEquals(c[0], MainActivity.class.getName(), nextStarted().getComponent().getClassName());
                assertTrue(s.isFinishing());
            });
    }

    @Test
    public void notificationLaunchOpensEventScreens() {
        Intent all = new Intent(app, SplashActivity.class).putExtra("event_id", "ALL_EVENT");
        // With an event id, the splash finishes at once without showing ads.
        assertTrue(launch(SplashActivity.class, all).isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EventSlideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("actif"));
        // A copy of the intent with a numeric id leads to that event's detail.
        assertTrue(launch(SplashActivity.class, new Intent(all).putExtra("event_id", "8101")).isFinishing());
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8101", next.getStringExtra("idpost"));
        assertEquals("1", next.getStringExtra("actif"));
    }
}
