package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsTest extends AppTest {

    /**
     * The server's event titles (as the cards cut them) of this month, the next and the one after;
     * 8109 (next month) has no category, so it has no card.
     */
    static final String[][] TITLES = {
            {"Festival des Cultures Urbaines", "Concert de jazz au Village", "Marché artisanal", "Soirée de gala solidaire"},
            {"Exposition photographique « Regards sur ...", "Course des Lagunes", "Théâtre : Les Bavards"},
            {"Salon de l'entrepreneuriat", "Nuit du conte"}};

    /** The month grid of page i once loaded: the heading, then rows of cards. */
    private static ViewGroup page(EventSlideActivity a, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; page
        // lookup depends on that format.
        String tag = "android:switcher:" + R.id.viewpager + ":" + i;
        runUntil(() -> {
            EventFragment f = (EventFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
            // A page counts as loaded once its ScrollView holds the grid.
            return f != null && f.getView() != null && ((ScrollView) f.getView()).getChildCount() > 0;
        });
        ScrollView s = (ScrollView) a.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return (ViewGroup) s.getChildAt(0);
    }

    private static TextView title(ViewGroup grid, int row, int col) {
        // row + 1 skips the heading at grid index 0. In each card, child 1 is the title.
        return (TextView) ((ViewGroup) ((ViewGroup) grid.getChildAt(row + 1)).getChildAt(col)).getChildAt(1);
    }

    @Test
    public void threeMonthPagesOfCardsTwoPerRowOpenDetail() {
        EventSlideActivity a = launch(EventSlideActivity.class,
                new Intent(app, EventSlideActivity.class).putExtra("actif", "1"));
        for (int i = 0; i < 3; i++) {
            // the month heading, with the year rolling over after December
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            // Day 1 is set before adding months, so 31 January plus one month stays in February
            // instead of spilling into March.
            c.add(Calendar.MONTH, i);
            String heading = new SimpleDateFormat("MMMM").format(c.getTime()).toUpperCase() + " " + c.get(Calendar.YEAR);
            ViewGroup grid = page(a, i);
            // Whitespace is collapsed because the heading text may break over lines.
            assertEquals(heading, ((TextView) ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1)).getChildAt(0))
                    .getText().toString().replaceAll("\\s+", " "));
            // only that month's events, two cards a row
            List<String> shown = new ArrayList<>();
            for (int r = 1; r < grid.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) grid.getChildAt(r);
                // Every row but the last holds two cards. The last holds 2 - n % 2: 1 for three
                // titles, 2 for four or two.
                assertEquals(r < grid.getChildCount() - 1 ? 2 : 2 - TITLES[i].length % 2, row.getChildCount());
                for (int k = 0; k < row.getChildCount(); k++)
                    shown.add(title(grid, r - 1, k).getText().toString());
            }
            assertEquals(Arrays.asList(TITLES[i]), shown);
        }
        // a card's title opens the event's detail
        title(page(a, 0), 0, 1).performClick();
        Intent detail = nextStarted();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0, column 1 is this month's second event, 8102.
        assertEquals("8102", detail.getStringExtra("idpost"));
        assertEquals("1", detail.getStringExtra("actif"));
    }

    @Test
    public void monthShowsAgainAfterRotationAndOnlyItsHeadingWhenUnreachable() {
        ActivityController<EventSlideActivity> c = Robolectric.buildActivity(EventSlideActivity.class,
                new Intent(app, EventSlideActivity.class)).setup();
        // The first page is loaded before recreate, so the rotation follows a completed fetch.
        page(c.get(), 0);
        c.recreate();
        assertEquals(TITLES[0][0], title(page(c.get(), 0), 0, 0).getText().toString());
        with("apistub.down", "get_post_event_by_year_and_month", () ->
                assertEquals(1, page(launch(EventSlideActivity.class, new Intent(app, EventSlideActivity.class)), 0).getChildCount()));
    }

    /** FontFitTextView: a title too long for its half-width card shrinks until it fits. */
    @Test
    public void longTitleShrinksToItsCardWidth() {
        EventSlideActivity a = launch(EventSlideActivity.class, new Intent(app, EventSlideActivity.class));
        ViewGroup grid = page(a, 1);
        // Runs pending layout passes so the title has its final width and refitted size.
        shadowOf(Looper.getMainLooper()).idle();
        TextView longTitle = title(grid, 0, 0);
        int width = longTitle.getWidth() - longTitle.getPaddingLeft() - longTitle.getPaddingRight();
        assertTrue(width > 0);
        // A fresh TextView gives the theme's default size for comparison.
        float defaultSize = new TextView(a).getTextSize();
        assertTrue(longTitle.getTextSize() + " < " + defaultSize, longTitle.getTextSize() < defaultSize);
        // Measured against the width minus padding, the same space refitText fits into.
        assertTrue(longTitle.getPaint().measureText(longTitle.getText().toString()) <= width);
    }
}
