package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class FicheActivityTest extends AppTest {

    private FicheActivity fiche(String id, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is set before launch. The tests below expect a gallery only on Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        FicheActivity f = launch(FicheActivity.class, new Intent(app, FicheActivity.class).putExtra("idpost", id));
        // A non-empty title is the first sign that the fetch delivered.
        runUntil(() -> text(f, R.id.tvTitreFiche).length() > 0);
        return f;
    }

    private static String text(View v) {
        // Every TextView's text ends with "|" so the joined texts stay apart; order is depth-first
        // by child index.
        if (v instanceof TextView)
            return ((TextView) v).getText().toString() + "|";
        String s = "";
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
                s += text(((ViewGroup) v).getChildAt(k));
        return s;
    }

    private static String text(FicheActivity f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
                n += count(((ViewGroup) v).getChildAt(k), type);
        return n;
    }

    /**
     * Offset in days from today, which may cross a month, for example -10 on the 5th.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    private Intent tap(FicheActivity f, int id) {
        assertEquals(View.VISIBLE, f.findViewById(id).getVisibility());
        return tap(f.findViewById(id));
    }

    @Test
    public void sheetShowsTheBusinessPromotionsMapAndWifiGallery() {
        FicheActivity s = fiche("1201", true);
        assertEquals("Hôtel Océan", text(s, R.id.tvTitreFiche));
        assertEquals("Hôtels de luxe", text(s, R.id.tvCatFiche));
        assertEquals("Face à la mer, au cœur de Libreville", text(s, R.id.tvaccrocheFiche));
        assertEquals("Hôtel de 80 chambres avec vue sur l'estuaire.\nPiscine, spa et salle de conférence.\n"
                + "Navette gratuite vers l'aéroport.", text(s, R.id.tvContentFiche).trim());
        ImageView image = s.findViewById(R.id.ivImageFiche);
        int placeholder = app.getDrawable(R.drawable.img_placeholder).getIntrinsicWidth();
        // Intrinsic width tells the downloaded image from the placeholder, which is shown first.
        runUntil(() -> image.getDrawable().getIntrinsicWidth() != placeholder);   // the downloaded image
        assertEquals(View.VISIBLE, image.getVisibility());

        // promotions 2101 (exclusive, from 10 days ago to 40 days on) and 2102
        View promos = s.findViewById(R.id.LLPromos);
        String shown = text(promos);
        assertTrue(shown, shown.contains("Week-end détente -30 %|"));
        // Promotion 2101 runs from 10 days ago to 40 days ahead.
        assertTrue(shown, shown.contains("Valide du " + day(-10) + " au " + day(40)));
        assertTrue(shown, shown.contains("Brunch du dimanche|"));
        // Across both promotions only one image appears, nested views included.
        assertEquals(1, count(promos, ImageView.class));

        Intent map = tap(s, R.id.icoFicheMapIV);
        assertEquals(MapProActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Hôtel Océan", map.getStringExtra("nom"));
        // Coordinates reach the map with decimal commas, so only containment is checked.
        assertTrue(map.getStringExtra("lat").contains("0,4162") && map.getStringExtra("lng").contains("9,4673"));
        assertTrue(map.getStringExtra("adresse").contains("Boulevard de l'Indépendance"));
        assertTrue(map.getStringExtra("ville").contains("Libreville"));

        ViewGroup gallery = s.findViewById(R.id.ImagesLL);
        assertEquals(3, gallery.getChildCount());
        Intent open = tap(gallery.getChildAt(1));
        assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
        String base = "https://www.directory-host.example/wp-content/uploads/galerie/ocean-";
        // "arr" lists every gallery URL, each followed by "#". "pos" is the tapped one, child 1.
        assertEquals(base + "facade-300x225.jpg#" + base + "piscine-300x225.jpg#" + base + "chambre-300x225.jpg#",
                open.getStringExtra("arr"));
        assertEquals(base + "piscine-300x225.jpg", open.getStringExtra("pos"));
    }

    @Test
    public void contactIconsDialAndOpenLinksAndNoGalleryOffWifi() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        FicheActivity s = fiche("1201", false);
        // Off Wi-Fi no gallery view is added.
        assertEquals(0, ((ViewGroup) s.findViewById(R.id.ImagesLL)).getChildCount());

        // The phone icon opens a dialog instead of starting an activity.
        assertNull(tap(s, R.id.icoFicheTelIV));
        View popup = ShadowDialog.getLatestDialog().findViewById(R.id.callTV).getRootView();
        // The title line comes first, then every number, labelled ones included with their labels.
        assertTrue(text(popup), text(popup).startsWith(app.getString(R.string.popup_apeller) + " Hôtel Océan|"
                + "011 72 10 10|077 10 20 30|Réservations : 011 72 10 11|Fax : 011 72 10 12|"));
        ViewGroup nums = popup.findViewById(R.id.NumTelLL);
        // Child 3 is the labelled fax line. Its call carries +241 and ends with the fax digits, so
        // only both ends are checked.
        Intent call = tap(nums.getChildAt(3));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString(), call.getDataString().startsWith("tel:+241"));
        assertTrue(call.getDataString(), call.getDataString().endsWith("72 10 12"));

        assertEquals("http://www.hotel-ocean.example", tap(s, R.id.icoFicheWebIV).getDataString());
        assertEquals("https://www.instagram.com/hoteloceanlbv", tap(s, R.id.icoFicheIGIV).getDataString());
        Intent mail = tap(s, R.id.icoFicheMailIV);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:reservation@hotel-ocean.example?subject=sujet&body=message", mail.getDataString());
        assertEquals("https://www.facebook.com/hoteloceanlbv", tap(s, R.id.icoFicheFBIV).getDataString());
    }

    @Test
    public void unreachableServerLeavesTheSheetEmpty() {
        with("apistub.down", "get_post_annuaire_by_id", () -> {
            FicheActivity f = launch(FicheActivity.class, new Intent(app, FicheActivity.class).putExtra("idpost", "1201"));
            // With the fetch failing nothing appears on screen, so the wait is on the background
            // tasks.
            untilDownloadsDone();
            assertEquals("", text(f, R.id.tvTitreFiche));
            assertFalse(f.isFinishing());
        });
    }

    @Test
    public void restaurantSheetShowsPriceBandSundayHoursAndRepairedWebLink() {
        FicheActivity s = fiche("1302", false);
        // Price band two of three: first two icons shown, third gone.
        assertEquals(View.VISIBLE, s.findViewById(R.id.icoFichePrix1IV).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.icoFichePrix2IV).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.icoFichePrix3IV).getVisibility());
        ImageView hours = s.findViewById(R.id.icoFicheHoraire);
        assertEquals(View.VISIBLE, hours.getVisibility());
        // getCreatedFromResId tells which drawable the hours icon was given.
        assertEquals(R.drawable.ico_restau_midi, shadowOf(hours.getDrawable()).getCreatedFromResId());
        // the site's "http//" typo is repaired
        assertEquals("http://www.table-owendo.example", tap(s, R.id.icoFicheWebIV).getDataString());
    }
}
