/*
 * Shows the directory listing for one category id or one search term. onCreate reads the cat, str
 * and nomcat extras, sets the titles and starts JSONParse to fetch the entries. When there is no
 * search term it also starts JSONParsePub to fetch ads. JSONParse builds Adherent rows grouped by
 * city into the list adapter and, for a plain category, fills the sliding menu with subcategories
 * that relaunch this activity with the "sub" extra. JSONParsePub keeps the ads aimed at the
 * category in coll and starts launchSlidePub, whose chain of timers rotates the banner; onPause
 * and onResume stop and restart that chain.
 */
package com.pelvimex;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingActivity extends BaseActivity {
    /**
     * Timer for the current banner slot. It is null until launchSlidePub has run, and onPause and
     * onResume use that null to tell whether a rotation exists.
     */
    CountDownTimer countDownTimer;
    JSonParser localJSonParser;
    /**
     * Starts a fresh timer. Each timer's onFinish calls it again, so the rotation chains on until
     * a timer is cancelled.
     */
    Runnable toRight;
    /**
     * Category id from the extras. When it is empty, JSONParse searches by str instead. Ads are
     * also matched against this id.
     */
    String cat = "";
    /**
     * Search term or subcategory name; it is empty for a plain category listing. JSONParse
     * rewrites its spaces as %20, and the readers turn %20 back into spaces for display.
     */
    String str = "";
    /**
     * Parent category title as received, still holding HTML entities. decodeTitle cleans it for
     * display, and it is passed on unchanged to subcategory launches.
     */
    String nomcat = "";
    ArrayList<String> values = new ArrayList<>();
    ListView slideMenuListView = null;
    int unusedCounter = 0;
    /**
     * Index into coll of the ad the next tick shows. It is advanced in onFinish and wrapped back
     * to 0 in onTick.
     */
    int currentPubIndex = 0;
    /**
     * Ad entries of the form "image;link". It stays null until JSONParsePub's onPostExecute runs.
     */
    List<String> coll = null;
    ImageView pubIV = null;
    /**
     * Prefix of the analytics event name. onCreate appends the decoded category title to it.
     */
    String name = "Ecran_d_accueil_de_l_annuaire_catégorie_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);
        setActif(0);
        final SlidingMenu menu = new SlidingMenu(getApplicationContext());
        menu.setMode(0);
        menu.setTouchModeAbove(1);
        menu.setBehindOffset(200);
        menu.setFadeDegree(0.35f);
        // Swiping is disabled, so the menu opens only through the HamburgerMenu button. JSONParse
        // makes that button visible when it finds more than one subcategory.
        menu.setSlidingEnabled(false);
        menu.attachToActivity(this, 1);
        menu.setMenu(R.layout.menu);
        ((Button) findViewById(R.id.HamburgerMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both closes an open menu (without animation) and opens a closed
                // one.
                if (menu.isMenuShowing()) {
                    menu.toggle(false);
                } else {
                    menu.showMenu();
                }
            }
        });
        // Keys that are absent keep the empty defaults. With both cat and str empty, JSONParse
        // falls through to the search URL with an empty term.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("cat")) {
                this.cat = extras.getString("cat");
            }
            if (extras.containsKey("str") && extras.getString("str") != null) {
                this.str = extras.getString("str");
            }
            if (extras.containsKey("nomcat") && extras.getString("nomcat") != null) {
                this.nomcat = extras.getString("nomcat");
            }
        }
        ((TextView) findViewById(R.id.tvCatTitle)).setText(decodeTitle(this.nomcat));
        // Example: nomcat "A &#8211; B" decodes to "A - B", which is appended to the prefix to
        // form the logged event name.
        this.name += decodeTitle(this.nomcat);
        Log.d("valCat", "" + this.cat);
        Log.d("valStr", "" + this.str);
        // The task reads the cat and str fields directly in doInBackground, so their values at
        // that moment decide the request.
        new JSONParse().execute(this.cat, this.str);
        // Opens FicheActivity with no extras, unlike the list rows, which pass idpost.
        findViewById(R.id.ivImageFiche1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), FicheActivity.class);
                startActivity(i);
            }
        });
        // From API 23, CALL_PHONE must be granted at run time. If it is not yet granted, the
        // system dialog is shown with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
            } else {
                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        }
        Log.i("TAG", "Setting screen name: " + this.name);
        // The event is logged with no parameters, only the name built above.
        FirebaseAnalytics.getInstance(this).logEvent(this.name, null);
        this.pubIV = (ImageView) findViewById(R.id.pub);
        // Ads are shown only for plain category listings. With a search or subcategory term, the
        // title shows the term instead (any %20 turned back into spaces) and the banner is hidden.
        if (this.str.equals("")) {
            new JSONParsePub().execute();
        } else {
            ((TextView) findViewById(R.id.tvCatTitle)).setText(decodeTitle(this.str.replaceAll("%20", " ")));
            this.pubIV.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the ad feed in the background. On the main thread it keeps the slides aimed at this
     * category and starts the banner rotation when at least one is usable.
     */
    private class JSONParsePub extends AsyncTask<String, String, JSONObject> {
        JSONArray catObj;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Both tasks store their own new parser in this shared field. The result returned here
            // comes from the local call.
            localJSonParser = new JSonParser();
            String url = "https://www.annuaire.example/api/annuaire/get_publicite_posts/";
            Log.d("urlJsonPUb", "" + url);
            JSONObject json = localJSonParser.getJSONFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // No feed (offline, server out of reach): no banner, as when no ad targets the category.
            if (json == null) {
                pubIV.setVisibility(View.GONE);
                return;
            }
            try {
                // A missing "posts" array throws JSONException. The catch below then leaves the
                // banner as the layout set it.
                this.catObj = json.getJSONArray("posts");
                // Each entry is stored as "image;link"
                coll = new ArrayList<>();
                List<String> zeroAdsArray = new ArrayList<>();
                int j = 0;
                for (int index = 0; index < this.catObj.length(); index++) {
                    JSONObject post = this.catObj.getJSONObject(index);
                    Log.d("varTEST1", " " + post.getString("slug"));
                    if (!str.equals("")) {
                        pubIV.setVisibility(View.GONE);
                    } else if (!post.getString("slug").equals("test-interstitiel-mobile") && !post.getString("slug").contains("footer")) {
                        JSONObject advancedAds = post.getJSONObject("custom_fields").getJSONObject("advanced_ads_ad_options");
                        JSONObject rubs = advancedAds.getJSONObject("rubriques");
                        // A content of "[]" means the ad has no slides. Otherwise slide_0 must
                        // exist, while slide_1 and slide_2 are optional.
                        if (!post.getString("content").equals("[]")) {
                            JSONObject slides = post.getJSONObject("content");
                            JSONObject slide = slides.getJSONObject("slide_0");
                            String valSlide1 = "";
                            String valSlide1Link = "";
                            if (slides.has("slide_1")) {
                                JSONObject slide1 = slides.getJSONObject("slide_1");
                                valSlide1 = decodeText(slide1.getString("image"));
                                valSlide1Link = decodeText(slide1.getString("link"));
                            }
                            String valSlide2 = "";
                            String valSlide2Link = "";
                            if (slides.has("slide_2")) {
                                JSONObject slide2 = slides.getJSONObject("slide_2");
                                valSlide2 = decodeText(slide2.getString("image"));
                                valSlide2Link = decodeText(slide2.getString("link"));
                            }
                            String valSlideLink = decodeText(slide.getString("link"));
                            String valSlide = decodeText(slide.getString("image"));
                            Log.d("rubsAA", "" + rubs);
                            // An ad is kept only if it targets specific rubriques and this
                            // category id is one of the ids it includes; ads targeting "all" are
                            // excluded.
                            if (!rubs.has("all") && rubs.has("include") && Arrays.asList(decodeText(rubs.getString("include")).split(",")).contains(cat)) {
                                // Each kept ad adds up to three entries, in slide order, and
                                // slides with an empty image are skipped. Applying decodeText
                                // twice changes nothing further.
                                coll.add(decodeText(valSlide) + ";" + decodeText(valSlideLink));
                                if (!valSlide1.equals("")) {
                                    coll.add(decodeText(valSlide1) + ";" + decodeText(valSlide1Link));
                                }
                                if (!valSlide2.equals("")) {
                                    coll.add(decodeText(valSlide2) + ";" + decodeText(valSlide2Link));
                                }
                            }
                        }
                    }
                }
                if (coll.size() == 0) {
                    while (j < zeroAdsArray.size()) {
                        coll.add(zeroAdsArray.get(j));
                        j++;
                    }
                }
                Log.d("size collAA", "" + coll.size());
                // Only the first entry is checked here. If it holds no "uploads/", no rotation
                // starts even when later entries would qualify.
                if (coll.size() > 0) {
                    Log.d("rs", coll.get(0) + " et ");
                    if (coll == null || coll.size() == 0) {
                        coll = ((MyApp) getApplicationContext()).getColl();
                    }
                    if (coll != null && coll.size() > 0) {
                        String zeroAds = coll.get(0);
                        String[] slideArray = zeroAds.split(";");
                        if (zeroAds.contains("uploads/")) {
                            String slideSrc;
                            String slideLink;
                            // split drops trailing empty strings, so an entry with an empty link
                            // gives one element. Example: "x/uploads/a.jpg;" becomes slideSrc
                            // "x/uploads/a.jpg" once the trailing ';' is cut off.
                            if (slideArray.length > 1) {
                                slideSrc = slideArray[0];
                                slideLink = slideArray[1];
                            } else {
                                slideSrc = zeroAds.substring(0, zeroAds.length() - 1);
                                slideLink = "";
                            }
                            if (!slideSrc.equals("")) {
                                // The rotation reads coll itself from currentPubIndex, so
                                // resetting the index makes it start with the first entry.
                                currentPubIndex = 0;
                                launchSlidePub(pubIV, slideSrc, slideLink);
                            }
                        }
                    }
                } else {
                    pubIV.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * With a total and an interval of 6000 ms, each timer runs its first onTick when it starts
         * and then onFinish six seconds later. Each ad therefore stays up for about six seconds
         * before the next timer takes over.
         */
        public void launchSlidePub(final ImageView target, final String imgRandom, final String imgLinkRandom) {
            toRight = new Runnable() {
                @Override
                public void run() {
                    countDownTimer = new CountDownTimer(6000, 6000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: with three entries, onFinish after index 2 sets the index
                            // to 3, and this wraps it back to 0.
                            if (currentPubIndex >= coll.size()) {
                                currentPubIndex = 0;
                            }
                            String zeroAds1 = coll.get(currentPubIndex);
                            String[] slideArray1 = zeroAds1.split(";");
                            // An entry without "uploads/" shows nothing new for its slot, so the
                            // previous image and click target stay up.
                            if (zeroAds1.contains("uploads/")) {
                                String slideSrc = zeroAds1;
                                String slideLink = "";
                                if (slideArray1.length > 1) {
                                    slideSrc = slideArray1[0];
                                    slideLink = slideArray1[1];
                                } else {
                                    slideSrc = zeroAds1.substring(0, zeroAds1.length() - 1);
                                }
                                // The image is downloaded again on every pass; nothing is cached
                                // here between slots.
                                new ImgDownload(target).execute(slideSrc);
                                final String imgLinkRandom2 = slideLink;
                                // The listener is replaced on every slot, so a tap opens the link
                                // of the slide currently shown.
                                target.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A slide without a link opens nothing.
                                        if (imgLinkRandom2.equals("")) {
                                            return;
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(imgLinkRandom2));
                                        startActivity(intent);
                                    }
                                });
                                target.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFinish() {
                            currentPubIndex++;
                            toRight.run();
                        }
                    }.start();
                }
            };
            // Posting with zero delay on the main thread's Handler means the first timer starts
            // only after onPostExecute has returned.
            new Handler().postDelayed(toRight, 0L);
        }

        /**
         * Strips every '[', ']' and '"'. Example: ["a","b"] becomes a,b, and a value with none of
         * these characters passes through unchanged.
         */
        public String decodeText(String text) {
            return text.replace("[", "").replace("]", "").replace("\"", "");
        }
    }

    /**
     * Same stripping as the task's copy; JSONParse uses this one. Example: ["077"] becomes 077 and
     * [""] becomes the empty string.
     */
    public String decodeText(String text) {
        return text.replace("[", "").replace("]", "").replace("\"", "");
    }

    /**
     * Dropping "amp;" and "#038;" leaves a bare '&'. Example: "A &amp; B" becomes "A & B". &nbsp;,
     * &raquo; and &laquo; are removed outright, and other entities stay as they are.
     */
    public String decodeTitle(String str) {
        return str.replace("&rsquo;", "'").replace("&#8211;", "-").replace("amp;", "").replace("#038;", "").replace("&nbsp;", "").replace("&raquo;", "").replace("&laquo;", "");
    }

    /**
     * Fetches the entries for the category or search term. It shows a progress dialog meanwhile,
     * then fills the list, sorted by city group, and the subcategory menu.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        JSONArray catObj;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be cancelled with back. It is dismissed at the start of onPostExecute
            // whatever the result.
            this.pDialog = new ProgressDialog(ListingActivity.this);
            this.pDialog.setMessage("Chargement ...");
            this.pDialog.setIndeterminate(false);
            this.pDialog.setCancelable(true);
            this.pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            localJSonParser = new JSonParser();
            // Spaces in the search term are rewritten as %20 in the field that onCreate and the
            // subtitle later read back, turning %20 into spaces for display. The query itself
            // carries the whole text URL-encoded.
            str = str.replaceAll(" ", "%20");
            // A subcategory launch carries both cat and str, so it uses the category URL, and str
            // then serves only the titles. Example: str "bar%20hotel" returns to "bar hotel", and
            // Uri.encode sends it as bar%20hotel.
            String url = cat.equals("") ? "https://www.annuaire.example/api/annuaire/get_annuaire_posts_via_search/?s=" + Uri.encode(str.replace("%20", " ")) : "https://www.annuaire.example/api/annuaire/get_post_annuaire_by_catid/?catid=" + cat;
            Log.d("urlJson", "" + url);
            JSONObject json = localJSonParser.getJSONFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // When json is null, the list simply stays empty and no message is shown.
            this.pDialog.dismiss();
            ArrayList<Adherent> autresVilles = new ArrayList<>();
            ArrayList<Adherent> autresVillesPG = new ArrayList<>();
            ArrayList<Adherent> autresVillesLBV = new ArrayList<>();
            ArrayList<String> listeIDcat = new ArrayList<>();
            ArrayList<String> liSousCatsDone = new ArrayList<>();
            // The adapter is backed by the Libreville list, which receives the other two groups at
            // the end of this method.
            AnnuaireRowAdapter annuaireRowAdapter = new AnnuaireRowAdapter(ListingActivity.this, autresVillesLBV);
            if (json != null) {
                try {
                    this.catObj = json.getJSONArray("posts");
                    // An error status or an empty posts array shows a toast and opens
                    // MainActivity. A missing "status" key throws instead and lands in the catch.
                    if (json.getString("status").equals("error") || this.catObj.length() == 0) {
                        Toast.makeText(getBaseContext(), R.string.listing_error, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    } else {
                        int i = 0;
                        while (true) {
                            boolean contratAC = false;
                            if (i >= this.catObj.length()) {
                                break;
                            }
                            JSONObject c = this.catObj.getJSONObject(i);
                            JSONArray rubriques = c.getJSONArray("taxonomy_rubrique");
                            int j = 0;
                            String nomCat = "";
                            while (true) {
                                if (j >= rubriques.length()) {
                                    break;
                                }
                                // Rubrics with parent "0" are top-level: the first one names
                                // nomCat. Every other rubric adds "title$id" to listeIDcat the
                                // first time its title appears in any post. Titles are
                                // deduplicated across all posts of the response, not per post.
                                if (rubriques.getJSONObject(j).getString("parent").equals("0")) {
                                    if (!liSousCatsDone.contains(rubriques.getJSONObject(j).getString("title"))) {
                                        liSousCatsDone.add(rubriques.getJSONObject(j).getString("title"));
                                    }
                                    if (nomCat.equals("")) {
                                        nomCat = decodeTitle(rubriques.getJSONObject(j).getString("title"));
                                    }
                                } else if (!liSousCatsDone.contains(rubriques.getJSONObject(j).getString("title"))) {
                                    liSousCatsDone.add(rubriques.getJSONObject(j).getString("title"));
                                    listeIDcat.add(rubriques.getJSONObject(j).getString("title") + "$" + rubriques.getJSONObject(j).getString("id"));
                                    // On each new subrubric, nomCat is reset to the first rubric's
                                    // title.
                                    nomCat = decodeTitle(rubriques.getJSONObject(0).getString("title"));
                                }
                                j++;
                            }
                            // Example: for [top A, sub B], lastIndex 1 is not top-level, so nomCat
                            // becomes B. For [sub B, top A], the index steps back to 0, which
                            // fails the > 0 test, so nomCat keeps the value set in the loop.
                            int lastIndex = rubriques.length() - 1;
                            // Throws JSONException when taxonomy_rubrique is empty, since lastIndex is
                            // then -1; that aborts the whole listing.
                            if (rubriques.getJSONObject(lastIndex).getString("parent").equals("0")) {
                                lastIndex--;
                            }
                            if (lastIndex > 0) {
                                nomCat = decodeTitle(rubriques.getJSONObject(lastIndex).getString("title"));
                            }
                            // A subcategory launch replaces the collected list with the one its
                            // parent passed in "parentidcat".
                            if (getIntent().getExtras().containsKey("sub")) {
                                listeIDcat = getIntent().getExtras().getStringArrayList("parentidcat");
                            }
                            ListView categories = (ListView) findViewById(R.id.listAnnuaire);
                            categories.setAdapter(annuaireRowAdapter);
                            categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                                    Intent intent = new Intent(getApplicationContext(), FicheActivity.class);
                                    Adherent adherent = (Adherent) parent.getItemAtPosition(position);
                                    intent.putExtra("idpost", adherent.id);
                                    // Rows whose contract is not active do not open a detail
                                    // screen.
                                    if (adherent.contratok) {
                                        startActivity(intent);
                                    }
                                }
                            });
                            if (getIntent().getExtras().containsKey("sub")) {
                                ((TextView) findViewById(R.id.tvSousCatTitle)).setText(str.replace("%20", " "));
                            } else {
                                ((TextView) findViewById(R.id.tvSousCatTitle)).setText("Tous");
                            }
                            JSONObject customFields = c.getJSONObject("custom_fields");
                            String nom = decodeTitle(c.getString("title"));
                            String id = c.getString("id");
                            // Example: contact_telephone ["011"] and contact_portable ["077"] give
                            // "011,077". Typed numbers are then appended as "label : number," with
                            // a trailing comma after each.
                            String telephones = "";
                            if (customFields.has("contact_telephone")) {
                                // The value [""] stands for an empty field, so it adds nothing.
                                if (!customFields.getString("contact_telephone").equals("[\"\"]")) {
                                    telephones = decodeText(customFields.getString("contact_telephone"));
                                }
                                if (customFields.has("contact_portable") && !customFields.getString("contact_portable").equals("[\"\"]")) {
                                    if (!telephones.equals("")) {
                                        telephones = telephones + ",";
                                    }
                                    telephones = telephones + decodeText(customFields.getString("contact_portable"));
                                }
                            } else if (customFields.has("contact_portable") && !customFields.getString("contact_portable").equals("[\"\"]")) {
                                telephones = "" + decodeText(customFields.getString("contact_portable"));
                            }
                            if (customFields.has("telephone_telephone_value") && !customFields.getString("telephone_telephone_value").equals("[\"\"]")) {
                                if (!telephones.equals("")) {
                                    telephones = telephones + ",";
                                }
                                String telsDecode = decodeText(customFields.getString("telephone_telephone_value"));
                                // Numbers and type entries are paired by position after decodeText
                                // and a comma split.
                                String[] numberArray = telsDecode.split(",");
                                String telsDecodeType = decodeText(customFields.getString("telephone_telephone_type"));
                                String[] typeArray = telsDecodeType.split(",");
                                int l = 0;
                                while (l < numberArray.length) {
                                    // Phone type label is taken from after the last ':' of its type entry
                                    int n = typeArray[l].lastIndexOf(":");
                                    // Takes the characters between the last ':' plus two and the
                                    // last three, so each type entry must end in three wrapper
                                    // characters and hold a ':' followed by one separator. A
                                    // shorter entry throws StringIndexOutOfBoundsException, and
                                    // typeArray needs at least as many entries as numberArray or
                                    // the loop throws ArrayIndexOutOfBoundsException.
                                    telephones = telephones + typeArray[l].substring(n + 2, typeArray[l].length() - 3) + " : " + numberArray[l] + ",";
                                    l++;
                                }
                            }
                            // These four values keep their brackets and quotes. The city test
                            // below compares them in that raw form.
                            String address = customFields.has("contact_numero_et_rue") ? customFields.getString("contact_numero_et_rue") : "";
                            String ville = customFields.has("contact_ville") ? customFields.getString("contact_ville") : "";
                            String mail = customFields.has("contact_adresse_email") ? customFields.getString("contact_adresse_email") : "";
                            String horaire = customFields.has("presentation_horaires") ? customFields.getString("presentation_horaires") : "";
                            String siteWeb = customFields.has("contact_adresse_web") ? decodeText(customFields.getString("contact_adresse_web")) : "";
                            if (siteWeb.length() > 0) {
                                if (siteWeb.startsWith("www")) {
                                    siteWeb = "http://" + siteWeb;
                                }
                                if (siteWeb.contains("http//")) {
                                    siteWeb = siteWeb.replace("http//", "http://");
                                }
                                if (siteWeb.contains("https//")) {
                                    siteWeb = siteWeb.replace("https//", "https://");
                                }
                            }
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            try {
                                Date date = calendar.getTime();
                                if (customFields.has("contrat_date_debut") && customFields.has("contrat_date_fin") && !customFields.getString("contrat_date_debut").equals("[\"\"]")) {
                                    // Length is measured before decodeText, so it includes the
                                    // brackets and quotes. A bare date wrapped that way is 14
                                    // characters and is parsed with yyyy-MM-dd; anything longer is
                                    // parsed as a full timestamp.
                                    Date fromDate = customFields.getString("contrat_date_debut").length() > 15 ? sdf.parse(decodeText(customFields.getString("contrat_date_debut"))) : sdf2.parse(decodeText(customFields.getString("contrat_date_debut")));
                                    Date toDate = customFields.getString("contrat_date_fin").length() > 15 ? sdf.parse(decodeText(customFields.getString("contrat_date_fin"))) : sdf2.parse(decodeText(customFields.getString("contrat_date_fin")));
                                    // Both bounds are exclusive. A date-only end parses to
                                    // midnight at its start, so the contract counts as inactive on
                                    // that whole day. Missing fields or a parse failure leave
                                    // contratAC false.
                                    if (date.after(fromDate) && date.before(toDate)) {
                                        contratAC = true;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                contratAC = false;
                            }
                            String horaireRest = customFields.has("options_supplementaires_horaire_restaurants") ? customFields.getString("options_supplementaires_horaire_restaurants") : "";
                            // A value containing "afficher" is cleared, so the row gets an empty
                            // string for this option.
                            if (horaireRest.contains("afficher")) {
                                horaireRest = "";
                            }
                            String prixRest = customFields.has("options_supplementaires_prix_restaurants") ? customFields.getString("options_supplementaires_prix_restaurants") : "";
                            if (prixRest.contains("afficher")) {
                                prixRest = "";
                            }
                            // fb and insta are empty when the field is missing or equals [""];
                            // otherwise they hold the decoded value.
                            String fb = customFields.has("contact_page_facebook") ? !customFields.getString("contact_page_facebook").equals("[\"\"]") ? decodeText(customFields.getString("contact_page_facebook")) : "" : "";
                            String insta = customFields.has("contact_compte_instagram") ? !customFields.getString("contact_compte_instagram").equals("[\"\"]") ? decodeText(customFields.getString("contact_compte_instagram")) : "" : "";
                            // The image field is kept as the JSON array's text, and a value that
                            // is not an array throws JSONException.
                            Adherent al = customFields.has("presentation_image") ? new Adherent(nom, nomCat, customFields.getJSONArray("presentation_image").toString(), id, contratAC, telephones, mail, siteWeb, address, ville, horaire, horaireRest, prixRest, fb, insta) : new Adherent(nom, nomCat, "", id, contratAC, telephones, mail, siteWeb, address, ville, horaire, horaireRest, prixRest, fb, insta);
                            // Libreville first, then Port-Gentil, then the other cities
                            if (ville.equals("[\"Libreville\"]") || ville.equals("[\"LIBREVILLE\"]")) {
                                autresVillesLBV.add(al);
                            } else if (ville.equals("[\"Port-Gentil\"]") || ville.equals("[\"PORT-GENTIL\"]")) {
                                autresVillesPG.add(al);
                            } else {
                                autresVilles.add(al);
                            }
                            i++;
                        }
                        Log.d("listecats", "" + listeIDcat);
                        // The subcategory menu is built only for plain category listings.
                        if (str.equals("")) {
                            Log.d("requete", "" + str);
                            slideMenuListView = (ListView) findViewById(R.id.listviewSlideMenu);
                            ArrayList<AnnuaireCat> annuaireCatList = new ArrayList<>();
                            for (int i2 = 0; listeIDcat.size() > i2; i2++) {
                                // Example: "Bars$12" gives name "Bars" and id "12". The '$' is
                                // escaped because split takes a regex.
                                String[] values = listeIDcat.get(i2).split("\\$");
                                annuaireCatList.add(new AnnuaireCat(values[0], values[1], listeIDcat, nomcat));
                            }
                            // With one subcategory or none, the button is left as the layout set
                            // it.
                            if (annuaireCatList.size() > 1) {
                                findViewById(R.id.HamburgerMenu).setVisibility(View.VISIBLE);
                            }
                            // The sort happens before the adapter is built, so position in the
                            // click handler indexes the same sorted order.
                            annuaireCatList.sort(new NameSorter());
                            CategoriesMenuAdapter categoriesMenuAdapter = new CategoriesMenuAdapter(ListingActivity.this, R.layout.row_category_listing, annuaireCatList);
                            slideMenuListView.setAdapter(categoriesMenuAdapter);
                            slideMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                                    // The subcategory's id becomes cat and its name becomes str,
                                    // and the "sub" flag makes the new screen read its menu list
                                    // from parentidcat.
                                    AnnuaireCat item = annuaireCatList.get(position);
                                    Intent intent = new Intent(getApplicationContext(), ListingActivity.class);
                                    intent.putExtra("cat", item.id);
                                    intent.putExtra("str", item.name);
                                    intent.putExtra("nomcat", item.parentname);
                                    intent.putExtra("parentidcat", item.parentid);
                                    intent.putExtra("sub", "ok");
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                    // The appends happen after the adapter is set, so the list is told of them.
                    autresVillesLBV.addAll(autresVillesPG);
                    autresVillesLBV.addAll(autresVilles);
                    annuaireRowAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Orders subcategories by name ignoring case, so "bars" and "Bars" sort side by side.
         */
        public class NameSorter implements Comparator<AnnuaireCat> {
            @Override
            public int compare(AnnuaireCat pt1, AnnuaireCat pt2) {
                return pt1.name.compareToIgnoreCase(pt2.name);
            }
        }
    }

    public static int pxToDp(Context mContext, int px) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Uses the horizontal physical dpi over 160 as the scale. Example: an xdpi of 320 gives a
        // scale of 2, so 100 px returns 50.
        float density = dm.xdpi / 160.0f;
        int dp = Math.round(px / density);
        return dp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad rotation stopped on pause starts again from the current ad.
        if (this.countDownTimer != null) {
            // Cancelling first keeps a single timer running. The new timer's first tick then shows
            // coll at currentPubIndex right away.
            this.countDownTimer.cancel();
            this.toRight.run();
        }
    }

    @Override
    public void onPause() {
        // The ad rotation stops while the screen is not shown, and for good when it is left.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onPause();
    }
}
