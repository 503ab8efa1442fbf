/*
 * Checks the action-bar navigation that the screens share. Each tab's icon, layout and label must
 * open that tab's screen with its index as the "actif" extra. The code a screen is launched with
 * must light exactly that tab's label. setActif must relight a bar already shown. The sliding
 * menu's events and infos entries must open screens whose bar lights their tab. bar() launches a
 * screen and returns its custom action-bar view. TABS rows are indexed by tab code.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class NavigationBarTest extends AppTest {

    /** Per tab, in "actif" code order: its screen, then its icon, layout and label. */
    private static final Object[][] TABS = {
            {MainActivity.class, R.id.imageButtonHome, R.id.imageButtonHomeLL, R.id.TV1},
            {EventSlideActivity.class, R.id.imageButtonEvent, R.id.imageButtonEventLL, R.id.TV2},
            {InfosActivity.class, R.id.imageButtonInfos, R.id.imageButtonInfosLL, R.id.TV3},
            {PromosActivity.class, R.id.imageButtonPromo, R.id.imageButtonPromosLL, R.id.TV4},
            {NewsActivity.class, R.id.imageButtonNews, R.id.imageButtonNewsLL, R.id.TV5}};

    /** The action bar's custom view of a screen launched with the given "actif" extra (none if null). */
    private View bar(Class<? extends Activity> cls, String actif) {
        Intent intent = new Intent(app, cls);
        if (actif != null)
            intent.putExtra("actif", actif);
        Activity a = launch(cls, intent);
        // Idling the main looper runs work the screen has posted, so the bar is fully set up
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // AppCompat screens keep the custom view on the support action bar; other screens keep it
        // on the framework action bar.
        return a instanceof AppCompatActivity ? ((AppCompatActivity) a).getSupportActionBar().getCustomView()
                : a.getActionBar().getCustomView();
    }

    @Test
    public void everyTabTargetOpensItsScreenWithItsCode() {
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, EventSlideActivity.class}) {
            View bar = bar(screen, null);
            // t walks columns 1 to 3 of TABS, so the icon, layout and label are each clicked: 5
            // tabs times 3 targets times 2 screens gives 30 clicks.
            for (int code = 0; code < TABS.length; code++)
                for (int t = 1; t <= 3; t++) {
                    bar.findViewById((Integer) TABS[code][t]).performClick();
                    Intent next = shadowOf(app).getNextStartedActivity();
                    String where = screen.getSimpleName() + " tab " + code + " target " + t;
                    assertEquals(where, ((Class<?>) TABS[code][0]).getName(), next.getComponent().getClassName());
                    // The code sent must equal the tab's row index, as a string.
                    assertEquals(where, String.valueOf(code), next.getStringExtra("actif"));
                }
        }
    }

    @Test
    public void setActifRelightsTheShownBar() {
        EventSlideActivity a = launch(EventSlideActivity.class, new Intent(app, EventSlideActivity.class).putExtra("actif", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        a.setActif(3);
        ImageButton promo = a.getSupportActionBar().getCustomView().findViewById(R.id.imageButtonPromo);
        // The check uses the resource the drawable was built from: after setActif(3), the promo
        // icon, code 3, must use its active image.
        assertEquals(R.drawable.ico_nav_promo_actif, shadowOf(promo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void slidingOverflowEventsAndInfosLightTheirTab() {
        // Only create() is run, since the test calls onOptionsItemSelected directly and never
        // needs the screen resumed.
        BaseSlidingActivity sliding = Robolectric.buildActivity(BaseSlidingActivity.class).create().get();
        int on = app.getColor(R.color.secondaire);
        int[][] items = {{R.id.action_events, 1}, {R.id.action_infos, 2}};
        for (int[] item : items) {
            sliding.onOptionsItemSelected(new RoboMenuItem(item[0]));
            Intent next = shadowOf(app).getNextStartedActivity();
            // item[1] is the tab code and so also the TABS row of the expected screen.
            Class<? extends Activity> screen = (Class<? extends Activity>) TABS[item[1]][0];
            assertEquals(screen.getName(), next.getComponent().getClassName());
            // The "actif" the menu sent is fed back into a fresh launch, so the code itself must
            // light that tab's label.
            assertEquals(on, ((TextView) bar(screen, next.getStringExtra("actif")).findViewById((Integer) TABS[item[1]][3])).getCurrentTextColor());
        }
    }

    @Test
    public void actifHighlightsExactlyOneTab() {
        int on = app.getColor(R.color.secondaire), off = app.getColor(R.color.prune_nav);
        // Codes 0-4 highlight their tab; an unknown code or none highlights home.
        String[] codes = {"0", "1", "2", "3", "4", "7", null};
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, NewsActivity.class})
            for (String code : codes) {
                View bar = bar(screen, code);
                // This is a string comparison, which orders these one-character codes like
                // numbers: "7" sorts after "4", so it and null both expect tab 0, home.
                int lit = code != null && code.compareTo("4") <= 0 ? Integer.parseInt(code) : 0;
                for (int tab = 0; tab < TABS.length; tab++)
                    assertEquals(screen.getSimpleName() + " actif " + code + " tab " + tab, tab == lit ? on : off,
                            ((TextView) bar.findViewById((Integer) TABS[tab][3])).getCurrentTextColor());
            }
    }
}
