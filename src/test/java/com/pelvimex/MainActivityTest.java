/*
 * Robolectric tests for MainActivity's home screen. They check the category spinner in three
 * states: filled from the server, offline, and with the server unreachable. They also cover the
 * search button, which opens a category listing, a name search or an error toast, and the shortcut
 * icons and contact buttons with the activities they start.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /** The home screen with its categories loaded. */
    private Spinner home(MainActivity[] out) {
        // The activity is passed back through the one-element array, because the method already
        // returns the spinner.
        out[0] = launch(MainActivity.class, new Intent(app, MainActivity.class));
        Spinner spinner = out[0].findViewById(R.id.categories_spinner);
        // More than one entry means categories arrived on top of the placeholder.
        runUntil(() -> spinner.getAdapter().getCount() > 1);
        return spinner;
    }

    /**
     * Reads the label the adapter would display, since a spinner shows only its selected row.
     */
    private static String shown(Spinner spinner, int pos) {
        View row = spinner.getAdapter().getView(pos, null, spinner);
        return ((TextView) row.findViewById(R.id.titreTV)).getText().toString();
    }

    @Test
    public void spinnerListsTopLevelCategoriesWithPostsAfterPlaceholder() {
        Spinner spinner = home(new MainActivity[1]);
        // The server's top-level categories (parent 0) with post_count not 0; 700 and 710 hold none.
        String[][] expected = {{"0", app.getString(R.string.home_select)}, {"279", "Hôtels"},
                {"313", "Restaurants"}, {"322", "Santé"}, {"410", "Banques & Assurances"},
                {"540", "Tourisme"}, {"555", "Numéros d\u2019urgence"}, {"600", "Commerces"}};
        // Categories with no posts and those that are not top-level are left out, leaving 8
        // entries including the placeholder.
        assertEquals(expected.length, spinner.getAdapter().getCount());
        assertEquals(expected.length, spinner.getCount());   // the spinner was told of the categories
        for (int i = 0; i < expected.length; i++) {
            // Each item's id matches the category the server sent, e.g. position 2 is "313".
            assertEquals(expected[i][0], ((AnnuaireCat) spinner.getAdapter().getItem(i)).id);
            assertEquals(expected[i][1], shown(spinner, i));
        }
    }

    @Test
    public void offlineShowsToastAndOnlyPlaceholder() {
        // Clearing the active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        Spinner spinner = main.findViewById(R.id.categories_spinner);
        // There is no event to wait for, so a full second passes to let any late result show
        // before asserting that only the placeholder remains.
        long end = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals(app.getString(R.string.home_select), shown(spinner, 0));
    }

    @Test
    public void unreachableServerLeavesOnlyPlaceholder() {
        // Only the categories endpoint is down; the spinner must keep just its placeholder.
        with("apistub.down", "get_annuaire_categories", () -> {
            MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
            untilDownloadsDone();
            assertEquals(1, ((Spinner) main.findViewById(R.id.categories_spinner)).getAdapter().getCount());
        });
    }

    @Test
    public void searchByCategoryByNameOrError() {
        MainActivity[] m = new MainActivity[1];
        Spinner spinner = home(m);
        TextView text = m[0].findViewById(R.id.search_company);
        View search = m[0].findViewById(R.id.ivBtnSearch);
        // Position 2 is "Restaurants" (id 313), per the expected list of the first test.
        spinner.setSelection(2);
        search.performClick();
        Intent listing = shadowOf(app).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("313", listing.getStringExtra("cat"));
        assertEquals("Restaurants", listing.getStringExtra("nomcat"));
        // Exactly one activity is started per search.
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the placeholder selected, the search falls back to the typed text.
        spinner.setSelection(0);
        text.setText("hotel");
        search.performClick();
        listing = shadowOf(app).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("hotel", listing.getStringExtra("str"));
        // A name search carries no category extra.
        assertFalse(listing.hasExtra("cat"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Text of only spaces counts as empty, so the error toast shows and nothing starts.
        text.setText("  ");
        search.performClick();
        assertEquals(app.getString(R.string.main_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shortcutsOpenListingsAndContact() {
        // Categories are not awaited here, since shortcuts do not depend on them.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The content view: the action bar holds another TV4.
        View content = main.findViewById(android.R.id.content);
        int[] icons = {R.id.icone_tourismeLL, R.id.icone_santeLL, R.id.icone_restoLL, R.id.icone_hotelLL, R.id.icone_urgenceLL};
        // Category ids in the same order as the icons above.
        String[] cats = {"540", "322", "313", "279", "555"};
        for (int i = 0; i < icons.length; i++) {
            content.findViewById(icons[i]).performClick();
            Intent listing = shadowOf(app).getNextStartedActivity();
            assertEquals(ListingActivity.class.getName(), listing.getComponent().getClassName());
            assertEquals(cats[i], listing.getStringExtra("cat"));
        }
        // Each of these three views opens ContactActivity.
        for (int id : new int[] {R.id.imageButtonContact, R.id.imageButtonContactLL, R.id.TV4}) {
            content.findViewById(id).performClick();
            assertEquals(ContactActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
