/*
 * Runs a contact form screen: on open it logs an analytics event, fills a civility spinner and a
 * message-type spinner, and wires the phone icon and text to call one fixed number. Tapping the
 * send button starts MyTask, which shows a progress dialog, reads the form fields on its
 * background step, and posts them as a URL-encoded form when the required ones are filled. The two
 * spinners are fields because MyTask reads their selections at send time, and the task's error
 * flag carries the result from the background step to the toast shown afterwards.
 */
package com.pelvimex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ContactActivity extends BaseActivity {

    /**
     * Used both as the log text and as the Firebase event name, logged once per onCreate with no
     * parameters.
     */
    String name = "Ecran_formulaire_de_contact";

    /**
     * Both spinners are assigned in onCreate and read by MyTask, so a send can only start after
     * onCreate has set them.
     */
    Spinner ListeCiv;
    Spinner ListeMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        Log.i("TAG", "Setting screen name: " + name);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent(name, null);


        // The first entry is a placeholder; MyTask sends it as an empty civility rather than the
        // label.
        ArrayList<AnnuaireCat> list = new ArrayList<>();

        AnnuaireCat ser = new AnnuaireCat("Civilité","Civilité",null,"");
        list.add(ser);
        ser = new AnnuaireCat("Monsieur","Monsieur",null,"");
        list.add(ser);
        ser = new AnnuaireCat("Madame","Madame",null,"");
        list.add(ser);
        ser = new AnnuaireCat("Mademoiselle","Mademoiselle",null,"");
        list.add(ser);

        ListeCiv = (Spinner) findViewById(R.id.civilite_spinner);

        ImageView telephoneIV = (ImageView) findViewById(R.id.telephoneIV);
        TextView telephoneTV = (TextView) findViewById(R.id.telephoneTV);


        //onclick appel GSM
        telephoneIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** Creating a Intent to start native phone call application */
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+2410123456"));
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android only allows when the app holds the call-phone permission.
                startActivity(callIntent);
            }

        });

        // The text beside the icon dials the same number, so either view starts the same call.
        telephoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** Creating a Intent to start native phone call application */
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+2410123456"));
                startActivity(callIntent);
            }

        });


        // Each entry uses the same localized string for its first two arguments; MyTask sends the
        // entry's name as the message field.
        ArrayList<AnnuaireCat> list2 = new ArrayList<>();

        AnnuaireCat el = new AnnuaireCat(getResources().getString(R.string.contact_champ_message),getResources().getString(R.string.contact_champ_message),null,"");
        list2.add(el);
        el = new AnnuaireCat(getResources().getString(R.string.contact_listview_choix1),getResources().getString(R.string.contact_listview_choix1),null,"");
        list2.add(el);
        el = new AnnuaireCat(getResources().getString(R.string.contact_listview_choix2),getResources().getString(R.string.contact_listview_choix2),null,"");
        list2.add(el);
        el = new AnnuaireCat(getResources().getString(R.string.contact_listview_choix3),getResources().getString(R.string.contact_listview_choix3),null,"");
        list2.add(el);

        ListeMsg = (Spinner) findViewById(R.id.champ_msg);
        // Both spinners share one adapter class and row layout and differ only in their lists.
        ListeMsg.setAdapter(new CategoriesSpinnerAdapter(this, R.layout.row_category_search, list2));

        ListeCiv.setAdapter(new CategoriesSpinnerAdapter(this, R.layout.row_category_search, list));

        (findViewById(R.id.ivBtnEnvoyer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask instance can run only once, so every tap builds a new MyTask;
                // repeated taps can send the form more than once.
                new MyTask().execute();
            }
        });



    }


    /**
     * Validates the required fields and posts the form. error is set by the validation branch and
     * by a failed send, so both end in the error toast.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step ends.
         */
        Boolean error;
        private ProgressDialog pDialog;

        @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    if (pDialog != null) {
                        pDialog.dismiss();
                    }

                    // Showing progress dialog
                    pDialog = new ProgressDialog(
                            ContactActivity.this);
                    pDialog.setMessage("Chargement ...");
                    pDialog.setIndeterminate(false);
                    // Being cancelable only lets the user close the dialog; the post keeps running
                    // and the toast still appears.
                    pDialog.setCancelable(true);
                    pDialog.show();

                }


                @Override
                protected Void doInBackground(Void... params) {

                    // Reset before the checks so every path below sets the final outcome
                    // explicitly.
                    error = false;
                    EditText nom = (EditText)findViewById(R.id.champ_nom);
                    EditText prenom = (EditText)findViewById(R.id.champ_prenom);
                    EditText tel = (EditText)findViewById(R.id.champ_tel);
                    EditText mail = (EditText)findViewById(R.id.champ_mail);

                    // The send needs name, first name, phone and mail to be non-empty and the
                    // chosen message not to be the literal "Vous souhaitez *"; ville, pays,
                    // entreprise and sujet are optional and may be sent empty.
                    AnnuaireCat elementMsg = (AnnuaireCat) ListeMsg.getSelectedItem();

                    //verifier champs mts champs obligatoires
                    if(nom.length()>0 && prenom.length()>0 && tel.length()>0 && mail.length()>0 && !elementMsg.name.equals("Vous souhaitez *")) {

                        /* client http */
                        HttpClient httpClient = new DefaultHttpClient();
                        // The form goes to one fixed endpoint as an HTTP POST.
                        final String URL_Json_Contact = "https://www.annuaire.example/api/app/get_send_mail_contact/";
                        HttpPost httpPost = new HttpPost(URL_Json_Contact);

                        /* variable*/

                        EditText ville = (EditText)findViewById(R.id.champ_ville);
                        EditText pays = (EditText)findViewById(R.id.champ_pays);
                        EditText entreprise = (EditText)findViewById(R.id.champ_entreprise);
                        EditText sujet = (EditText)findViewById(R.id.champ_sujet);

                        AnnuaireCat elementCiv = (AnnuaireCat) ListeCiv.getSelectedItem();

                        String valciv = elementCiv.name;
                        // The placeholder is sent as an empty civility.
                        if(valciv.equals("Civilité")) {
                            valciv = "";
                        }

                        Log.d("valeurs ", valciv +" et " +elementMsg.name+" et "+ pays.getText());

                        try {
                            // Ten fields are sent; "message" carries the label of the chosen
                            // spinner entry, not free text typed by the user.
                            List<NameValuePair> nameValuePairs = new ArrayList<>(2);


                            nameValuePairs.add(new BasicNameValuePair("civilite", valciv));
                            nameValuePairs.add(new BasicNameValuePair("nom", nom.getText().toString()));
                            nameValuePairs.add(new BasicNameValuePair("prenom", prenom.getText().toString()));
                            nameValuePairs.add(new BasicNameValuePair("ville", ville.getText().toString()));
                            nameValuePairs.add(new BasicNameValuePair("pays",pays.getText().toString()));
                            nameValuePairs.add(new BasicNameValuePair("telephone", tel.getText().toString()));
                            nameValuePairs.add(new BasicNameValuePair("email", mail.getText().toString()));
                            nameValuePairs.add(new BasicNameValuePair("entreprise", entreprise.getText().toString()));
                            nameValuePairs.add(new BasicNameValuePair("sujet", sujet.getText().toString()));
                            nameValuePairs.add(new BasicNameValuePair("message", elementMsg.name));
                            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                            // The response is not read, so only an exception marks failure; a
                            // reply with an error status still ends in the success toast.
                            httpClient.execute(httpPost);

                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                            error = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            error = true;
                        }
                        // Releases the client's connection.
                        httpClient.getConnectionManager().shutdown();


                    }
                    else {
                        // Reached when any required field is empty or the placeholder message is
                        // selected; the user sees the same error toast as for a failed send.
                        error = true;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Dismissed before the toast so the dialog does not cover the result.
                    pDialog.dismiss();
                    // For example, an empty phone field leaves error true and shows contact_error;
                    // a post that returns without exception shows contact_ok.
                    if(error == true) {
                        Toast.makeText(getBaseContext(), R.string.contact_error, Toast.LENGTH_LONG).show();
                    }


                    else
                    Toast.makeText(getBaseContext(), R.string.contact_ok, Toast.LENGTH_LONG).show();

                }
            }
        }
