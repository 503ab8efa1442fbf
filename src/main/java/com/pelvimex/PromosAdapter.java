/*
 * Binds each Promo in the list to a row_promo row. The Promo's title, description, validity,
 * business name, city, category, address and phone fields are cleaned of JSON and HTML leftovers,
 * mostly through decodeDesc, before they are shown. Taps are wired on each bind. The address opens
 * MapProActivity, and the phone text or icon opens a dialog of dialable numbers. The details link
 * opens a viewer, or downloads a PDF through DownloadFile, and either half of the row opens
 * FicheActivity. Every position is its own view type, so a recycled row view only comes back for
 * the position that built it.
 */
package com.pelvimex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PromosAdapter extends ArrayAdapter<Promo> {
    /**
     * Must be an Activity, because getView casts it to get a LayoutInflater. The dialogs and
     * intents built on tap use the same context through getContext().
     */
    Context mContext;
    int layoutResourceId;
    /**
     * getView reads rows from this list by position directly rather than through getItem. It is
     * the same list that was handed to the ArrayAdapter superclass.
     */
    ArrayList<Promo> data = null;

    public PromosAdapter(Context mContext, int layoutResourceId, ArrayList<Promo> data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflation happens only for a new row. A recycled convertView is fully bound again below,
        // with every text, visibility, background and listener overwritten.
        if(convertView==null){
            //here, we inflate our XML res layout
            LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.row_promo, parent, false);
        }
        final Promo promo = data.get(position);

        // On récupère le bloc droite et gauche
        final LinearLayout blocRight = (LinearLayout) convertView.findViewById(R.id.BlocRight);
        final LinearLayout blocLeft = (LinearLayout) convertView.findViewById(R.id.BlocLeft);

        // On theme le status
        if(position % 2 ==0) {
            // Even positions (0, 2, 4 and so on) get one banner background and odd positions get
            // the other, so rows alternate.
            blocRight.setBackgroundResource(R.drawable.bg_banner_jaune);
        }else{
            blocRight.setBackgroundResource(R.drawable.bg_banner_marron);
        }
        //On set le titre
        TextView tv1 = (TextView) convertView.findViewById(R.id.text_1);
        tv1.setText(decodeDesc(promo.title));

        //On set la description
        TextView desc1 = (TextView) convertView.findViewById(R.id.desc_1);
        // The description is cleaned by decodeDesc first and then parsed as HTML, so markup left
        // in it is rendered rather than shown as raw text.
        desc1.setText(Html.fromHtml(decodeDesc(promo.desc)));

        // On set la validité
        TextView valid1 = (TextView) convertView.findViewById(R.id.valid_1);
        // The dates are cleaned inline, so any "/" in them is kept. Only backslashes, double
        // quotes and square brackets are stripped from datedeb and datefin.
        valid1.setText("Valide du "+(promo.datedeb).replace("\\","").replace("\"","").replace("[","").replace("]","")+" au " +(promo.datefin).replace("\\","").replace("\"","").replace("[","").replace("]",""));

        // C'est le bloc entreprise qu'on set maintenant
        // NomEnt
        TextView nomEnt = (TextView) convertView.findViewById(R.id.NomEnt);
        nomEnt.setText(decodeDesc(promo.nomEnt));

        // villeent
        TextView villeEnt = (TextView) convertView.findViewById(R.id.VilleEnt);
        villeEnt.setText(decodeDesc(promo.villeEnt));

        // catgprie
        TextView catEnt = (TextView) convertView.findViewById(R.id.CatEnt);
        // The category is the only business field shown exactly as stored, without decodeDesc.
        catEnt.setText(promo.CatEnt);

        // Adresse
        TextView adrEnt = (TextView) convertView.findViewById(R.id.AdresseEnt);
        adrEnt.setText(decodeDesc(promo.adrEnt));
        // These finals capture the raw Promo fields for the address listener. MapProActivity
        // therefore receives them without the cleaning applied to the visible text.
        final String lat = promo.lat ;
        final String lng = promo.lng ;
        final String ad = promo.adrEnt ;
        final String ville = promo.villeEnt ;
        final String name = promo.nomEnt ;
        final String cat = promo.CatEnt ;

        adrEnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All six extras are strings, lat and lng included, under the keys lat, lng,
                // adresse, ville, nom and cat.
                Intent intent = new Intent(getContext(), MapProActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("adresse", ad);
                intent.putExtra("ville", ville);
                intent.putExtra("nom", name);
                intent.putExtra("cat", cat);

                getContext().startActivity(intent);
            }
        });

        // Téléphone
        TextView telent = (TextView) convertView.findViewById(R.id.TelEnt);
        // The phone field may hold several numbers separated by commas. telArray keeps each piece
        // for the dialogs, while the row itself shows only the start of the whole string.
        String telEnts = decodeDesc(promo.telEnt);
        final String[] telArray = telEnts.split(",");
        // Strings of up to 12 characters are shown whole. Longer strings show only their first 11
        // characters.
        String maintel = (telEnts.length() > 12 ? telEnts.substring(0, 11) : telEnts);
        telent.setText(maintel);

        // This heading is built once per bind and shared by both phone dialogs. It is the
        // popup_apeller string, a space, then the raw business name.
        final String strApeller = getContext().getString(R.string.popup_apeller) + " "+promo.nomEnt ;
        telent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is inflated on every tap, so its NumTelLL never carries number
                // views over from an earlier tap.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_tel);

                TextView callTV = (TextView) dialog.findViewById(R.id.callTV);
                callTV.setTypeface(null, Typeface.BOLD);
                callTV.setText(strApeller);

                for (int i = 0; i < telArray.length; i++) {
                    // Pieces of three characters or fewer get no number view, for example the
                    // empty piece between two commas.
                    if (telArray[i].length() > 3) {
                        LinearLayout NumTelLayout = (LinearLayout) dialog.findViewById(R.id.NumTelLL);
                        TextView numTelTV = new TextView(getContext());
                        numTelTV.setTextColor(getContext().getResources().getColor(R.color.primaire));
                        numTelTV.setText(telArray[i]);
                        numTelTV.setPadding(10, 10, 10, 10);
                        numTelTV.setTextSize(16);
                        numTelTV.setGravity(Gravity.CENTER_HORIZONTAL);

                        // The first character is dropped and the rest follows +241, so "0712345"
                        // dials "tel:+241712345". After splitting "011, 077", the piece " 077"
                        // loses its leading space instead and dials "tel:+241077".
                        final String telStr = telArray[i].substring(1);
                        numTelTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ACTION_CALL dials directly and needs CALL_PHONE. When
                                // isPermissionGranted returns false, the tap does nothing and no
                                // permission request is made.
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+241" + telStr));
                                if (isPermissionGranted()) {
                                    getContext().startActivity(callIntent);
                                }
                            }
                        });

                        NumTelLayout.addView(numTelTV);
                    }
                }

                Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The phone icon opens the same dialog as the phone text, built in the same way from
        // telArray and strApeller.
        ImageView TelEntIV = (ImageView) convertView.findViewById(R.id.TelEntIV);
        TelEntIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_tel);

                TextView callTV = (TextView) dialog.findViewById(R.id.callTV);
                callTV.setTypeface(null, Typeface.BOLD);
                callTV.setText(strApeller);

                for (int i = 0; i < telArray.length; i++) {
                    if (telArray[i].length() > 3) {
                        LinearLayout NumTelLayout = (LinearLayout) dialog.findViewById(R.id.NumTelLL);
                        TextView numTelTV = new TextView(getContext());
                        numTelTV.setTextColor(getContext().getResources().getColor(R.color.primaire));
                        numTelTV.setText(telArray[i]);
                        numTelTV.setPadding(10, 10, 10, 10);
                        numTelTV.setTextSize(16);
                        numTelTV.setGravity(Gravity.CENTER_HORIZONTAL);

                        final String telStr = telArray[i].substring(1);
                        numTelTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+241" + telStr));
                                if (isPermissionGranted()) {
                                    getContext().startActivity(callIntent);
                                }
                            }
                        });

                        NumTelLayout.addView(numTelTV);
                    }
                }

                Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Nous récupérons maintenant la définition Images
        ImageView img1 = (ImageView) convertView.findViewById(R.id.img_1);
        // A null image value makes Log.d or equals throw inside the try. The empty catch then
        // skips only the image load, and the rest of the row is still bound.
        String imgd1 = promo.img;
        try{
            Log.d("URLIMGDL", imgd1);
            // Two specific image URLs are replaced by one fixed image before the load starts.
            if (imgd1.equals("https://www.guide-annuaire.example/wp-content/uploads/2018/06/logo-a.png")
                    || imgd1.equals("https://www.guide-annuaire.example/wp-content/uploads/2018/06/logo-b.png") ) {
                imgd1 = "https://www.guide-annuaire.example/wp-content/files_mf/logo-c.jpg";
            }

            new ImgDownload(img1).execute(imgd1);
        }
        catch (Exception e) {

        }

        // Nous déterminer le type ; PRO, exclu ou simple
        FrameLayout FLexclu = (FrameLayout)convertView.findViewById(R.id.FLexclu);
        // Any exclu value containing "1", such as "1" or "10", shows the FLexclu overlay. Every
        // other value hides it.
        if (promo.exclu.contains("1")) {
            FLexclu.setVisibility(View.VISIBLE);
        }else{
            FLexclu.setVisibility(View.GONE);
        }

        // On va déterminer le lien vers l'autre lien .
        Log.d("FLlien", promo.lien);
        final String lienurl = promo.lien;
        TextView TVPlus = (TextView)convertView.findViewById(R.id.PLusdedetails);
        // A link shorter than five characters, including an empty one, counts as absent, and the
        // details text is hidden.
        if(lienurl.length() < 5){
            // On cache le bloc
            TVPlus.setVisibility(View.GONE);
        }else{
            TVPlus.setVisibility(View.VISIBLE);

            TVPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any link containing ".pdf" is downloaded to a file under its own name, then
                    // shown by a PDF viewer, rather than opened in a browser.
                    if(lienurl.contains(".pdf")){
                        // The file name is the part after the last "/", so "docs/menu.pdf" is
                        // saved as "menu.pdf". A link with no "/" gives lastIndexOf -1, so the
                        // whole string is used.
                        String fileUrl = decodeUrl(lienurl);
                        new DownloadFile().execute(fileUrl, fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                    }else {
                        // Links that are not PDFs go to whatever app handles ACTION_VIEW for the
                        // cleaned URI.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl(lienurl)));
                        getContext().startActivity(i);
                    }
                }
            });
        }
        // On finit avec la redirection entreprise
        Log.d("Entid", promo.id);
        // Both halves of the row open the same FicheActivity screen, passing the promo id as
        // idpost.
        blocRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), FicheActivity.class);
                i.putExtra("idpost", promo.id);
                getContext().startActivity(i);
            }
        });
        blocLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), FicheActivity.class);
                i.putExtra("idpost", promo.id);
                getContext().startActivity(i);
            }
        });


        return convertView;
    }

    /**
     * Only checks the CALL_PHONE state and never shows a permission request. On API 23 and above
     * the result depends entirely on what the user has already granted.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    // On décode l'url
    public String decodeUrl(String mytext){
        // Unlike decodeDesc, this keeps "/" and turns "%2F" back into "/". It also drops brackets,
        // guillemet entities, backslashes and double quotes, then trims. For example, ["a\/b.pdf"]
        // becomes a/b.pdf.
        String ftext = mytext.replace("[","").replace("]","").replace("&raquo;","").replace("&laquo;","").replace("\\","").replace("\"","").replace("%2F","/")
                .trim();
        return ftext ;
    }
    // On decode le texte
    public String decodeDesc(String mytext){
        // Replacement order matters. "&#8211;" and "&#8217;" are mapped before "amp;" and "#038;"
        // are removed, and "&#038;" ends as "&". Every "/" is removed too, so this output is not
        // usable for URLs or dates.
        String ftext = mytext.replace("[","").replace("]","").replace("&rsquo;","'").replace("&#8211;","-")
                .replace("amp;","").replace("#038;","")
                .replace("&#8217;","'").replace("&raquo;","").replace("&laquo;","")
                .replace("/","").replace("\\","")
                .replace("\"","")
                .trim();
        return ftext ;
    }

    // On gére la classe de téléchargement du PDF
    private class DownloadFile extends AsyncTask<String, Void, File> {

        /**
         * Expects two arguments: the URL, then the file name. The file goes in testthreepdf at the
         * external storage root. The result of mkdir is ignored, so an existing folder is simply
         * reused.
         */
        @Override
        protected File doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "testthreepdf");
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            // If an existing file has the same name, createNewFile keeps it and the download still
            // targets it. A creation failure is only logged, so onPostExecute relies on the file
            // length to detect failure.
            try{
                pdfFile.createNewFile();
            }catch (IOException e){
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            return pdfFile;
        }

        /**
         * Opens the downloaded PDF in a viewer, through the app's file provider; a failed download
         * (empty file) opens nothing.
         */
        @Override
        protected void onPostExecute(File pdfFile) {
            if (pdfFile.length() == 0) {
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The authority must match a FileProvider declared by the app, or getUriForFile
            // throws. The read-grant flag lets the viewer app open the content URI.
            i.setDataAndType(FileProvider.getUriForFile(getContext(), "com.pelvimex.fileprovider", pdfFile), "application/pdf");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(i);
        }
    }



    /**
     * Must stay above the largest value getItemViewType returns. Since that value is the position,
     * there is one type per item (at least one for an empty list).
     */
    @Override
    public int getViewTypeCount() {

        return Math.max(1, getCount());
    }

    /**
     * Returning the position makes every row its own type. ListView therefore only passes getView
     * a convertView that was built for that same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

}
