/*
 * Turns a list of Adherent entries into directory list rows. For each row it shows the name,
 * category, address and city, and an optional remote image. It also sets up contact icons for
 * phone, mail, website, Facebook and Instagram, and shows price and opening-hours badges. Raw
 * field values are cleaned of brackets, quotes and HTML entities by replaceText and decodeHoraire,
 * and several cleaned values are written back into the Adherent. Rows with contratok false get a
 * reduced display: no image, no website icon and no arrow. Clicks open dialogs or start activities
 * through the adapter's context.
 */
package com.pelvimex;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class AnnuaireRowAdapter extends ArrayAdapter<Adherent> {


    /**
     * Same context that was passed to super, so it matches getContext(). Both dialogs below are
     * built on it.
     */
    private final Context mycontext;


    public AnnuaireRowAdapter(Context context, ArrayList<Adherent> itemsArrayList) {

        // The layout id is handed to ArrayAdapter, but getView inflates the row itself and never
        // calls super.getView.
        super(context, R.layout.row_listing_annuaire, itemsArrayList);
        mycontext = context;

    }


    /**
     * Strips JSON-style brackets and quotes, and the <p> and <\/p> tags, then collapses "//" to
     * "/". For example ["a.jpg"] becomes a.jpg. A null text throws NullPointerException.
     */
    private String replaceText(String text) {

        String resultText = text.replace("[", "");
        resultText = resultText.replace("]", "");
        resultText = resultText.replace("\"", "");
        resultText = resultText.replace("<p>", "");
        resultText = resultText.replace("<\\/p>", "");
        resultText = resultText.replace("//", "/");

        return resultText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Adherent item = getItem(position);

        // Get rowView, inflating it if it is not recycled
        View rowView = convertView;
        // A recycled row still carries the visibility and listeners from its previous item. That
        // is why every icon below is explicitly set to shown or hidden.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_listing_annuaire, parent, false);
        }

        // Get the title and text views from the rowView
        TextView titleView = (TextView) rowView.findViewById(R.id.text_1);
        TextView catView = (TextView) rowView.findViewById(R.id.text_1bis);

        TextView greyView = (TextView) rowView.findViewById(R.id.text_2);
        TextView greyView2 = (TextView) rowView.findViewById(R.id.text_3);

        // Set the text for textView
        titleView.setText(item.name);
        catView.setText(item.cat);
        greyView.setText(replaceText(item.adresse));
        greyView2.setText(replaceText(item.ville));


        // The entry id is stored as the row tag so that code handling row clicks can identify the
        // entry.
        rowView.setTag(item.id);



        final ImageView ivImageFiche = (ImageView) rowView.findViewById(R.id.ivImageFiche1);
        final LinearLayout iconesRowLL = (LinearLayout)rowView.findViewById(R.id.iconesRowLL);

        final RelativeLayout flecheRowLL = (RelativeLayout)rowView.findViewById(R.id.flecheRowLL);
        final ImageView flecheLL = (ImageView) rowView.findViewById(R.id.ivFlecheListing);

        // Reset first, so that a recycled row never shows the previous item's picture. The image
        // stays hidden unless img is non-empty and contratok is true.
        ivImageFiche.setVisibility(View.GONE);

        if (item.img != null && !item.img.equals("")) {

            if (item.contratok==false) {
                ivImageFiche.setVisibility(View.GONE);
            }
            else {

                // The cleaned name is written back into the item, so later calls see the
                // already-cleaned value.
                item.img=replaceText(item.img);

                String imgUrl="https://www.directory-site.example/wp-content/files_mf/" + item.img;

                try {
                    // The placeholder is set before the download starts. If starting the download
                    // throws, the image is hidden instead.
                    ivImageFiche.setImageResource(R.drawable.hamburger);
                    // Remotely download an image. Show a place holder meanwhile.
                    new ImgDownload(ivImageFiche).execute(imgUrl);
                    ivImageFiche.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ivImageFiche.setVisibility(View.GONE);
                }
            }
        }


        // All five fields are overwritten with their cleaned values. A null in any of them throws
        // here and aborts the whole row.
        item.tel=replaceText(item.tel);
        item.web=replaceText(item.web);
        item.mail=replaceText(item.mail);
        item.facebook=replaceText(item.facebook);
        item.instagram=replaceText(item.instagram);


        final String webUrl = item.web;
        final String facebookUrl = item.facebook;
        final String instagramUrl = item.instagram;

        // The container is always shown. Individual icons inside it are hidden one by one below.
        iconesRowLL.setVisibility(View.VISIBLE);
        //FICONE TEL
        final ImageView ivIconeListing1= (ImageView) rowView.findViewById(R.id.ivIconeListing1);

        String strTel2 =item.tel;
     if (strTel2.equals("")) {
            ivIconeListing1.setVisibility(View.GONE);
        } else {
            String strTel = item.tel;
                ivIconeListing1.setVisibility(View.VISIBLE);
            // Several numbers can be stored comma-separated. Each one becomes its own clickable
            // line in the call dialog.
            final String[] tab_tel = strTel.split(",");
            final String  strApeller = getContext().getString(R.string.popup_apeller) + " " + item.name;


           ivIconeListing1.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   final Dialog dialog = new Dialog(mycontext);
                   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                   dialog.setContentView(R.layout.popup_tel);
                   TextView callTV = (TextView) dialog.findViewById(R.id.callTV);
                   callTV.setTypeface(null, Typeface.BOLD);
                   callTV.setText(strApeller);


                   for (int i = 0; i < tab_tel.length; i++) {
                       // Fragments of 3 characters or fewer are skipped, for example an empty
                       // piece left by a trailing comma.
                       if (tab_tel[i].length() > 3) {

                           LinearLayout NumTelLL = (LinearLayout) dialog.findViewById(R.id.NumTelLL);
                           TextView mytv = new TextView(getContext());
                           mytv.setTextColor(getContext().getResources().getColor(R.color.secondaire));
                           mytv.setText(tab_tel[i]);

                           mytv.setPadding(10, 10, 10, 10);
                           mytv.setTextSize(16);
                           mytv.setGravity(Gravity.CENTER_HORIZONTAL);



                           // Drops the first character, then keeps only the text after the last
                           // colon, then prefixes "tel:+241". For example " Tel:0123" becomes
                           // "Tel:0123", then "0123", then "tel:+2410123".
                           String strtelclic = tab_tel[i].substring(1);
                           if (strtelclic.contains(":")){
                           int indexdepart = strtelclic.lastIndexOf(":");
                               strtelclic = strtelclic.substring(indexdepart+1);
                           }
                           final String telfinStr = "tel:+241" + strtelclic;
                           mytv.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {

                                   Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(telfinStr));
                                   // ACTION_CALL needs CALL_PHONE. Without it the tap does
                                   // nothing, and no permission request is made here.
                                   if (isPermissionGranted()) {
                                       getContext().startActivity(callIntent);
                                   }

                               }
                           });
                           NumTelLL.addView(mytv);
                       }
                   }
                   // A new Dialog is built on every icon tap, so the number lines added above
                   // never pile up across taps. This button only dismisses the dialog.
                   Button dialogBtnOK = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                   dialogBtnOK.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {

                           dialog.dismiss();
                       }
                   });
                   dialog.show();
               }
           });
        }

        //FICONE MAIL
        final String mailAdh=item.mail;
         final ImageView ivIconeListing2= (ImageView) rowView.findViewById(R.id.ivIconeListing2);
         // Builds a mailto URI with fixed subject and body text. FLAG_ACTIVITY_NEW_TASK is
         // required when starting an activity from a context that is not an Activity.
         ivIconeListing2.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 Intent intent = new Intent(Intent.ACTION_VIEW);
                 intent.setData(Uri.parse("mailto:" + (mailAdh) + "?subject=" + "sujet" + "&body=" + "message"));
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 getContext().startActivity(intent);
             }
         });


        // The listener is attached regardless, but the icon is hidden when the cleaned mail is
        // empty.
        if (item.mail.equals("")) {
            ivIconeListing2.setVisibility(View.GONE);
        } else {
            ivIconeListing2.setVisibility(View.VISIBLE);
        }

        //FICONE WEB
        ImageView ivIconeListing3= (ImageView) rowView.findViewById(R.id.ivIconeListing3);


        ivIconeListing3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Escaped slashes ("\/") are turned back into "/", as for the Instagram link.
                Intent myintent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl.replace("\\/", "/")));
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(myintent);

            }
        });




        // The website icon needs both a non-empty link and contratok true.
        if (item.web.equals("")  || item.contratok==false) {
            ivIconeListing3.setVisibility(View.GONE);

        } else {
            ivIconeListing3.setVisibility(View.VISIBLE);

        }


        ImageView ivIconeListing4= (ImageView) rowView.findViewById(R.id.ivIconeListing4);

        // Icon slot 4 is hidden for every row.
        ivIconeListing4.setVisibility(View.GONE);

        //FICONE FACEBOOK
        ImageView ivIconeListing5= (ImageView) rowView.findViewById(R.id.ivIconeListing5);

        ivIconeListing5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl.replace("\\/", "/")));
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(myintent);

            }
        });



        if (item.facebook.equals("") ) {
            ivIconeListing5.setVisibility(View.GONE);
        } else {
            ivIconeListing5.setVisibility(View.VISIBLE);
        }


        //FICONE INSTAGRAM
        ImageView ivIconeListing6= (ImageView) rowView.findViewById(R.id.ivIconeListing6);

        ivIconeListing6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cleaned value captured when the row was bound. The icon is shown only
                // for a non-empty link, so the string has at least one character.
                String url = instagramUrl;

                url=  url.replace(".com//", ".com/");
                url = url.replace("\\/", "/");

                // Removes the last character of the link before opening it.
                url = url.substring(0, url.length() -1);
                Log.d("INSTA ", "is " + url);
                Intent myintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(myintent);

            }
        });



        if (item.instagram.equals("") ) {
            ivIconeListing6.setVisibility(View.GONE);

        } else {
            ivIconeListing6.setVisibility(View.VISIBLE);
        }

         LinearLayout myll= (LinearLayout)rowView.findViewById(R.id.PrixHorairesLL);
         // Opens a title-less dialog inflated from custom_dialog. No item data is placed into it.
         myll.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 final Dialog dialog = new Dialog(mycontext);
                 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 LayoutInflater inflater = LayoutInflater.from(mycontext);
                 View myview = inflater.inflate(R.layout.custom_dialog, null);
                 LinearLayout myPopLay= (LinearLayout) myview.findViewById(R.id.myPopLay);
                 dialog.setContentView(myview);
                 dialog.show();
             }
         });


        final ImageView icoFichePrix1IV= (ImageView)rowView.findViewById(R.id.icoFichePrix1IV);
        final ImageView icoFichePrix2IV= (ImageView)rowView.findViewById(R.id.icoFichePrix2IV);
        final ImageView icoFichePrix3IV= (ImageView)rowView.findViewById(R.id.icoFichePrix3IV);

        // Reset so that a recycled row shows no price badges unless one of the checks below
        // matches.
        icoFichePrix1IV.setVisibility(View.GONE);
        icoFichePrix2IV.setVisibility(View.GONE);
        icoFichePrix3IV.setVisibility(View.GONE);

        // The raw value [""] is treated as "no option set", and the badges are then left hidden.
        if (!item.optprix.equals("[\"\"]"))  {
            // Each check compares the decoded value with one fixed string. At most one can match,
            // and it sets all three badges, showing one, two or three of them. An unmatched value
            // leaves all three hidden.
            if (decodeHoraire(item.optprix).equals("[a:1:{i:0;s:27:Moinsde15000FCFApers.;}]")) {

              icoFichePrix1IV.setVisibility(View.VISIBLE);
                icoFichePrix2IV.setVisibility(View.GONE);
                icoFichePrix3IV.setVisibility(View.GONE);

            }

            if (decodeHoraire(item.optprix).equals("[a:1:{i:0;s:33:Entre15000et25000FCFApers.;}]")) {

                icoFichePrix1IV.setVisibility(View.VISIBLE);
                 icoFichePrix2IV.setVisibility(View.VISIBLE);
                icoFichePrix3IV.setVisibility(View.GONE);
            }

            if (decodeHoraire(item.optprix).equals("[a:1:{i:0;s:26:Plusde25000FCFApers.;}]")) {

                icoFichePrix1IV.setVisibility(View.VISIBLE);
                icoFichePrix2IV.setVisibility(View.VISIBLE);
                icoFichePrix3IV.setVisibility(View.VISIBLE);
            }
            }


        final ImageView icoFicheHoraire = (ImageView)rowView.findViewById(R.id.icoFicheHoraire);
        icoFicheHoraire.setVisibility(View.GONE);
        // Same scheme as the prices: the badge is shown only when the decoded value exactly equals
        // one of three strings, and each string selects its own drawable.
        if (!item.opthoraire.equals("[\"\"]"))  {
            if(decodeHoraire(item.opthoraire).equals("[a:1:{i:0;s:28:Ouvertdimanchemidietsoir;}]")){
                icoFicheHoraire.setVisibility(View.VISIBLE);
                icoFicheHoraire.setImageResource(R.drawable.ico_restau_midisoir);
            }

            if(decodeHoraire(item.opthoraire).equals("[a:1:{i:0;s:20:Ouvertdimanchemidi;}]")){
                icoFicheHoraire.setVisibility(View.VISIBLE);
                icoFicheHoraire.setImageResource(R.drawable.ico_restau_midi);
            }

            if(decodeHoraire(item.opthoraire).equals("[a:1:{i:0;s:20:Ouvertdimanchesoir;}]")){
                icoFicheHoraire.setVisibility(View.VISIBLE);
                icoFicheHoraire.setImageResource(R.drawable.ico_restau_soir);
            }

        }



        // Entries without contratok get a white arrow area with no arrow. Entries with contratok
        // get the secondaire colour and a visible arrow.
        if (item.contratok==false){

            flecheRowLL.setBackgroundColor(getContext().getResources().getColor(R.color.blanc));
            flecheLL.setVisibility(View.GONE);

        }
        else {

            flecheRowLL.setBackgroundColor(getContext().getResources().getColor(R.color.secondaire));
            flecheLL.setVisibility(View.VISIBLE);


        }

        // return rowView
        return rowView;
    }



    /**
     * On API 23 and above this checks the runtime grant of CALL_PHONE. Below that, permissions are
     * granted at install, so it returns true.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("TAG", "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }



    @Override
    public int getViewTypeCount() {

        // Reports one type per item, but never fewer than one, because ListView rejects a view
        // type count below 1 when the list is empty.
        return getCount() != 0 ? getCount() : 1;
    }


    /**
     * Replaces two HTML entities, strips others, then removes slashes, backslashes, spaces and
     * double quotes. For example "A &amp; B" becomes "A & B" and then "A&B".
     */
    public String decodeHoraire(String strhoraire){

        String strNewHoraire = strhoraire.replace("&rsquo;","'");
        strNewHoraire=strNewHoraire.replace("&#8211;","-");
        // Removing "amp;" leaves "&amp;" as "&". The next line does the same for "&#038;". These
        // must run after the specific entities above and before the character removals.
        strNewHoraire=strNewHoraire.replace("amp;","");
        strNewHoraire=strNewHoraire.replace("#038;","");
        strNewHoraire=strNewHoraire.replace("&nbsp;","");
        strNewHoraire=strNewHoraire.replace("&raquo;","");
        strNewHoraire=strNewHoraire.replace("&laquo;","");
        strNewHoraire=strNewHoraire.replace("/","");
        strNewHoraire=strNewHoraire.replace("\\","");
        strNewHoraire=strNewHoraire.replace(" ","");
        strNewHoraire=strNewHoraire.replace("\"","");

        return strNewHoraire;
    }
}
