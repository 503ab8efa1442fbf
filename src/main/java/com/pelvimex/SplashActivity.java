/*
 * An entry screen that either forwards straight to an event screen or prepares ads and then opens
 * MainActivity. With an event_id extra, it opens EventSlideActivity or EventDetailActivity and
 * finishes at once. Otherwise JSONParse fetches the ad posts in the background. onPostExecute may
 * schedule a delayed interstitial on the splash views and collects banner slides as image;link
 * strings into MyApp. It then opens MainActivity after the interstitial delay plus three seconds,
 * or right away when no interstitial is scheduled. A JSON or number error opens MainActivity after
 * three seconds.
 */
package com.pelvimex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the ads, shows the interstitial if there is one,
 * then opens MainActivity
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Created again on the background thread for each JSONParse run. Only getJSONFromUrl is used
     * from it.
     */
    JSonParser localJSonParser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //On teste si on a un bundle content un id_event
        if (this.getIntent().getExtras() != null && this.getIntent().getExtras().keySet() != null && this.getIntent().getExtras().keySet().contains("event_id")){
            String id_event = this.getIntent().getExtras().getString("event_id");
            // "ALL_EVENT" selects the event slides. Any other value, including null, goes to the
            // event detail as idpost.
            if ("ALL_EVENT".equals(id_event)){
                Intent ed = new Intent(getApplicationContext(),EventSlideActivity.class);
                ed.putExtra("actif","1");
                startActivity(ed);
                finish();
            }
            else{
                Intent ed = new Intent(getApplicationContext(),EventDetailActivity.class);
                ed.putExtra("idpost",id_event);
                ed.putExtra("actif","1");
                startActivity(ed);
                finish();
            }

        }
        else{
            // On préture les annonces à venir s'il existe
            new JSONParse().execute();
        }
    }

    /**
     * Strips only square brackets and double quotes, keeping slashes. For example, ["img.png"]
     * becomes img.png. A second pass finds nothing left to remove, so the repeated calls on slide
     * values below change nothing.
     */
    public String decodeText(String mytext){
        String ftext = mytext.replace("[","").replace("]","")
                .replace("\"","");
        return ftext ;
    }

    /**
     * Async Task to make http call
     */

    // On tente les annonces
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        /**
         * Holds the posts array. The interstitial loop and the banner loop in onPostExecute both
         * walk it.
         */
        JSONArray catObj;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Runs off the main thread. A null result from getJSONFromUrl is passed to onPostExecute,
         * which opens MainActivity at once.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            localJSonParser  = new JSonParser();
            String urlJson = "https://www.guide-annuaire.example/api/pubs/get_publicite_posts/" ;
            Log.d("urlJson", "" + urlJson);
            JSONObject json = localJSonParser.getJSONFromUrl(urlJson);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            // With no response (offline, server out of reach) MainActivity opens at once, without ads.
            if (json!=null){
                long time = 0;
                try{
                    // A missing posts key throws JSONException, which ends the whole parse and
                    // takes the three-second fallback.
                    catObj = json.getJSONArray("posts");
                    // Gestion de l'interstitielle
                    if(catObj!=null){
                        // On parcours la liste pour déterminer les rubriques
                        for (int i = 0; i < catObj.length(); i++){
                            JSONObject currentCat = catObj.getJSONObject(i);
                            // custom_fields and advanced_ads_ad_options are read before the
                            // content check. A post lacking them throws even when its content is
                            // empty, and that stops the whole parse.
                            JSONObject advadsopt = currentCat.getJSONObject("custom_fields").getJSONObject("advanced_ads_ad_options");
                            // Empty content arrives as the literal string "[]". Any other content
                            // is read as an object whose slide_0 is required.
                            if(!currentCat.getString("content").equals("[]")){
                                JSONObject adsocti = currentCat.getJSONObject("content").getJSONObject("slide_0");

                                JSONArray groupArray = currentCat.getJSONArray("taxonomy_advanced_ads_groups");
                                Log.d("slug ",catObj.length()+" et "+i+" "+groupArray.toString());

                                // Only the first group's slug decides whether a post is an
                                // interstitial. If several posts qualify, each schedules its own
                                // display on the same two views, and time keeps the value from the
                                // last one scheduled.
                                if (groupArray.length() > 0 && groupArray.getJSONObject(0).getString("slug").equals("interstitiel-mobile")){
                                    // sec_interstitiel is in seconds. For 5 the ad appears after
                                    // 5000 ms and MainActivity opens after 8000 ms, unless the
                                    // close button opens it sooner. An ad that is not shown
                                    // (expired) does not delay MainActivity.
                                    long interstitialDelay = Integer.parseInt(advadsopt.getString("sec_interstitiel")) * 1000;

                                    // The ad image and its close button are views from
                                    // activity_splash. The close button only becomes visible and
                                    // clickable once the delayed runnable runs.
                                    final ImageView splashscreen = (ImageView)findViewById(R.id.splashscreen);
                                    final ImageView splashscreenClose = (ImageView)findViewById(R.id.splashcreenClose);
                                    final String imgUrl = decodeText(adsocti.getString("image"));
                                    final String lienWeb = decodeText(adsocti.getString("link"));

                                    Log.d("splash url", ""+imgUrl);
                                    // An empty expiry_date means the ad is scheduled with no date
                                    // check.
                                    if (advadsopt.getString("expiry_date").equals("")){
                                        time = interstitialDelay + 3000;

                                        // on gére l'affichage après le temps
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                // The image load starts only when the delay ends,
                                                // not when the posts arrive.
                                                new ImgDownload(splashscreen).execute(imgUrl);
                                                splashscreenClose.setVisibility(View.VISIBLE);
                                                splashscreenClose.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        splashscreen.setVisibility(View.GONE);
                                                        splashscreenClose.setVisibility(View.GONE);

                                                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                });
                                                splashscreen.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // An ad without a link opens nothing.
                                                        if (lienWeb.equals("")) return;
                                                        Intent i = new Intent(Intent.ACTION_VIEW);

                                                        i.setData(Uri.parse(lienWeb));
                                                        startActivity(i);
                                                    }
                                                });
                                            }}, interstitialDelay);
                                    }else{
                                        // on déclare deux ariables
                                        String expD = advadsopt.getString("expiry_date");

                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        SimpleDateFormat CurDateAnnonce = new SimpleDateFormat("yyyy-MM-dd");
                                        Date exp = new Date();
                                        Date curDt = new Date();
                                        try {
                                            // Today is formatted as year-month-day and parsed
                                            // back, which drops the time of day so it compares
                                            // with the expiry as a plain date. MONTH is
                                            // zero-based, hence the +1, and the default lenient
                                            // parsing accepts an unpadded month or day.
                                            curDt = sdf.parse(Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DATE));
                                            exp = sdf.parse(expD);
                                            Log.d("currdate", "ok  "+curDt+" et "+exp);

                                            // before() is strict. On the expiry day itself the two
                                            // dates are equal, so the ad is skipped. A past expiry
                                            // also skips the ad and leaves time unchanged.
                                            if(curDt.before(exp)){
                                                time = interstitialDelay + 3000;
                                                // on gére l'affichage après le temps
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        new ImgDownload(splashscreen).execute(imgUrl);
                                                        splashscreenClose.setVisibility(View.VISIBLE);
                                                        splashscreenClose.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                splashscreen.setVisibility(View.GONE);
                                                                splashscreenClose.setVisibility(View.GONE);

                                                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                                                startActivity(i);
                                                                finish();
                                                            }
                                                        });
                                                        splashscreen.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                if (lienWeb.equals("")) return;
                                                                Intent i = new Intent(Intent.ACTION_VIEW);

                                                                i.setData(Uri.parse(lienWeb));
                                                                startActivity(i);
                                                            }
                                                        });
                                                    }}, interstitialDelay);
                                            }
                                        } catch (final ParseException e) {
                                            // An unparseable expiry_date skips only this ad, and
                                            // the loop goes on with the next post.
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        }
                        // Banner entries are image;link strings. coll gathers posts whose
                        // rubriques has include, and collAll gathers posts whose rubriques has
                        // all.
                        final List<String> coll = new ArrayList<>();
                        final List<String> collAll = new ArrayList<>();
                        for (int i = 0; i < catObj.length(); i++){
                            JSONObject currentCat = catObj.getJSONObject(i);
                            // Posts with slug test-interstitiel-mobile, or with any slug
                            // containing footer, are kept out of the banners. Other posts are
                            // still collected even if they were interstitials.
                            if (currentCat.getString("slug").equals("test-interstitiel-mobile") || currentCat.getString("slug").contains("footer")) continue;
                            JSONObject advadsopt = currentCat.getJSONObject("custom_fields").getJSONObject("advanced_ads_ad_options");
                            // rubriques is required on every remaining post. A missing one throws
                            // JSONException and ends the parse before MainActivity is scheduled.
                            JSONObject ensemble = advadsopt.getJSONObject("rubriques");
                            if(!currentCat.getString("content").equals("[]")){
                                JSONObject adsocti = currentCat.getJSONObject("content");

                                //On récupère le slide 0 et slide 1
                                JSONObject adsocti_slide0 = adsocti.getJSONObject("slide_0");
                                // test si on a un slide 1
                                String img_slide1 = "" ;
                                String link_slide1 = "" ;
                                // slide_1 and slide_2 are optional. A missing slide leaves its
                                // image empty, and an empty image is not added.
                                if (adsocti.has("slide_1")) {
                                    JSONObject adsocti_slide1 = adsocti.getJSONObject("slide_1");
                                    img_slide1 = decodeText(adsocti_slide1.getString("image"));
                                    link_slide1 = decodeText(adsocti_slide1.getString("link"));
                                }
                                // test si on a un slide 2
                                String img_slide2 = "";
                                String link_slide2 = "";
                                if (adsocti.has("slide_2")) {
                                    JSONObject adsocti_slide2 = adsocti.getJSONObject("slide_2");
                                    img_slide2 = decodeText(adsocti_slide2.getString("image"));
                                    link_slide2 = decodeText(adsocti_slide2.getString("link"));
                                }
                                // On vas maintenant parser l'emplacement et mettre la/les image(s)
                                String img_slide0 = decodeText(adsocti_slide0.getString("image")) ;
                                String link_slide0 = decodeText(adsocti_slide0.getString("link")) ;
                                // all takes precedence when both keys exist, and a post with
                                // neither key adds nothing. Each entry is image, then ";", then
                                // link, such as img0.png;page0, or img0.png; when the link is
                                // empty.
                                if (ensemble.has("all")){
                                    collAll.add(decodeText(img_slide0) + ";" + decodeText(link_slide0));
                                    if (!img_slide1.equals("")) collAll.add(decodeText(img_slide1) + ";" + decodeText(link_slide1));
                                    if (!img_slide2.equals("")) collAll.add(decodeText(img_slide2) + ";" + decodeText(link_slide2));
                                }else if (ensemble.has("include")){
                                    ensemble.getString("include");
                                    coll.add(decodeText(img_slide0) + ";" + decodeText(link_slide0));
                                    if (!img_slide1.equals("")) coll.add(decodeText(img_slide1) + ";" + decodeText(link_slide1));
                                    if (!img_slide2.equals("")) coll.add(decodeText(img_slide2) + ";" + decodeText(link_slide2));
                                }

                            }
                        }
                        // The all banners are used only when no include banner was found, so a
                        // single include post hides every collAll entry. The list is then stored
                        // through setColl, and the cast requires the application class to be
                        // MyApp.
                        if (coll.size() == 0){
                            for (int i=0; i< collAll.size(); i++){
                                coll.add(collAll.get(i));
                            }
                        }

                        // On transmet la liste dans notre objet global
                        ((MyApp) getApplicationContext()).setColl(coll);
                        // `time` is 0 when no interstitial is shown, so MainActivity opens right
                        // away. If the close button already opened it, the splash is finishing
                        // and nothing is opened again.
                        new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (isFinishing()) return;
                            // On affiche l'acceuil suelement ici
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            finish();

                        }}, time);
                    }
                }catch (JSONException | NumberFormatException e) {
                    // Both JSON errors and a non-numeric sec_interstitiel land here. MainActivity
                    // opens after 3000 ms, and the isFinishing check stops it from opening twice
                    // if the close button already opened it.
                    e.printStackTrace();
                    // on redémarre l'activité dans 3 secondes
                    new Handler().postDelayed(new Runnable() {
                     public void run() {
                         if (isFinishing()) return;
                         // On affiche l'acceuil suelement ici
                         Intent i = new Intent(getApplicationContext(), MainActivity.class);
                         startActivity(i);
                         finish();

                     }}, 3000);
                }
            } else {
                // With a null response, MainActivity opens at once and no banner list is stored in
                // MyApp.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }

        }
    }

}
