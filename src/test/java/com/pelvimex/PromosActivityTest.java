/*
 * Checks the promotions list against the stub server. Only current promotions may show, with the
 * exclusive banner and detail link where set, and with the company's name, city, category, address
 * and phone. Each tap is then followed: the address opens the business map, the phone opens a
 * number dialog that places a call, and a web link opens the browser. The right block opens the
 * business sheet, and a PDF link downloads the file to external storage for a viewer. Also checks
 * that the adapter gives a row past twenty a valid view type, and that an unreachable server falls
 * back home.
 */
package com.pelvimex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PromosActivityTest extends AppTest {

    /**
     * Formats today plus offset days the way rows show dates, for example day(-10) is ten days
     * ago; Calendar carries across month ends.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(c.getTime());
    }

    @Test
    public void rowsShowCurrentPromotionsWithCompanyBannerLinksAndTaps() throws Exception {
        // Both grants are given so that row images and the call start without permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        PromosActivity a = launch(PromosActivity.class, new Intent(app, PromosActivity.class));
        ListView lv = a.findViewById(R.id.listAnnuaire);
        runUntil(() -> lv.getAdapter() != null);
        String[] titles = {"Week-end détente -30 %", "Brunch du dimanche", "Menu découverte",
                "Assurance auto : 1 mois offert"};   // 2105 has ended
        // Only four rows show, since the fifth promotion's validity has ended.
        assertEquals(titles.length, lv.getAdapter().getCount());
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            rows[i] = lv.getAdapter().getView(i, null, lv);
            assertEquals(titles[i], text(rows[i], R.id.text_1));
            // exclusive banner on 2101 and 2104 only; a detail link on 2101 (PDF) and 2103 (web)
            assertEquals(i == 0 || i == 3, rows[i].findViewById(R.id.FLexclu).getVisibility() == View.VISIBLE);
            assertEquals(i == 0 || i == 2, rows[i].findViewById(R.id.PLusdedetails).getVisibility() == View.VISIBLE);
        }
        View r = rows[0];
        assertEquals("Deux nuits avec petit-déjeuner et accès au spa à -30 %.", text(r, R.id.desc_1));
        // The stub's validity dates are relative to today, so the expected text is built the same
        // way.
        assertEquals("Valide du " + day(-10) + " au " + day(40), text(r, R.id.valid_1));
        assertEquals("Hôtel Océan", text(r, R.id.NomEnt));
        assertEquals("Libreville", text(r, R.id.VilleEnt));
        assertEquals("Hôtels de luxe", text(r, R.id.CatEnt));
        assertEquals("Boulevard de l'Indépendance", text(r, R.id.AdresseEnt));
        assertEquals("011 72 10 10", text(r, R.id.TelEnt));
        // a company without a landline shows the promotion's number
        assertEquals("074 55 60 60", text(rows[3], R.id.TelEnt));
        assertEquals("Port-Gentil", text(rows[3], R.id.VilleEnt));

        r.findViewById(R.id.AdresseEnt).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(MapProActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Hôtel Océan", map.getStringExtra("nom"));
        // contains() is used rather than equals(), so the check holds whatever wrapping the field
        // text carries.
        assertTrue(map.getStringExtra("lat").contains("0.4162"));
        assertTrue(map.getStringExtra("adresse").contains("Boulevard de l'Indépendance"));

        r.findViewById(R.id.TelEnt).performClick();
        ViewGroup nums = ShadowDialog.getLatestDialog().findViewById(R.id.NumTelLL);
        // This company has one number, so the dialog lists one row.
        assertEquals(1, nums.getChildCount());
        nums.getChildAt(0).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call URI is the shown number with the prefix the app adds in front.
        assertEquals("tel:+24111 72 10 10", call.getDataString());

        rows[2].findViewById(R.id.PLusdedetails).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.baobab-gourmand.example/menu-decouverte", web.getDataString());

        r.findViewById(R.id.BlocRight).performClick();
        Intent fiche = shadowOf(app).getNextStartedActivity();
        assertEquals(FicheActivity.class.getName(), fiche.getComponent().getClassName());
        assertEquals("1201", fiche.getStringExtra("idpost"));

        // the PDF link downloads the server's PDF into storage under its name, then a PDF viewer shows it
        r.findViewById(R.id.PLusdedetails).performClick();
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getDataString(), viewer.getDataString().startsWith("content://com.pelvimex.fileprovider/"));
        // The file is compared byte for byte with the stub server's copy, after a header check
        // that gives a clearer failure if the bytes are not a PDF at all.
        byte[] want = Files.readAllBytes(Paths.get("stubs/server/wp-content/uploads/promo-conditions.pdf"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "testthreepdf/promo-conditions.pdf");
        byte[] got = Files.readAllBytes(pdf.toPath());
        assertEquals("%PDF", new String(got, 0, 4, "US-ASCII"));
        assertArrayEquals(want, got);
    }

    @Test
    public void everyRowOfALongListHasAViewType() {
        ArrayList<Promo> promos = new ArrayList<>();
        // Twenty-one rows put one row at index 20, past a full page of twenty.
        for (int i = 0; i < 21; i++)
            promos.add(new Promo("t", "d", "e", "v", "c", "tel", "a", "", "0", "", "1201", "", "", "0", "0"));
        PromosAdapter adapter = new PromosAdapter(app, R.layout.row_category_listing, promos);
        // ListView needs every view type to be below the type count; otherwise its view recycling
        // fails.
        assertTrue(adapter.getItemViewType(20) < adapter.getViewTypeCount());
    }

    @Test
    public void unreachableServerShowsToastAndGoesHome() {
        // Only the promotions call is made unreachable.
        with("apistub.down", "get_promotion_posts", () -> {
            launch(PromosActivity.class, new Intent(app, PromosActivity.class));
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals(app.getString(R.string.listing_error), ShadowToast.getTextOfLatestToast());
        });
    }
}
