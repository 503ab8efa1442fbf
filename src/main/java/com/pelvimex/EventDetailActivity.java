/*
 * Shows one event's details: onCreate takes the event id from the intent extras and starts
 * JSONParse, which fetches the event through JSonParser on a background thread while a loading
 * dialog is shown. onPostExecute reads the "posts" object and fills the date, title, categories,
 * description, image, place and analytics event, then shows the map, phone, web, social and mail
 * icons only when the reply has data for them, each with a click handler. Text helpers strip
 * escapes and HTML leftovers from the reply, and showTelPopup lists the event's numbers in a
 * dialog. The dialog field is shared between the task and onDestroy, which closes it with the
 * screen.
 */
package com.pelvimex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends BaseFragmentActivity {

    /**
     * Stays empty when the intent has no extras, and is then sent as an empty id in the request.
     */
    String idpost = "";
    private Context contextForDialog = null;
    /**
     * The event title is appended after loading, so the logged name is this prefix plus the
     * decoded title.
     */
    String screenname = "Ecran_de_détail_de_l_événement_";

    /**
     * Strips brackets and quotes and turns commas into dots, for example ["12,5"] becomes 12.5.
     */
    public String decodeGeoloc(String adresse) {
        String str;
        str = adresse;
        str = str.replace("[", "");
        str = str.replace("]", "");
        str = str.replace("\"", "");
        str = str.replace(",", ".");
        return str;
    }


    /**
     * Each replace runs in order on the previous result; for example "&#038;" loses "#038;" and
     * becomes "&", and "L&rsquo;expo" becomes "L'expo".
     */
    public String decodeTitle(String title) {
        String str;
        str = title;
        str = str.replace("&rsquo;", "'");
        str = str.replace("&#8211;","-");
        str = str.replace("#038;","");
        str = str.replace("&nbsp;","");
        str = str.replace("&raquo;","");
        str = str.replace("&laquo;","");
        return str;
    }

    /**
     * The slash-escaped closing tags match text still holding JSON escapes; for example
     * ["<p>Hi<\/p>"] becomes Hi.
     */
    public String decodeText(String adresse) {
        String str;

        str = adresse;
        str = str.replace("[", "");
        str = str.replace("]", "");
        str = str.replace("\"", "");
        str = str.replace("<p>", "");
        str = str.replace("<\\/p>", "");
        str = str.replace("<\\/>", "/");
        str = str.replace("<strong>", "");
        str = str.replace("<\\/strong>", "");

        return str;
    }


    /**
     * Asks the platform Geocoder for up to five matches and keeps only the first one's
     * coordinates.
     */
    public LatLng getLocationFromAddress(String strAdd) {

        Geocoder coder = new Geocoder(this);
        List<Address> address;
        LatLng p1 = null;

        try {
            address = coder.getFromLocationName(strAdd, 5);
            if (address == null) {
                return null;
            }
            Log.d("ad" , "" + address);

            // An empty result list throws here; the catch below swallows it, so the method returns
            // null for no match as well as for a geocoder error.
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude() );

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return p1;
    }

    @Override
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventdetail);
        setActif(1);

        contextForDialog = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idpost = extras.getString("idpost");
        }

        // The id is passed as the task's only parameter, read as params[0] in doInBackground.
        new JSONParse().execute(idpost);
    }

    // The loading dialog, closed with the screen even while the event still loads.
    Dialog dialog;

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }


    private class JSONParse extends AsyncTask<String, String, JSONObject> {


        /**
         * Holds the "posts" object, which every part of onPostExecute reads.
         */
        JSONObject c;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(EventDetailActivity.this);
            dialog.setTitle("Chargement ...");
             dialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // getting JSON string from URL
            String idpost = params[0];
            JSonParser jParser = new JSonParser();

            // The id is appended unencoded to the query string.
            String url_etab = "https://www.annuaire.example/api/app/get_post_event_by_id/?id=" + idpost;
            Log.d("url eventdetail", url_etab);

            // Returns the parsed reply, or null when the request fails.
            return jParser.getJSONFromUrl(url_etab);
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Closed before any parsing so it also disappears when the reply is null or malformed.
            dialog.dismiss();
            // With no reply (offline, server out of reach) the screen stays empty.
            if (json == null) {
                return;
            }

            try {
                // A missing "posts" key throws JSONException and ends in the outer catch with
                // nothing filled.
                c = json.getJSONObject("posts");


                String evedates ="";
                String eventtyp ="";

                TextView dat = (TextView) findViewById(R.id.tvEventDate);

                // startDate and endDate must match this pattern; a ParseException skips the date,
                // title and category steps in this inner try but not the later ones.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String minutesStart ="";
                String heuresStart ="";
                String minutesEnd ="";
                String heuresEnd ="";

                try {
                    // Each value is a one-field format of the parsed date; the hour uses pattern
                    // "k", so the checks below compare against strings such as "23" and "0".
                    minutesStart = "" +  DateFormat.format("mm", format.parse(c.getString("startDate")));
                    heuresStart = "" + DateFormat.format("k", format.parse(c.getString("startDate")));
                    minutesEnd = "" + DateFormat.format("mm", format.parse(c.getString("endDate")));
                    heuresEnd = "" + DateFormat.format("k", format.parse(c.getString("endDate")));
                    evedates = "<b>" + DateFormat.format("dd MMMM", format.parse(c.getString("startDate"))) + "</b> " + DateFormat.format("yyyy", format.parse(c.getString("startDate")));
                    // An end hour of 23 on the same day and month, year not compared, marks an
                    // all-day event and shows only the start date.
                    if (heuresEnd.equals("23")&& DateFormat.format("dd MMMM", format.parse(c.getString("startDate"))).equals( DateFormat.format("dd MMMM", format.parse(c.getString("endDate"))) )) {
                        // ce n'est pas un events sur plusieurs jours
                        // pas de données à ajouter
                    } else {
                        // An end hour of 23 on another day shows a range, so "dd MMMM yyyy"
                        // becomes start, then " jusqu'au " and the end date.
                        if (heuresEnd.equals("23")) {
                            evedates += " jusqu'au <b>" + DateFormat.format("dd MMMM", format.parse(c.getString("endDate"))) + "</b> " + DateFormat.format("yyyy", format.parse(c.getString("endDate")));
                        } else {
                            // Otherwise the start time is appended unless its hour is "0"; a start
                            // at 14:30 gives " à 14H30", while a start at midnight adds nothing.
                            if (!heuresStart.equals("0")) {
                                evedates += " à " + heuresStart + "H" + minutesStart;
                            }
                        }
                    }
                    dat.setText(Html.fromHtml(evedates));

                    //title
                    TextView title = (TextView)findViewById(R.id.tvEventTitle);
                    title.setText(decodeTitle(c.getString("title")));

                    // type event

                    JSONArray eventTypes = c.getJSONArray("taxonomy_tribe_events_cat");
                    // Joins category titles with " - ", so two categories Concert and Expo give
                    // "Concert - Expo".
                    for (int e = 0; e < eventTypes.length(); e++) {
                        if(e > 0) eventtyp = eventtyp + " - ";
                        eventtyp = eventtyp + eventTypes.getJSONObject(e).getString("title");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TextView typeevent = (TextView)findViewById(R.id.tvEventCat);
                // When the categories were skipped by a ParseException, eventtyp is still empty
                // and only the prefix shows.
                typeevent.setText("Événement "+ eventtyp);

                // description event

                TextView desc = (TextView)findViewById(R.id.tvEventContent);
                // The two-argument fromHtml only exists from API 24 (N); older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                   desc.setText( Html.fromHtml(c.getString("content"),Html.FROM_HTML_MODE_COMPACT));
                } else {
                    desc.setText( Html.fromHtml(c.getString("content")));
                }


                //image event
                String image = "";
                // A missing thumbnail_images leaves image empty, and the check below then skips
                // the download.
                if (c.has("thumbnail_images")) {
                    image = c.getJSONObject("thumbnail_images").getJSONObject("medium").getString("url");
                }
                image = decodeText(image);

                if(!image.equals("")) {
                    new ImgDownload((ImageView) findViewById(R.id.ivImageEvent)).execute(image);
                }

                //adresse event

                TextView villep = (TextView)findViewById(R.id.tvEventLieu);
                // getString throws when city or country is missing, which ends the rest of this
                // method in the outer catch.
                villep.setText(decodeText(c.getString("city")+" - "+c.getString("country")));

                TextView lieu = (TextView)findViewById(R.id.tvEventAdresse_l1);
                // map
                if(c.has("venue")) {
                    ImageView icoLocation = (ImageView) findViewById(R.id.icoFicheMapIV);
                    icoLocation.setVisibility(View.VISIBLE);
                    LinearLayout icoLoc = (LinearLayout) findViewById(R.id.LLFicheAdresse);
                    icoLoc.setVisibility(View.VISIBLE);

                    lieu.setText(decodeText(c.getString("venue")));

                    final String lat = c.getString("venueLatitude");
                    final String lng = c.getString("venueLongitude");
                    final String ad = c.getString("venue");
                    final String ville = c.getString("city");
                    final String ad2 = c.getString("address");
                    final String pays = c.getString("country");
                    final String name = decodeTitle(c.getString("title"));
                    // The values are captured as finals when the reply is read, so the map screen
                    // gets them even after c changes.
                    icoLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent map = new Intent(getApplicationContext(), MapActivity.class);
                            map.putExtra("lat", lat);
                            map.putExtra("lng", lng);
                            map.putExtra("adresse", ad);
                            map.putExtra("adresse2", ad2);
                            map.putExtra("ville", ville);
                            map.putExtra("pays", pays);
                            map.putExtra("nom", name);
                            startActivity(map);
                        }
                    });

                }

                // The same title-decoded name is logged and used as the Firebase event name.
                Log.i("TAG", "Setting screen name: " + screenname +decodeTitle(c.getString("title")));

                screenname = screenname +decodeTitle(c.getString("title"));
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                firebaseAnalytics.logEvent(screenname, null);

                // phone
                if(!c.getString("venuePhone").equals("")) {
                    ImageView icoPhone = (ImageView) findViewById(R.id.icoFicheTelIV);
                    icoPhone.setVisibility(View.VISIBLE);

                    // Several numbers may be comma-separated; each piece becomes one row in
                    // showTelPopup.
                    String tel = "" + c.getString("venuePhone");
                    final String[] telsplit = tel.split(",");
                    final String strApeller = getString(R.string.popup_apeller) + " " + decodeTitle(c.getString("title"));
                    icoPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTelPopup(strApeller, telsplit);

                        }
                    });
                }

                // Normalizes the site link before showing the web icon; an empty url keeps the
                // icon in its default state.
                if(!c.getString("url").equals("")) {
                    String url = c.getString("url");

                    if (url.startsWith("www")) {
                        url = "http://" + url;
                    }
                    if (url.contains("http//")) {
                        url = url.replace("http//", "http://");
                    }
                    if (url.contains("https//")) {
                        url = url.replace("https//", "https://");
                    }
                    if (url.contains("https")) {
                        url = url.replace("https", "http");
                    }

                    ImageView web = (ImageView) findViewById(R.id.icoFicheWebIV);
                    web.setVisibility(View.VISIBLE);
                    final String finalurl = url;


                    web.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i2 = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(finalurl));
                            startActivity(i2);
                        }
                    });
                }

                //reseaux sociaux
                JSONObject social = c.getJSONObject("custom_fields");
                // custom_fields must exist, or getJSONObject throws and the social and mail icons
                // are never set up.
                if(!social.getString("reseaux_sociaux_lien_facebook").equals("")) {
                    String fb = social.getString("reseaux_sociaux_lien_facebook");

                    if (fb.startsWith("www")) {
                        fb = "http://" + fb;
                    }
                    if (fb.contains("http//")) {
                        fb = fb.replace("http//", "http://");
                    }
                    if (fb.contains("https//")) {
                        fb = fb.replace("https//", "http://");
                    }
                    if (fb.contains("https:")) {
                        fb = fb.replace("https:", "http:");
                    }
                    Log.d("url facebook", "url : " + fb);
                    ImageView img_fb = (ImageView) findViewById(R.id.icoFicheFBIV);
                    img_fb.setVisibility(View.VISIBLE);
                    final String urlfb = fb;
                    img_fb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i2 = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(urlfb));
                            startActivity(i2);
                        }
                    });
                }



                // Same normalization as the Facebook link, applied to the Instagram link and its
                // own icon.
                if(!social.getString("reseaux_sociaux_lien_instagram").equals("")) {
                    String insta = social.getString("reseaux_sociaux_lien_instagram");

                    if (insta.startsWith("www")) {
                        insta = "http://" + insta;
                    }
                    if (insta.contains("http//")) {
                        insta = insta.replace("http//", "http://");
                    }
                    if (insta.contains("https//")) {
                        insta = insta.replace("https//", "http://");
                    }
                    if (insta.contains("https:")) {
                        insta = insta.replace("https:", "http:");
                    }
                    Log.d("url insta", "url : " + insta);
                    ImageView img_insta = (ImageView) findViewById(R.id.icoFicheIGIV);
                    img_insta.setVisibility(View.VISIBLE);
                    final String urlinsta = insta;
                    img_insta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i2 = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(urlinsta));
                            startActivity(i2);
                        }
                    });
                }

                // has() is checked first because getString throws on a missing key.
                if((c.has("orgEmail")) && c.getString("orgEmail").length()>0) {
                    final String mailOrg = decodeText(c.getString("orgEmail"));
                    ImageView img_mail = (ImageView) findViewById(R.id.icoFicheMailIV);
                    img_mail.setVisibility(View.VISIBLE);
                    img_mail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i2 = new Intent(Intent.ACTION_VIEW);
                            // The subject and body are the fixed words "sujet" and "message"; the
                            // address is decoded but not URI-encoded.
                            i2.setData(Uri.parse("mailto:" + mailOrg + "?subject=" + "sujet" + "&body=" + "message"));
                            startActivity(i2);
                        }
                    });
                }



            } catch (JSONException e1) {
                // Views filled before the failing key keep their content, and later icons stay in
                // their default state.
                e1.printStackTrace();
            }

        }

    }

    /**
     * show a popup with telephone numbers
     */
    public void showTelPopup(final String title, final String[] phones) {

        // A new dialog is built on every call, so each open shows only the rows added here.
        final Dialog dialogtel = new Dialog(this);
        dialogtel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogtel.setContentView(R.layout.popup_tel);
        TextView title_app = (TextView) dialogtel.findViewById(R.id.callTV);
        title_app.setTypeface(null, Typeface.BOLD);
        title_app.setText(title);
        // if button is clicked, close the custom dialog

        Button dialogButton = (Button) dialogtel.findViewById(R.id.dialogButtonCancel);

        for (int i = 0; i < phones.length; i++) {
            // Pieces of three characters or fewer, such as leftover spaces from the split, are
            // skipped.
            if (phones[i].length() > 3) {
                LinearLayout ListTel = (LinearLayout) dialogtel.findViewById(R.id.NumTelLL);
                TextView TVnum = new TextView(this);
                TVnum.setTextColor(getResources().getColor(R.color.primaire));
                TVnum.setText(phones[i]);
                TVnum.setPadding(10, 10, 10, 10);
                TVnum.setTextSize(16);
                TVnum.setGravity(Gravity.CENTER_HORIZONTAL);
                // Drops the first character and dials the rest after the +241 prefix, so a piece
                // "A123456" dials +241123456.
                final String telStr = phones[i].substring(1);
                //link to call
                TVnum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /** Creating a Intent to start native phone call application */
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+241" + telStr));
                        startActivity(callIntent);
                    }
                });
                // Each row is added to the same container in split order.
                ListTel.addView(TVnum);
            }
        }

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogtel.dismiss();
            }
        });
        dialogtel.show();
    }



}
