/*
 * Robolectric tests for ListingActivity, launched either for a category ("cat", "nomcat") or for a
 * text search ("str"). Expected row order comes from byCity, which fetches the same server JSON
 * and groups the ids as Libreville, then Port-Gentil, then the other cities. The tests cover
 * contract-dependent row icons and taps, the phone popup and contact links, price and Sunday-hours
 * icons, the sub-category side menu, the rotating ad banner and its pause when the screen is left,
 * search results, and the toast plus return home on empty or failing results.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ListingActivityTest extends AppTest {

    /**
     * Extras are given as name, value pairs, so the count must be even or the k + 1 read goes out
     * of bounds.
     */
    private ListingActivity listing(String... extras) {
        Intent i = new Intent(app, ListingActivity.class);
        for (int k = 0; k < extras.length; k += 2)
            i.putExtra(extras[k], extras[k + 1]);
        return launch(ListingActivity.class, i);
    }

    /**
     * The adapter is set once the listing has loaded, so callers get a list whose rows can be
     * read.
     */
    private static ListView rows(ListingActivity a) {
        ListView list = a.findViewById(R.id.listAnnuaire);
        runUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String id(ListView list, int pos) {
        return ((Adherent) list.getAdapter().getItem(pos)).id;
    }

    /** The server's ids for a query, Libreville first, then Port-Gentil, then the other cities. */
    private static List<String> byCity(String query) throws Exception {
        // Reads the same endpoint the screen uses, so the expectation follows whatever the server
        // returns.
        JSONArray posts = new JSonParser().getJSONFromUrl("https://www.annuaire.example/api/annuaire/" + query)
                .getJSONArray("posts");
        List<String> lbv = new ArrayList<>(), pg = new ArrayList<>(), rest = new ArrayList<>();
        for (int k = 0; k < posts.length(); k++) {
            JSONObject p = posts.getJSONObject(k);
            // Only the first contact_ville entry counts, lowercased; each group keeps the server's
            // order.
            String v = p.getJSONObject("custom_fields").getJSONArray("contact_ville").getString(0).toLowerCase();
            (v.equals("libreville") ? lbv : v.equals("port-gentil") ? pg : rest).add(p.getString("id"));
        }
        // Joining the three groups gives Libreville ids first, then Port-Gentil, then the rest.
        lbv.addAll(pg);
        lbv.addAll(rest);
        return lbv;
    }

    private static List<String> ids(ListView list) {
        List<String> l = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getCount(); k++)
            l.add(id(list, k));
        return l;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void categoryRowsComeByCityAndContractDecidesImageWebArrowAndTap() throws Exception {
        // A category launch with no sub-category extra, so the subtitle is expected to read
        // "Tous".
        ListingActivity a = listing("cat", "279", "nomcat", "Hotels");
        ListView list = rows(a);
        assertEquals(byCity("get_post_annuaire_by_catid/?catid=279"), ids(list));
        assertEquals("Hotels", ((TextView) a.findViewById(R.id.tvCatTitle)).getText().toString());
        assertEquals("Tous", ((TextView) a.findViewById(R.id.tvSousCatTitle)).getText().toString());
        // 1201 and 1202 (long date form) have a running contract; 1203 none, 1204 ended, 1205 not begun
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            String id = id(list, k);
            // Only these two ids have a running contract, per the server data described above.
            boolean contract = id.equals("1201") || id.equals("1202");
            View row = list.getAdapter().getView(k, null, list);
            // Each row is built fresh from the adapter, so its icon visibility reflects that row's
            // data alone.
            assertEquals(id, contract, shown(row, R.id.ivImageFiche1));
            if (!id.equals("1203") && !id.equals("1204"))   // the ones with a web site
                assertEquals(id, contract, shown(row, R.id.ivIconeListing3));
            assertEquals(id, contract, shown(row, R.id.ivFlecheListing));
            // Cleared so that a null next activity after the click really means the tap started
            // nothing.
            shadowOf(app).clearNextStartedActivities();
            list.performItemClick(row, k, k);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (contract) {
                // A row with a contract opens FicheActivity with its id in "idpost".
                assertEquals(FicheActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(id, next.getStringExtra("idpost"));
            } else {
                assertNull(id, next);
            }
        }
    }

    @Test
    public void rowPhonePopupCallsOnlyWithPermissionAndContactIconsOpenLinks() {
        ListView list = rows(listing("cat", "280", "nomcat", "Hotels"));
        // Looked up by id because row order follows the city grouping.
        int pos = ids(list).indexOf("1201");
        View row = list.getAdapter().getView(pos, null, list);
        row.findViewById(R.id.ivIconeListing1).performClick();
        // The phone icon opens a popup dialog titled with the call prompt and the establishment
        // name.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.popup_apeller) + " Hôtel Océan",
                ((TextView) popup.findViewById(R.id.callTV)).getText().toString());
        ViewGroup nums = popup.findViewById(R.id.NumTelLL);
        List<String> shownNums = new ArrayList<>();
        for (int k = 0; k < nums.getChildCount(); k++)
            shownNums.add(((TextView) nums.getChildAt(k)).getText().toString());
        // Plain numbers come first, then labelled ones such as reservations and fax, each as its
        // own TextView.
        assertEquals(List.of("011 72 10 10", "077 10 20 30", "Réservations : 011 72 10 11", "Fax : 011 72 10 12"), shownNums);
        View reservations = nums.getChildAt(2);
        // Without CALL_PHONE the tap starts nothing.
        assertNull(tap(reservations));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = tap(reservations);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI carries the +241 prefix while keeping the number's own digits and
        // spacing at the end.
        assertTrue(call.getDataString(), call.getDataString().startsWith("tel:+241"));
        assertTrue(call.getDataString(), call.getDataString().endsWith("72 10 11"));

        // The mail icon opens a mailto URI carrying a fixed subject and body.
        Intent mail = tap(row.findViewById(R.id.ivIconeListing2));
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:reservation@hotel-ocean.example?subject=sujet&body=message", mail.getDataString());
        // The row collapses "//" in its links (AnnuaireRowAdapter.replaceText); a browser reads "http:/x" as "http://x".
        // The Facebook link comes with escaped slashes ("\/").
        assertEquals(List.of("https:/www.instagram.com/hoteloceanlbv", "http:/www.hotel-ocean.example",
                "https://www.facebook.com/hoteloceanlbv"), List.of(tap(row.findViewById(R.id.ivIconeListing6)).getDataString(),
                tap(row.findViewById(R.id.ivIconeListing3)).getDataString(), tap(row.findViewById(R.id.ivIconeListing5)).getDataString()));
    }

    @Test
    public void priceBandsAndSundayHoursPickTheirIcons() {
        ListView list = rows(listing("cat", "313", "nomcat", "Restaurants"));
        // price icons 1-3 shown ("1") or not, and the Sunday-hours drawable (0: hidden)
        Map<String, String> prices = Map.of("1301", "100", "1302", "110", "1303", "111", "1304", "000", "1305", "111");
        // Zero marks a row whose Sunday-hours icon is hidden; the other values are the drawable
        // each row should show.
        Map<String, Integer> sunday = Map.of("1301", R.drawable.ico_restau_midisoir, "1302", R.drawable.ico_restau_midi,
                "1303", R.drawable.ico_restau_soir, "1304", 0, "1305", R.drawable.ico_restau_soir);
        // Compared as sets because the row order here follows the city grouping, not this map.
        assertEquals(prices.keySet(), new HashSet<>(ids(list)));
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            String id = id(list, k);
            View row = list.getAdapter().getView(k, null, list);
            String shownPrices = "";
            for (int icon : new int[]{R.id.icoFichePrix1IV, R.id.icoFichePrix2IV, R.id.icoFichePrix3IV})
                shownPrices += shown(row, icon) ? "1" : "0";
            // E.g. "110" means the first two price icons are shown and the third is hidden.
            assertEquals(id, prices.get(id), shownPrices);
            ImageView hours = row.findViewById(R.id.icoFicheHoraire);
            assertEquals(id, sunday.get(id) != 0, hours.getVisibility() == View.VISIBLE);
            // The drawable is only read when the icon is shown, since hidden ones have none to
            // compare.
            if (sunday.get(id) != 0)
                assertEquals(id, (int) sunday.get(id), shadowOf(hours.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void sideMenuListsSubCategoriesByNameAndOpensASubListing() throws Exception {
        ListingActivity a = listing("cat", "279", "nomcat", "Hotels");
        rows(a);
        // With more than one sub-category the menu button is shown and the side menu starts
        // hidden.
        View burger = a.findViewById(R.id.HamburgerMenu);
        ListView menu = a.findViewById(R.id.listviewSlideMenu);
        assertEquals(View.VISIBLE, burger.getVisibility());
        assertFalse(menu.isShown());
        burger.performClick();
        assertTrue(menu.isShown());
        List<String> names = new ArrayList<>();
        for (int k = 0; k < menu.getAdapter().getCount(); k++)
            names.add(((TextView) menu.getAdapter().getView(k, null, menu).findViewById(R.id.titreTV)).getText().toString());
        // Menu entries come sorted by name, not by id.
        assertEquals(List.of("Hôtels de luxe", "Résidences hôtelières"), names);
        burger.performClick();
        assertFalse(menu.isShown());

        shadowOf(app).clearNextStartedActivities();
        // Position 1 is the second entry, "Résidences hôtelières"; no row view is needed to
        // trigger the click.
        menu.performItemClick(null, 1, 1);
        Intent sub = shadowOf(app).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("281", sub.getStringExtra("cat"));
        assertEquals("Résidences hôtelières", sub.getStringExtra("str"));
        assertEquals("Hotels", sub.getStringExtra("nomcat"));
        assertEquals("ok", sub.getStringExtra("sub"));
        // The sub-listing carries a list of parent category ids alongside the usual extras,
        // flagged by "sub".
        assertEquals(2, ((List<?>) sub.getSerializableExtra("parentidcat")).size());
        // The captured intent itself is launched, so the sub-listing sees exactly what the menu
        // sent.
        ListingActivity subListing = launch(ListingActivity.class, sub);
        assertEquals(byCity("get_post_annuaire_by_catid/?catid=281"), ids(rows(subListing)));
        assertEquals("Résidences hôtelières", ((TextView) subListing.findViewById(R.id.tvSousCatTitle)).getText().toString());

        // a single sub-category (Commerces): no menu button
        ListingActivity single = listing("cat", "600", "nomcat", "Commerces");
        // Waiting for the rows ensures the menu button's visibility has been settled before it is
        // checked.
        rows(single);
        assertEquals(View.GONE, single.findViewById(R.id.HamburgerMenu).getVisibility());
    }

    @Test
    public void bannerRotatesTheAdsTargetingTheCategory() {
        ImageView pub = listing("cat", "279", "nomcat", "Hotels").findViewById(R.id.pub);
        // A click listener on the banner marks that the ads for this category have loaded.
        runUntil(pub::hasOnClickListeners);
        List<String> links = new ArrayList<>();
        // Each pass taps the current ad, then advances the main looper's clock by 6 seconds so the
        // banner moves one step; the fourth link equals the first, so three ads cycle.
        for (int k = 0; k < 4; k++) {
            assertEquals(View.VISIBLE, pub.getVisibility());
            links.add(tap(pub).getDataString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        assertEquals(List.of("https://www.evasion-voyages.example", "https://www.hotel-ocean.example",
                "https://www.city-guide.example/tourisme/", "https://www.evasion-voyages.example"), links);
        // no ad targets Commerces: no banner; none either when the ads can't be fetched
        ImageView none = listing("cat", "600", "nomcat", "Commerces").findViewById(R.id.pub);
        // A category no ad targets ends with the banner hidden.
        runUntil(() -> none.getVisibility() == View.GONE);
        with("apistub.down", "get_publicite_posts", () -> {
            ListingActivity hotels = listing("cat", "279", "nomcat", "Hotels");
            rows(hotels);
            runUntil(() -> hotels.findViewById(R.id.pub).getVisibility() == View.GONE);
        });
        // the Santé ad has no link: a tap opens nothing
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent nothing resolves fails instead of being
        // recorded, so the null result shows no start happened.
        shadowOf(app).checkActivities(true);
        ImageView sante = listing("cat", "322", "nomcat", "Sante").findViewById(R.id.pub);
        runUntil(sante::hasOnClickListeners);
        assertNull(tap(sante));
    }

    @Test
    public void bannerRotationPausesWhileTheScreenIsLeft() {
        // setup() takes the activity through create, start and resume, like a normal launch.
        ActivityController<ListingActivity> c = Robolectric.buildActivity(ListingActivity.class,
                new Intent(app, ListingActivity.class).putExtra("cat", "279").putExtra("nomcat", "Hotels")).setup();
        ImageView pub = c.get().findViewById(R.id.pub);
        runUntil(pub::hasOnClickListeners);
        assertEquals("https://www.evasion-voyages.example", tap(pub).getDataString());
        // Leaving the screen must stop the rotation, so 12 seconds idle, which would otherwise be
        // two 6-second steps, must not move the banner.
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        c.restart().resume();
        // Still the first ad after returning, proving the rotation did not run while the screen
        // was stopped.
        assertEquals("https://www.evasion-voyages.example", tap(pub).getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Once resumed, one 6-second step moves to the second ad again.
        assertEquals("https://www.hotel-ocean.example", tap(pub).getDataString());
    }

    @Test
    public void searchListsOnlyMatchingNamesWithoutBannerOrMenu() throws Exception {
        ListingActivity a = listing("str", "hotel");
        ListView list = rows(a);
        // Search results follow the same city grouping as category listings.
        assertEquals(byCity("get_annuaire_posts_via_search/?s=hotel"), ids(list));
        assertEquals(3, list.getAdapter().getCount());
        for (int k = 0; k < 3; k++) {
            View row = list.getAdapter().getView(k, null, list);
            assertTrue(((TextView) row.findViewById(R.id.text_1)).getText().toString().startsWith("Hôtel "));
        }
        assertEquals("hotel", ((TextView) a.findViewById(R.id.tvCatTitle)).getText().toString());
        // A search has no category, so neither the banner nor the side menu is shown.
        assertEquals(View.GONE, a.findViewById(R.id.pub).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.HamburgerMenu).getVisibility());
        // two words: only the names holding both
        assertEquals(List.of("1201"), ids(rows(listing("str", "hotel ocean"))));
    }

    @Test
    public void noResultOrErrorStatusShowsToastAndGoesHome() {
        // First case: no error injected, but "zzz" matches nothing; second case: the search
        // endpoint is told to return an error status for "hotel".
        String[][] cases = {{"", "zzz"}, {"get_annuaire_posts_via_search", "hotel"}};
        for (int k = 0; k < cases.length; k++) {
            // The stub server reads this property, so it is set just for this launch.
            System.setProperty("apistub.error", cases[k][0]);
            try {
                listing("str", cases[k][1]);
                Intent home = nextStarted();
                while (home.getComponent() == null)   // the CALL_PHONE request
                    home = nextStarted();
                assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            } finally {
                // Cleared in finally so a failing case cannot leak the injected error into later
                // cases or tests.
                System.clearProperty("apistub.error");
            }
            // The toast count is cumulative over the cases, so it rises by one each pass.
            assertEquals(k + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.listing_error), ShadowToast.getTextOfLatestToast());
        }
    }
}
