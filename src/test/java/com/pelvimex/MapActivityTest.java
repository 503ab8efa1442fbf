/*
 * Checks that the two map screens, given the extras their calling screens pass, place one marker
 * with the venue's position, title and address snippet. They must also fill or hide the four
 * address lines and send the route button to a navigation intent. marker() reads the single marker
 * from the map fragment. lines() joins the address rows into one string. route() clicks the route
 * button and returns the started intent's URI. The business test passes the same keys as JSON
 * array text, and the screen must unwrap them.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

public class MapActivityTest extends AppTest {

    /**
     * The map arrives through a callback, and a lambda can only capture effectively final locals,
     * so a one-element array carries the map out of it.
     */
    private static Marker marker(FragmentActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The wait needs both the map and a marker, since markers can be added after the map is
        // ready; only then is the count of exactly one checked.
        runUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        assertEquals(1, map[0].getMarkers().size());
        return map[0].getMarkers().get(0);
    }

    /** The four address lines as shown, "-" for a hidden one. */
    private static String lines(Activity a) {
        // Each line adds its text or "-" plus a "|", so the business case reads "Avenue Savorgnan
        // de Brazza|-|Port-Gentil|-|".
        String s = "";
        for (int id : new int[]{R.id.tvImageFicheAdresse_l1, R.id.tvImageFicheAdresse_l2,
                R.id.tvImageFicheAdresse_l3, R.id.tvImageFicheAdresse_l4}) {
            TextView tv = a.findViewById(id);
            s += (tv.getVisibility() == View.VISIBLE ? tv.getText() : "-") + "|";
        }
        return s;
    }

    /** The route button's intent: its URI, decoded, with runs of spaces as one. */
    private String route(Activity a) {
        // Earlier starts are cleared so that the next started activity can only come from this
        // click.
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(R.id.ivImageSyRendre).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The scheme is joined to the decoded scheme-specific part, and runs of spaces become one,
        // so blank address parts joined with spaces do not change the result.
        return (i.getScheme() + ":" + i.getData().getSchemeSpecificPart()).replaceAll(" +", " ");
    }

    @Test
    public void eventMapMarksTheVenueShowsItsAddressAndRoutesThere() {
        // as EventDetailActivity passes event 8102 (plain values, decimal commas)
        Intent i = new Intent(app, MapActivity.class).putExtra("lat", "0,4010").putExtra("lng", "9,4490")
                .putExtra("adresse", "Village des Arts").putExtra("adresse2", "Rue des Artisans")
                .putExtra("ville", "Libreville").putExtra("pays", "Gabon").putExtra("nom", "Concert de jazz au Village");
        MapActivity a = launch(MapActivity.class, i);
        Marker m = marker(a);
        // The extras use decimal commas, so "0,4010" must be read as 0.401.
        assertEquals(new LatLng(0.401, 9.449), m.getPosition());
        assertEquals("Concert de jazz au Village", m.getTitle());
        // The snippet stops at the city, while the address lines below also show the country.
        assertEquals("Village des Arts Rue des Artisans Libreville", m.getSnippet().replaceAll(" +", " "));
        assertEquals("Village des Arts|Rue des Artisans|Libreville|Gabon|", lines(a));
        assertEquals("google.navigation:q=Village des Arts Rue des Artisans Libreville", route(a));
    }

    @Test
    public void businessMapReadsTheSheetsFieldsAndHidesMissingLines() {
        // as FicheActivity passes business 1202 (custom fields as JSON array text, no second line, no country)
        Intent i = new Intent(app, MapProActivity.class).putExtra("lat", "[\"-0.7193\"]").putExtra("lng", "[\"8.7815\"]")
                .putExtra("adresse", "[\"Avenue Savorgnan de Brazza\"]").putExtra("ville", "[\"Port-Gentil\"]")
                .putExtra("nom", "Résidence Les Palmiers").putExtra("cat", "Résidences hôtelières");
        MapProActivity a = launch(MapProActivity.class, i);
        Marker m = marker(a);
        assertEquals(new LatLng(-0.7193, 8.7815), m.getPosition());
        assertEquals("Résidence Les Palmiers", m.getTitle());
        assertEquals("Avenue Savorgnan de Brazza Port-Gentil", m.getSnippet().replaceAll(" +", " "));
        // With no second line and no country, rows two and four are hidden and read as "-".
        assertEquals("Avenue Savorgnan de Brazza|-|Port-Gentil|-|", lines(a));
        assertEquals("google.navigation:q=Avenue Savorgnan de Brazza Port-Gentil", route(a));
    }
}
