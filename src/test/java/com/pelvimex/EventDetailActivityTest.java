package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EventDetailActivityTest extends AppTest {

    private EventDetailActivity open(String id) {
        Intent i = new Intent(app, EventDetailActivity.class).putExtra("idpost", id).putExtra("actif", "1");
        EventDetailActivity a = launch(EventDetailActivity.class, i);
        // Relies on a dialog shown during the fetch. Its closing marks the end of loading.
        runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    private static String text(EventDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /** "dd MMMM yyyy" of this month's given day. */
    private static String day(int d) {
        // The server's events fall on fixed days of the current month. Days up to 27 exist in
        // every month, February included.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, d);
        // Uses the default locale, so the month name follows the JVM's locale.
        return new SimpleDateFormat("dd MMMM yyyy").format(c.getTime());
    }

    private Intent click(EventDetailActivity a, int id) {
        View v = a.findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        return nextStarted();
    }

    @Test
    public void showsMultiDayEventWithVenueMapPhoneAndLinks() {
        EventDetailActivity a = open("8101");
        // A multi-day event shows its start and end dates joined by " jusqu'au ".
        assertEquals(day(5) + " jusqu'au " + day(7), text(a, R.id.tvEventDate));
        assertEquals("Festival des Cultures Urbaines", text(a, R.id.tvEventTitle));
        assertEquals("Événement Festival - Musique", text(a, R.id.tvEventCat));
        assertEquals("Trois jours de musique, de danse et de graff en plein air.", text(a, R.id.tvEventContent));
        assertEquals("Libreville - Gabon", text(a, R.id.tvEventLieu));
        assertEquals("Esplanade du Bord de mer", text(a, R.id.tvEventAdresse_l1));
        ImageView image = a.findViewById(R.id.ivImageEvent);
        // The image comes from its own later download, seen when the drawable becomes a
        // BitmapDrawable.
        runUntil(() -> image.getDrawable() instanceof BitmapDrawable);

        Intent map = click(a, R.id.icoFicheMapIV);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // Coordinates pass on as strings, exactly as the API gives them.
        assertEquals("0.3925", map.getStringExtra("lat"));
        assertEquals("9.4432", map.getStringExtra("lng"));
        assertEquals("Esplanade du Bord de mer", map.getStringExtra("adresse"));
        assertEquals("Boulevard du Bord de mer", map.getStringExtra("adresse2"));
        assertEquals("Libreville", map.getStringExtra("ville"));
        assertEquals("Gabon", map.getStringExtra("pays"));
        assertEquals("Festival des Cultures Urbaines", map.getStringExtra("nom"));

        a.findViewById(R.id.icoFicheTelIV).performClick();
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Appeler Festival des Cultures Urbaines",
                ((TextView) popup.findViewById(R.id.callTV)).getText().toString());
        LinearLayout tels = popup.findViewById(R.id.NumTelLL);
        // One child per number. The dialled URI carries +241 and keeps the spaces.
        assertEquals(2, tels.getChildCount());
        assertEquals("077 76 00 01", ((TextView) tels.getChildAt(1)).getText().toString());
        tels.getChildAt(0).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+24111 76 00 00", call.getDataString());
        popup.findViewById(R.id.dialogButtonCancel).performClick();
        assertFalse(popup.isShowing());

        assertEquals("http://www.festival-urbain.example", click(a, R.id.icoFicheWebIV).getDataString());
        assertEquals("http://www.facebook.com/festivalurbain", click(a, R.id.icoFicheFBIV).getDataString());
        assertEquals("http://www.instagram.com/festivalurbain", click(a, R.id.icoFicheIGIV).getDataString());
        Intent mail = click(a, R.id.icoFicheMailIV);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // Subject and body are fixed words, not taken from the event.
        assertEquals("mailto:info@festival-urbain.example?subject=sujet&body=message", mail.getDataString());
    }

    /** Date rule: a whole single day shows only its date, a timed one its start time. */
    @Test
    public void dateTextOfSingleDayAndTimedEvents() {
        EventDetailActivity marche = open("8103");
        // A whole single day shows its date only.
        assertEquals(day(20), text(marche, R.id.tvEventDate));
        // no venue, phone, web, mail: those stay hidden
        for (int id : new int[] {R.id.icoFicheMapIV, R.id.icoFicheTelIV, R.id.icoFicheWebIV, R.id.icoFicheMailIV})
            assertEquals(View.GONE, marche.findViewById(id).getVisibility());

        EventDetailActivity jazz = open("8102");
        // A timed event adds " à " and its start hour as HHhmm with a capital H, for example
        // 18H30.
        assertEquals(day(12) + " à 18H30", text(jazz, R.id.tvEventDate));
        assertEquals("Événement Concert - Musique", text(jazz, R.id.tvEventCat));
        // "www..." gets its scheme
        assertEquals("http://www.village-des-arts.example", click(jazz, R.id.icoFicheWebIV).getDataString());

        // 21:00 to 23:30 is a timed evening, not a whole day
        assertEquals(day(27) + " à 21H00", text(open("8111"), R.id.tvEventDate));
    }

    /** Unknown id (the API answers status "error") or no answer: the screen stays, empty, and opens nothing. */
    @Test
    public void unknownIdOrUnreachableServerLeavesScreenEmpty() {
        Runnable empty = () -> {
            EventDetailActivity a = open("999999");
            assertEquals("", text(a, R.id.tvEventTitle));
            assertEquals("", text(a, R.id.tvEventDate));
            assertEquals(View.GONE, a.findViewById(R.id.icoFicheTelIV).getVisibility());
            // A failed load must neither close the screen nor start another.
            assertFalse(a.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        };
        empty.run();
        // The same checks with the event fetch forced to fail.
        with("apistub.down", "get_post_event_by_id", empty);
    }
}
