/*
 * Robolectric tests for InfosActivity launched with "actif" set to "2". One checks that an
 * unreachable server leaves the screen empty but open. The other waits for all fetches and checks
 * four dated weather columns, today's flights filtered by weekday with the airport link last, and
 * four days of tides. The DEPARTS, ARRIVEES and TIDES tables mirror the server data, so the
 * expected values are computed from them and from the current date rather than written out.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class InfosActivityTest extends AppTest {

    /** The server's flights: Calendar weekdays (1 Sunday .. 7 Saturday), then the row. */
    static final String[][] DEPARTS = {{"1234567", "07:30 : Port-Gentil (Air Estuaire)"},
            {"2461", "10:15 : Paris (Transéquatoriale)"}, {"357", "13:40 : Douala (Ogooué Airways)"},
            {"246", "16:05 : Franceville (Air Estuaire)"}, {"3571", "18:50 : Addis-Abeba (Transéquatoriale)"},
            {"257", "22:45 : Casablanca (Atlas Skies)"}};
    /**
     * Same layout as DEPARTS; e.g. "361" runs on Tuesday (3), Friday (6) and Sunday (1).
     */
    static final String[][] ARRIVEES = {{"257", "06:10 : Casablanca (Atlas Skies)"},
            {"1234567", "09:20 : Port-Gentil (Air Estuaire)"}, {"357", "12:35 : Douala (Ogooué Airways)"},
            {"2461", "15:00 : Paris (Transéquatoriale)"}, {"361", "17:25 : Oyem (Air Estuaire)"},
            {"247", "21:55 : Lomé (Ogooué Airways)"}};
    /** The server's tides of today and the next three days. */
    static final String[][] TIDES = {{"03:12", "0.6", "09:25", "1.9", "15:40", "0.7", "21:52", "1.8"},
            {"04:05", "1.8", "10:18", "0.5", "16:31", "1.9"},
            {"04:58", "0.7", "11:10", "1.8", "17:22", "0.6", "23:35", "1.7"},
            {"05:50", "1.7", "12:03", "0.8", "18:15", "1.8"}};
    /**
     * Per-day suffix of the tide view ids: today's are bare ("heure1Tv"), day four's end in "J4"
     * ("heure1TvJ4").
     */
    static final String[] SUFFIX = {"", "J2", "J3", "J4"};

    /**
     * Resolves a view by its id name at run time, because the tide views of the four days differ
     * only by suffix.
     */
    private View view(InfosActivity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    @Test
    public void unreachableServerLeavesTheScreenAsItIs() {
        // The flight, weather and tide endpoints are all named as down for the duration of the
        // block.
        with("apistub.down", "get_vols,get_meteo,get_marees", () -> {
            InfosActivity a = launch(InfosActivity.class, new Intent(app, InfosActivity.class).putExtra("actif", "2"));
            // After every fetch has ended, the flight list still has no rows and the screen has
            // not closed itself.
            untilDownloadsDone();
            assertEquals(0, ((LinearLayout) a.findViewById(R.id.containeurVolsLL)).getChildCount());
            assertFalse(a.isFinishing());
        });
    }

    /**
     * The resource id Robolectric recorded when the drawable was built, which tells one icon from
     * another.
     */
    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsDaysWeatherTodaysFlightsTidesAndAirportLink() {
        InfosActivity a = launch(InfosActivity.class, new Intent(app, InfosActivity.class).putExtra("actif", "2"));
        LinearLayout vols = a.findViewById(R.id.containeurVolsLL);
        TextView temp4 = a.findViewById(R.id.temp_day4);
        // Waits on the last things to fill in: the flight rows, day four's temperature and day
        // four's first tide time.
        runUntil(() -> vols.getChildCount() > 0 && temp4.getText().toString().equals("28°C")
                && ((TextView) view(a, "heure1TvJ4")).getText().toString().equals("05:50"));

        // The dates are checked against the real current calendar, so the expected flights and
        // titles change with the day the test runs.
        Calendar c = Calendar.getInstance();
        int weekday = c.get(Calendar.DAY_OF_WEEK);
        int[] dates = {R.id.infos_date, R.id.title_day2, R.id.title_day3, R.id.title_day4};
        int[] temps = {R.id.temp_today, R.id.temp_day2, R.id.temp_day3, R.id.temp_day4};
        int[] icons = {R.id.imgTemps_today, R.id.imgTemps_tomorrow, R.id.imgTemps_day3, R.id.imgTemps_day4};
        String[] weather = {"29°C", "27°C", "26°C", "28°C"};
        for (int d = 0; d < 4; d++) {
            assertEquals(new SimpleDateFormat("EEEE d MMMM yyyy").format(c.getTime()),
                    ((TextView) a.findViewById(dates[d])).getText().toString());
            // The calendar advances after the date check, so the next pass compares the following
            // day.
            c.add(Calendar.DATE, 1);
            assertEquals(weather[d], ((TextView) a.findViewById(temps[d])).getText().toString());
            ImageView icon = a.findViewById(icons[d]);
            // Weather icons arrive after the text, so the test waits until each one has replaced
            // the placeholder drawable.
            runUntil(() -> icon.getDrawable() != null && resId(icon) != R.drawable.img_placeholder);
        }

        // flights of today's weekday only, departures then arrivals, then the airport link
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        expected.add(a.getString(R.string.infos_vols_depart));
        // A flight is kept when its weekday string holds today's digit; e.g. on Monday (2) the
        // departures 1234567, 2461, 246 and 257 are kept and 357 and 3571 are dropped.
        for (String[] f : DEPARTS) if (f[0].contains("" + weekday)) expected.add(f[1]);
        expected.add(a.getString(R.string.infos_vols_arrivee));
        for (String[] f : ARRIVEES) if (f[0].contains("" + weekday)) expected.add(f[1]);
        // The last child is the airport link, so it is left out here; each row's text is the
        // concatenation of its TextView children, and rows with no text are not counted.
        for (int i = 0; i < vols.getChildCount() - 1; i++) {
            StringBuilder row = new StringBuilder();
            ViewGroup g = (ViewGroup) vols.getChildAt(i);
            for (int k = 0; k < g.getChildCount(); k++)
                if (g.getChildAt(k) instanceof TextView) row.append(((TextView) g.getChildAt(k)).getText());
            if (row.length() > 0) shown.add(row.toString());
        }
        assertEquals(expected, shown);
        // Tapping the final child must open the airport site in a browser.
        vols.getChildAt(vols.getChildCount() - 1).performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.libreville-aeroport.com", site.getDataString());

        // tides: the fourth row only when there is a fourth tide; low-tide icon first when the
        // first height is below the second, else high first
        for (int d = 0; d < 4; d++) {
            String[] t = TIDES[d];
            String s = SUFFIX[d];
            // Each tide is a time and height pair, so days one and three have four tides and days
            // two and four have three.
            for (int n = 0; n < t.length / 2; n++) {
                assertEquals(t[2 * n], ((TextView) view(a, "heure" + (n + 1) + "Tv" + s)).getText().toString());
                assertEquals(t[2 * n + 1] + "m", ((TextView) view(a, "niveau" + (n + 1) + "Tv" + s)).getText().toString());
            }
            assertEquals(t.length == 8 ? View.VISIBLE : View.GONE, view(a, "ligne4LL" + s).getVisibility());
            // E.g. day one: 0.6 < 1.9, so tides 1 and 3 get the low icon; day two: 1.8 > 0.5, so
            // tide 1 gets the high icon.
            boolean lowFirst = Float.parseFloat(t[1]) < Float.parseFloat(t[3]);
            // All four icons are checked, including the fourth on days whose fourth row is hidden.
            for (int n = 1; n <= 4; n++) {
                // A tide is low when it is odd-numbered and the day starts low, or even-numbered
                // and the day starts high.
                boolean low = lowFirst == (n % 2 == 1);
                assertEquals("day " + d + " tide " + n,
                        low ? R.drawable.ico_maree_niveau_bottom : R.drawable.ico_maree_niveau_top,
                        resId((ImageView) view(a, "type" + n + "Iv" + s)));
            }
        }
    }
}
