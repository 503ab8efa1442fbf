/*
 * Builds the detail sheet for one directory entry. onCreate reads the "idpost" extra into the
 * shared idpost field and starts JSONParse. That task fetches the post as JSON off the UI thread,
 * then in onPostExecute fills the title, category, presentation, contact icons, price and
 * opening-hour icons, promotion rows and image gallery of activity_fiche. Most custom fields
 * arrive as JSON-array text such as ["value"], so the decode helpers strip brackets, quotes and
 * entities before the text is shown or turned into an Intent. The literal ["""] marks an empty
 * field and hides the matching icon.
 */
package com.pelvimex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FicheActivity extends BaseFragmentActivity {

    /**
     * Post id sent to the API. onCreate must set it before the task runs, because doInBackground
     * reads this field and not its args.
     */
    String idpost = "";
    private Context contextForDialog = null;
    /**
     * Event-name prefix. onPostExecute appends the title and category with +=, so a second run of
     * the task on this instance would append them again.
     */
    String screenname = "Ecran_de_détail_du_professionnel_";

    /**
     * Removes brackets and double quotes, then turns every comma into a dot, so ["0,45"] becomes
     * 0.45.
     */
    public String decodeGeoloc(String str){
        str=str.replace("[","");
        str=str.replace("]","");
        str=str.replace("\"","");
        str=str.replace(",",".");
        return str;
    }

    /**
     * Unwraps one-element array text by deleting every '[', ']' and '"' anywhere in the string, so
     * ["abc"] becomes abc. Brackets or quotes inside the value are lost too, and an empty array
     * ["" ] becomes the empty string.
     */
    public String decodeText(String str){
        str=str.replace("[","");
        str=str.replace("]","");
        str=str.replace("\"","");
        return str;
    }
    /**
     * Shows a dialog with one tappable row per number in tel. Each row starts a call to a number
     * built from that entry. The Cancel button only dismisses the dialog.
     */
    public void showTelPopup(final String titre, String[] tel) {
        final Dialog dialogtel = new Dialog(this);
        dialogtel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogtel.setContentView(R.layout.popup_tel);
        TextView call = (TextView)dialogtel.findViewById(R.id.callTV);
        call.setTypeface(null, Typeface.BOLD);
        call.setText(titre);
        // Entries of three characters or fewer are skipped. This drops the empty strings that
        // split leaves between doubled commas.
        for (int i = 0; i < tel.length; i++) {
            if (tel[i].length() > 3) {
                LinearLayout lin = (LinearLayout)dialogtel.findViewById(R.id.NumTelLL);
                TextView format = new TextView(this);
                format.setTextColor(getResources().getColor(R.color.primaire));
                format.setTextSize(16f);
                format.setPadding(10,10,10,10);
                format.setText(tel[i]);
                format.setGravity(Gravity.CENTER_HORIZONTAL);

                // The first character is always dropped, and a labelled entry keeps only the text
                // after its last colon. For example, "074" becomes "74", giving tel:+24174, and
                // "Fixe : 074" becomes " 074".
                String cnx=tel[i].substring(1);
                if(cnx.contains(":")){
                    cnx=   cnx.substring(cnx.lastIndexOf(":")+1);
                }

                final String telfinStr = "tel:+241" + cnx;
                format.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // ACTION_CALL dials at once, without the dialer in between. Android only
                        // allows that when the app holds the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telfinStr));
                        startActivity(intent);
                    }
                });
                lin.addView(format);

            }

        }
        Button dialogButton = (Button) dialogtel.findViewById(R.id.dialogButtonCancel);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogtel.dismiss();
            }
        });
        dialogtel.show();
    }

    /**
     * Fetches one post and fills the views. onPreExecute and onPostExecute run on the UI thread
     * and doInBackground on a worker thread, so all findViewById and view changes stay in
     * onPostExecute.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        Dialog dialog;
        JSONArray catObj;

        /**
         * The loading dialog is shown before the fetch starts and is dismissed first thing in
         * onPostExecute, on success and failure alike.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(FicheActivity.this);
            dialog.setTitle("Chargement ...");
            dialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // The URL is built from the idpost field. The string passed to execute is not used.
            Log.d("url fiche","https://www.directory-host.example/api/vendor/get_post_annuaire_by_id/?id="+idpost);
            JSonParser jParser = new JSonParser();

            // getting JSON string from URL
            JSONObject monobjet = jParser.getJSONFromUrl("https://www.directory-host.example/api/vendor/get_post_annuaire_by_id/?id="+idpost);

            return monobjet;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            dialog.dismiss();
            // With no reply (offline, server out of reach) the sheet stays empty.
            if (json == null) {
                return;
            }
            try {
                // Getting JSON Array
                catObj = json.getJSONArray("posts");
                // Only the first element of "posts" is read. An empty array makes getJSONObject(0)
                // throw a JSONException, which the catch at the end logs, leaving the sheet blank.
                JSONObject monpost = catObj.getJSONObject(0);
                Log.d("monpost",""+monpost);
                TextView mtTitre = (TextView)findViewById(R.id.tvTitreFiche);
                mtTitre.setText(monpost.getString("title").replace("&rsquo;","'").replace("#038;","").replace("&#8211;","-"));
                String categorie = "";
                JSONArray maCat = monpost.getJSONArray("taxonomy_rubrique");

                // Only the first taxonomy entry counts, and only when its "parent" is not "0". A
                // top-level rubric therefore leaves categorie empty, and no category is shown.
                if(maCat.length()>0){
                    boolean isSubCat = false;
                    if(maCat.getJSONObject(0).getString("parent").equals("0")){
                        isSubCat=false;
                    }
                    else{
                        isSubCat=true;
                    }
                    if(isSubCat)
                        categorie+=maCat.getJSONObject(0).getString("title");
                }


                TextView tvCat = (TextView)findViewById(R.id.tvCatFiche);
                tvCat.setText(categorie);
                // From here on, each getString or getJSONObject on a key that is absent throws a
                // JSONException. That exits the whole method, so every view after the failing key
                // keeps its layout default.
                JSONObject mescustFields = monpost.getJSONObject("custom_fields");
                TextView accroche = (TextView)findViewById(R.id.tvaccrocheFiche);
                if(mescustFields.has("presentation_accroche")){
                    accroche.setText(Html.fromHtml(decodeText(mescustFields.getString("presentation_accroche"))));
                }

                TextView content = (TextView)findViewById(R.id.tvContentFiche);

                // The regex matches the four literal characters backslash, r, backslash, n, not a
                // real line break, and turns each such run into <br />. Every backslash still left
                // is then removed before the HTML is rendered.
                if(mescustFields.has("presentation_description")){
                    String str = decodeText(mescustFields.getString("presentation_description"));
                    str = str.replaceAll("(\\\\r\\\\n)","<br />");
                    str=str.replaceAll("\\\\","");
                    content.setText(Html.fromHtml(str));
                }

                ImageView image = (ImageView)findViewById(R.id.ivImageFiche);

                if(mescustFields.has("presentation_image")){
                    String monimage = mescustFields.getString("presentation_image");
                    String imagestr = decodeText(monimage);
                    // The decoded value is a file name appended to a fixed folder URL. ImgDownload
                    // loads it into the header image, and an empty name skips the request.
                    if (!imagestr.isEmpty()) {
                        String imgUrl = "https://www.directory-host.example/wp-content/files_mf/" + imagestr;
                        new ImgDownload(image).execute(imgUrl);
                    }
                }

                // The map icon appears only when the street field holds a value. Latitude,
                // longitude, street and town are passed to MapProActivity as raw field text,
                // without decodeText, while the name and category go through decodeTitle.
                if(!mescustFields.getString("contact_numero_et_rue").equals("[\"\"]")) {
                    ImageView imgMap = (ImageView) findViewById(R.id.icoFicheMapIV);
                    final String lat = mescustFields.getString("google_map_latitude");
                    final String lng = mescustFields.getString("google_map_longitude");
                    final String ad = mescustFields.getString("contact_numero_et_rue");
                    final String ville = mescustFields.getString("contact_ville");
                    final String name = decodeTitle(monpost.getString("title"));
                    final String cat = decodeTitle(categorie);
                    imgMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), MapProActivity.class);
                            intent.putExtra("lat", lat);
                            intent.putExtra("lng", lng);
                            intent.putExtra("adresse", ad);
                            intent.putExtra("ville", ville);
                            intent.putExtra("nom", name);
                            intent.putExtra("cat", cat);
                            startActivity(intent);
                        }
                    });
                    imgMap.setVisibility(View.VISIBLE);
                }

                // The event name is the prefix plus the decoded title, a slash and the category.
                // It is logged once per successful load, with no parameters.
                Log.i("TAG", "Setting screen name: " + screenname+ decodeTitle(monpost.getString("title"))+"/"+categorie);
                screenname+= decodeTitle(monpost.getString("title"))+"/"+categorie;
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                mFirebaseAnalytics.logEvent(screenname, null);


                // The address is opened as a mailto URI with the fixed subject "sujet" and the
                // fixed body "message". No URL-encoding is applied to the address.
                if(!mescustFields.getString("contact_adresse_email").equals("[\"\"]")){
                    final String mailAdh = decodeText(mescustFields.getString("contact_adresse_email"));
                    ImageView mail = (ImageView)findViewById(R.id.icoFicheMailIV);
                    mail.setVisibility(View.VISIBLE);
                    mail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("mailto:" + mailAdh + "?subject=" + "sujet" + "&body=" + "message"));
                            startActivity(i);
                        }
                    });
                }

                // The phone icon becomes visible if any of three sources holds a value. The click
                // listener below is attached even when the icon stays hidden.
                ImageView tel = (ImageView)findViewById(R.id.icoFicheTelIV);
                if(!mescustFields.getString("contact_telephone").equals("[\"\"]")) {

                        tel.setVisibility(View.VISIBLE);

                }

                // numtel collects every number as one comma-joined string. A comma is added before
                // the mobile number or the typed numbers only when numtel already holds text, so
                // there is no leading comma.
                String numtel = decodeText(mescustFields.getString("contact_telephone"));
                if(!mescustFields.getString("contact_portable").equals("[\"\"]")) {
                    tel.setVisibility(View.VISIBLE);
                    if(!numtel.equals("")) {
                        numtel += ",";
                    }
                    numtel += decodeText(mescustFields.getString("contact_portable"));
                }
                if(mescustFields.has("telephone_telephone_value")) {
                    if (!mescustFields.getString("telephone_telephone_value").equals("[\"\"]")) {
                        tel.setVisibility(View.VISIBLE);
                        if(!numtel.equals("")) {
                            numtel += ",";
                        }
                        String NuNom = "";
                        // Numbers and their types are two parallel comma lists, paired by index.
                        // The type list must have at least as many items as the number list, or
                        // dispo[i] throws.
                        String[] nums = decodeText(mescustFields.getString("telephone_telephone_value")).split(",");
                        String[] dispo = decodeText(mescustFields.getString("telephone_telephone_type")).split(",");
                        for (int i = 0; i < nums.length; i++) {
                            int lastColonIdx = dispo[i].lastIndexOf(":");

                            // The label is cut from the type text: it starts two characters after
                            // the last colon and stops three characters before the end. Each pair
                            // is then added as "label : number," and showTelPopup later keeps only
                            // the text after that colon.
                            NuNom = dispo[i].substring(lastColonIdx + 2, dispo[i].length()-3);
                            numtel += NuNom + " : " + nums[i] + ",";
                            Log.i("ADD", "ajj: "+NuNom+ " : "+ nums[i] +",");
                        }
                    }
                }
                // String.split drops trailing empty strings, so the trailing comma left by the
                // typed-number loop adds no empty entry. Empty entries in the middle are filtered
                // out by the length check in showTelPopup.
                final String[] tabbs = numtel.split(",");
                final String titre = getString(R.string.popup_apeller)+" "+decodeTitle(monpost.getString("title"));
               tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTelPopup(titre, tabbs);
                    }
                });




                if(!mescustFields.getString("contact_adresse_web").equals("[\"\"]")) {
                    ImageView img = (ImageView) findViewById(R.id.icoFicheWebIV);
                    img.setVisibility(View.VISIBLE);
                    String siteweb;
                    // The JSON-escaped "\/" is turned back into "/" before the URL is checked.
                    siteweb = decodeText(mescustFields.getString("contact_adresse_web")).replace("\\/", "/");
                    if (siteweb.length() > 0) {
                        if (siteweb.startsWith("www"))
                            siteweb = "http://" + siteweb;
                        if (siteweb.contains("http//"))
                            siteweb = siteweb.replace("http//", "http://");
                        if (siteweb.contains("https//"))
                            siteweb = siteweb.replace("https//", "https://");
                    }
                    final String SiteNet = siteweb;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SiteNet));
                            startActivity(intent);
                        }
                    });
                }

                if(mescustFields.has("contact_page_facebook")) {
                    if (!mescustFields.getString("contact_page_facebook").equals("[\"\"]")) {
                        ImageView img1 = (ImageView) findViewById(R.id.icoFicheFBIV);
                        img1.setVisibility(View.VISIBLE);
                        String sitefb = decodeText(mescustFields.getString("contact_page_facebook")).replace("\\/", "/");
                        if (sitefb.length() > 0) {
                            if (sitefb.startsWith("www"))
                                sitefb = "http://" + sitefb;
                            if (sitefb.contains("http//"))
                                sitefb = sitefb.replace("http//", "http://");
                            if (sitefb.contains("https//"))
                                sitefb = sitefb.replace("https//", "https://");
                            // Doubled slashes after the domain are collapsed, and decodeText is
                            // applied a second time to the finished link.
                            sitefb = sitefb.replace("facebook.com//", "facebook.com/");

                        }
                        // The link is captured in a final local so the click listener opens the
                        // value computed for this post.
                        final String fb = decodeText(sitefb);
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fb));
                                startActivity(intent);
                            }
                        });
                    }
                }

                if(mescustFields.has("contact_compte_instagram")) {
                    if (!mescustFields.getString("contact_compte_instagram").equals("[\"\"]")) {
                        ImageView img2 = (ImageView) findViewById(R.id.icoFicheIGIV);
                        img2.setVisibility(View.VISIBLE);
                        String siteigs = decodeText(mescustFields.getString("contact_compte_instagram"));
                        if (siteigs.length() > 0) {
                            if (siteigs.startsWith("www"))
                                siteigs = "http://" + siteigs;
                            if (siteigs.contains("http//"))
                                siteigs = siteigs.replace("http//", "http://");
                            if (siteigs.contains("https//"))
                                siteigs = siteigs.replace("https//", "https://");
                            // Slash unescaping happens here after the scheme fixes, unlike the web
                            // and Facebook links. The last substring then always removes the final
                            // character of the link.
                            siteigs = siteigs.replace(".com//", ".com/");
                            siteigs = siteigs.replace("\\/", "/");
                            siteigs = siteigs.substring(0, siteigs.length() - 1);

                        }
                        final String ig = decodeText(siteigs);
                        img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ig));
                                startActivity(intent);
                            }
                        });
                    }
                }





                // decodeHoraire strips spaces, quotes and slashes, so the value is compared with
                // space-free literals. A match shows one, two or three price icons. A value
                // matching none of the three leaves the icons at their layout default.
                if(!mescustFields.getString("options_supplementaires_prix_restaurants").equals("[\"\"]")) {

                        final ImageView p1 = (ImageView) findViewById(R.id.icoFichePrix1IV);
                        final ImageView p2 = (ImageView) findViewById(R.id.icoFichePrix2IV);
                        final ImageView p3 = (ImageView) findViewById(R.id.icoFichePrix3IV);
                        if (decodeHoraire(mescustFields.getString("options_supplementaires_prix_restaurants")).equals("[a:1:{i:0;s:27:Moinsde15000FCFApers.;}]")) {
                            p1.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);
                            p3.setVisibility(View.GONE);
                        }
                        if (decodeHoraire(mescustFields.getString("options_supplementaires_prix_restaurants")).equals("[a:1:{i:0;s:33:Entre15000et25000FCFApers.;}]")) {
                            p1.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.GONE);
                        }
                        if (decodeHoraire(mescustFields.getString("options_supplementaires_prix_restaurants")).equals("[a:1:{i:0;s:26:Plusde25000FCFApers.;}]")) {
                            p1.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.VISIBLE);
                        }

                }


                // Each known opening-hour value selects its own drawable and makes the icon
                // visible. Any other value leaves the icon untouched.
                if(!mescustFields.getString("options_supplementaires_horaire_restaurants").equals("[\"\"]")) {
                    final ImageView hor = (ImageView) findViewById(R.id.icoFicheHoraire);

                    if (decodeHoraire(mescustFields.getString("options_supplementaires_horaire_restaurants")).equals("[a:1:{i:0;s:28:Ouvertdimanchemidietsoir;}]")) {
                        hor.setVisibility(View.VISIBLE);
                        hor.setImageResource(R.drawable.ico_restau_midisoir);
                    }

                    if (decodeHoraire(mescustFields.getString("options_supplementaires_horaire_restaurants")).equals("[a:1:{i:0;s:20:Ouvertdimanchemidi;}]")) {
                        hor.setVisibility(View.VISIBLE);
                        hor.setImageResource(R.drawable.ico_restau_midi);
                    }

                    if (decodeHoraire(mescustFields.getString("options_supplementaires_horaire_restaurants")).equals("[a:1:{i:0;s:20:Ouvertdimanchesoir;}]")) {
                        hor.setVisibility(View.VISIBLE);
                        hor.setImageResource(R.drawable.ico_restau_soir);
                    }
                }

                final LinearLayout lladv = (LinearLayout)findViewById(R.id.LLPromos);
                // An empty promotions array is detected by comparing its raw text with "[]". Each
                // promotion adds one white horizontal row to LLPromos.
                if(!monpost.getString("promotions").equals("[]")) {
                    JSONArray listPromos = monpost.getJSONArray("promotions");
                    for (int i = 0; i < listPromos.length(); i++) {
                        JSONObject curPlan = listPromos.getJSONObject(i);

                        LinearLayout.LayoutParams lp;
                        // These margins belong to the row itself. lp is reassigned below for the
                        // left text, so the two uses do not share an object.
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(pxToDp(getApplicationContext(), 30), pxToDp(getApplicationContext(), 22), pxToDp(getApplicationContext(), 10), 10);

                        LinearLayout body = new LinearLayout(getBaseContext());
                        body.setGravity(Gravity.CENTER_HORIZONTAL);

                        body.setOrientation(LinearLayout.HORIZONTAL);
                        body.setBackgroundColor(getResources().getColor(R.color.blanc));
                        body.setLayoutParams(lp);
                        body.setWeightSum(2);

                        LinearLayout infos = new LinearLayout(getBaseContext());
                        LinearLayout infos2 = new LinearLayout(getBaseContext());
                        infos2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        infos.setWeightSum(1);
                        infos2.setWeightSum(1);
                        infos.setOrientation(LinearLayout.VERTICAL);
                        Display display    = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width  = size.x;
                        // Each half of a row is half the screen width minus 20 px. For example, on
                        // a 1080 px wide screen each half is 520 px.
                        lp = new LinearLayout.LayoutParams((width/2)-20, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((width/2)-20, LinearLayout.LayoutParams.MATCH_PARENT);
                        JSONObject custF = curPlan.getJSONObject("custom_fields");
                        String desc = custF.getString("description");
                        String dfin = custF.getString("date_fin").replace("\\","");
                        String ddeb = custF.getString("date_debut").replace("\\","");

                        // Even indexes get bg_small_jaune and odd indexes get bg_small_marron, so
                        // neighbouring promotion titles alternate backgrounds.
                        if(i%2==0)
                            infos2.setBackgroundResource(R.drawable.bg_small_jaune);
                        else
                            infos2.setBackgroundResource(R.drawable.bg_small_marron);
                       // Any "1" anywhere in the exclusivite text adds the exclusive banner at the
                       // top of the left column.
                       if(custF.getString("exclusivite").contains("1")) {
                           LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                           lp3.gravity = Gravity.LEFT;
                           ImageView img3 = new ImageView(getBaseContext());
                           img3.setLayoutParams(lp3);
                           img3.setImageResource(R.drawable.banner_exclus);
                           infos.addView(img3);
                       }
                        TextView txt00 = new TextView(getBaseContext());
                        lp.setMargins(pxToDp(getApplicationContext(), 10),pxToDp(getApplicationContext(), 10),pxToDp(getApplicationContext(), 10),10);
                        txt00.setLayoutParams(lp);
                        txt00.setPadding(10,10,10,10);
                        // Concatenating the Spanned from Html.fromHtml with a String gives plain
                        // text, so any styling in the description is lost. The validity text
                        // follows the description with no separator.
                        txt00.setText(Html.fromHtml(decodeText(desc)) + decodeText("Valide du "+ddeb+" au "+dfin));
                        txt00.setTextColor(getResources().getColor(R.color.noir));
                        infos.addView(txt00);

                        TextView txt0 = new TextView(getBaseContext());
                        // This call sets margins again on lp, the object txt00 already uses. txt0
                        // uses lp2, which has no margins.
                        lp.setMargins(pxToDp(getApplicationContext(), 10),pxToDp(getApplicationContext(), 10),pxToDp(getApplicationContext(), 10),10);
                        txt0.setLayoutParams(lp2);
                        txt0.setGravity(Gravity.RIGHT);
                        txt0.setPadding(165,20,20,20);
                        txt0.setTextColor(getResources().getColor(R.color.blanc));
                        txt0.setText(curPlan.getString("title"));

                        infos2.addView(txt0);


                        body.addView(infos);
                        body.addView(infos2);
                        lladv.addView(body);
                    }

                }
                final LinearLayout llImages = (LinearLayout)findViewById(R.id.ImagesLL);
                // Raw "[]" text means the post has no attachments, so the gallery stays empty.
                if(!monpost.getString("attachments").equals("[]")) {
                   final JSONArray maimages = monpost.getJSONArray("attachments");
                    // The gallery only loads on Wi-Fi. getNetworkInfo returns null on devices with
                    // no Wi-Fi.
                    ConnectivityManager connMgr = (ConnectivityManager)getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if(networkInfo != null && networkInfo.isConnected()){
                        // Every thumbnail URL is joined with '#' into one string, with a trailing
                        // '#'. Each gallery image receives the full list, so GalleryActivity can
                        // page through all of them.
                        String arr="";
                        for(int i=0;i<maimages.length();i++)
                        {
                            String imgUrl = maimages.getJSONObject(i).getJSONObject("images").getJSONObject("post-thumbnail").getString("url");
                            imgUrl = decodeText(imgUrl);
                            arr+=imgUrl+"#";
                        }

                        // A second pass creates one ImageView per non-empty URL. Tapping it sends
                        // the whole list as "arr" and the tapped URL as "pos".
                        for(int i=0;i<maimages.length();i++)
                        {
                            String imgUrl = maimages.getJSONObject(i).getJSONObject("images").getJSONObject("post-thumbnail").getString("url");
                            final String imgName = decodeText(imgUrl);
                            final String strPath = arr;
                            if(!imgName.isEmpty()){
                                ImageView img = new ImageView(FicheActivity.this);
                                img.setAdjustViewBounds(true);
                                img.setOnClickListener(new View.OnClickListener() {
                                    final Bundle b = new Bundle();
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(FicheActivity.this, GalleryActivity.class);
                                         intent.putExtra("arr",strPath);
                                         intent.putExtra("pos",imgName);
                                         startActivity(intent);
                                    }
                                });
                                // Each image is fetched by its own ImgDownload task and added to
                                // ImagesLL in attachment order. The view is added before its
                                // download finishes.
                                new ImgDownload(img).execute(imgName.replaceAll("\\/","/"));
                                llImages.addView(img);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes a fixed set of HTML entities. "amp;" and "#038;" are removed on their own, so
     * "&amp;" becomes "&". Every slash and backslash is also dropped.
     */
    public String decodeTitle(String title){
        title= title.replace("&rsquo;","'");
        title= title.replace("&#8211;","-");
        title= title.replace("amp;","");
        title= title.replace("#038;","");
        title= title.replace("&nbsp;","");
        title= title.replace("&raquo;","");
        title= title.replace("&laquo;","");
        title= title.replace("\\","");
        title= title.replace("/","");

        return title;
    }

    /**
     * Applies the same entity and slash removal as decodeTitle, then also removes every space and
     * double quote. This yields the compact form that the price and opening-hour checks compare
     * against.
     */
    public String decodeHoraire(String title){
        title= title.replace("&rsquo;","'");
        title= title.replace("&#8211;","-");
        title= title.replace("amp;","");
        title= title.replace("#038;","");
        title= title.replace("&nbsp;","");
        title= title.replace("&raquo;","");
        title= title.replace("&laquo;","");
        title= title.replace("\\","");
        title= title.replace("/","");
        title= title.replace(" ","");
        title= title.replace("\"","");
        return title;
    }

    /**
     * Divides by xdpi / 160, using the screen's horizontal dots per inch rather than its density
     * scale, and rounds the result. For example, with an xdpi of 320 the factor is 2, so 30
     * becomes 15.
     */
    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiche);
        setActif(0);
        contextForDialog = this;
        // Without extras, idpost stays empty and the request asks for an empty id. If the "idpost"
        // key is absent, getString returns null.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            idpost= "";
        } else {
            idpost= extras.getString("idpost");
        }
        Log.d("idpost",idpost);
        // The task starts only after setContentView, because onPostExecute looks up views in this
        // layout.
        new JSONParse().execute(idpost);

    }
}
