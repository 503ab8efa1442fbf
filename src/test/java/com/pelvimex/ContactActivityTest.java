package com.pelvimex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

public class ContactActivityTest extends AppTest {

    /**
     * The four required fields. Each is blanked in turn below.
     */
    private static final int[] REQUIRED = {R.id.champ_nom, R.id.champ_prenom, R.id.champ_tel, R.id.champ_mail};

    private ContactActivity a;

    private void fill(int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private String send() {
        // Reset first, so the wait sees only the toast this send raises.
        ShadowToast.reset();
        a.findViewById(R.id.ivBtnEnvoyer).performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void incompleteFormsAreRefusedAndACompleteOneIsPosted() {
        a = launch(ContactActivity.class, new Intent(app, ContactActivity.class));
        String[] values = {"Mba", "Jeanne", "077123456", "jeanne@example.ga"};
        Spinner msg = a.findViewById(R.id.champ_msg);
        int before = ApiServer.contactCount();
        String error = app.getString(R.string.contact_error);
        // each required field left empty in turn, then no message choice
        for (int missing = 0; missing <= REQUIRED.length; missing++) {
            for (int i = 0; i < REQUIRED.length; i++) fill(REQUIRED[i], i == missing ? "" : values[i]);
            // Entry 2 is a real choice; its text is checked against contact_listview_choix2 below.
            msg.setSelection(missing == REQUIRED.length ? 0 : 2);
            assertEquals("case " + missing, error, send());
            // A refused form must never reach the server.
            assertEquals(before, ApiServer.contactCount());
        }
        msg.setSelection(2);
        ((Spinner) a.findViewById(R.id.civilite_spinner)).setSelection(2);
        fill(R.id.champ_ville, "Libreville");
        fill(R.id.champ_pays, "Gabon");
        fill(R.id.champ_entreprise, "Boulangerie Mba");
        fill(R.id.champ_sujet, "Nouvelle fiche");
        assertEquals(app.getString(R.string.contact_ok), send());
        assertEquals(before + 1, ApiServer.contactCount());
        Map<String, String> f = ApiServer.lastContactFields();
        assertEquals("Madame", f.get("civilite"));
        assertEquals("Mba", f.get("nom"));
        assertEquals("Jeanne", f.get("prenom"));
        assertEquals("Libreville", f.get("ville"));
        assertEquals("Gabon", f.get("pays"));
        assertEquals("077123456", f.get("telephone"));
        assertEquals("jeanne@example.ga", f.get("email"));
        assertEquals("Boulangerie Mba", f.get("entreprise"));
        assertEquals("Nouvelle fiche", f.get("sujet"));
        assertEquals(app.getString(R.string.contact_listview_choix2), f.get("message"));
        // the same form while the server is out of reach: nothing sent, the error toast
        with("apistub.down", "get_send_mail_contact", () -> assertEquals(error, send()));
        // The failed send left the count unchanged.
        assertEquals(before + 1, ApiServer.contactCount());
    }

    @Test
    public void callIconAndNumberDialTheOffice() {
        // Granted before launch; the clicks below must start ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a = launch(ContactActivity.class, new Intent(app, ContactActivity.class));
        for (int id : new int[]{R.id.telephoneIV, R.id.telephoneTV}) {
            a.findViewById(id).performClick();
            // Both the icon and the number view must dial the same number.
            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:+2410123456", call.getDataString());
        }
    }
}
