/*
 * Checks the news list against the stub server. Page one must show twenty rows with title,
 * excerpt, today's date and category, and tapping a row must open the entry's link. An error
 * status or an unreachable server must show the listing error toast, return home and leave the
 * list unable to start anything. A five-entry feed must show only those entries. Failure cases run
 * inside with(), under the stub setting named by its first two arguments.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsActivityTest extends AppTest {

    @Test
    public void showsTheTwentyEntriesOfPageOneAndTapOpensTheLink() {
        // Without this grant the row images ask for storage, and that request would be started
        // before anything the test looks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewsActivity a = launch(NewsActivity.class, new Intent(app, NewsActivity.class));
        ListView lv = a.findViewById(R.id.listAnnuaire);
        runUntil(() -> lv.getAdapter() != null);
        assertEquals(20, lv.getAdapter().getCount());
        for (int i = 0; i < 20; i++)
            assertFalse(text(lv.getAdapter().getView(i, null, lv), R.id.text_1).isEmpty());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("Le port d'Owendo accueille un nouveau terminal", text(first, R.id.text_1));
        assertEquals("« Le port d'Owendo accueille un nouveau terminal » : tous les détails dans notre article.",
                text(first, R.id.desc_1));
        // The stub dates its entries today, shown in French day/month/year order.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(Calendar.getInstance().getTime());
        assertEquals("Le " + today + " - Économie", text(first, R.id.datecat));
        View last = lv.getAdapter().getView(19, null, lv);
        assertEquals("Gastronomie : la semaine du poisson braisé", text(last, R.id.text_1));

        // The row's own view is passed with position and id both 19, the last row of page one.
        lv.performItemClick(last, 19, 19);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.city-guide.example/actualites/gastronomie-la-semaine-du-poisson-braise/",
                link.getDataString());
    }

    @Test
    public void errorStatusOrUnreachableServerShowsToastAndGoesHome() {
        // Both settings target the same "get_feeds" call, so one body covers an error reply and a
        // server that cannot be reached.
        for (String key : new String[] {"apistub.error", "apistub.down"})
            with(key, "get_feeds", () -> {
                NewsActivity a = launch(NewsActivity.class, new Intent(app, NewsActivity.class));
                Intent home = nextStarted();
                assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
                assertEquals(app.getString(R.string.listing_error), ShadowToast.getTextOfLatestToast());
                // back on the empty list, a tap on a row opens nothing
                ListView lv = a.findViewById(R.id.listAnnuaire);
                // On the empty list, a click at position 0 with no view must not start any screen.
                lv.performItemClick(null, 0, 0);
                assertNull(shadowOf(app).getNextStartedActivity());
            });
    }

    @Test
    public void aShortFeedShowsItsEntries() {
        with("apistub.feeds.total", "5", () -> {
            NewsActivity a = launch(NewsActivity.class, new Intent(app, NewsActivity.class));
            ListView lv = a.findViewById(R.id.listAnnuaire);
            runUntil(() -> lv.getAdapter() != null);
            assertEquals("Le port d'Owendo accueille un nouveau terminal", text(lv.getAdapter().getView(0, null, lv), R.id.text_1));
            assertFalse(text(lv.getAdapter().getView(4, null, lv), R.id.text_1).isEmpty());
            // Index 5 is just past the five entries, and the adapter must answer null there.
            assertNull(lv.getAdapter().getItem(5));
        });
    }
}
