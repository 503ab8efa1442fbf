package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
    }
}
