/*
 * Builds the home screen and routes the user to the listing or contact screens. onCreate first
 * turns on Firebase analytics and crash reporting and logs two events. It then seeds the category
 * spinner with a placeholder, and the JSONParse task appends fetched categories to that same
 * shared list. The search button sends the chosen category id and name ("cat", "nomcat") and the
 * typed text ("str") to ListingActivity. Fixed tiles send preset categories, and three views open
 * ContactActivity.
 */
package com.pelvimex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Shared list behind the spinner. Index 0 is the placeholder with id "0", added in onCreate,
	 * and JSONParse appends after it. The adapter is given this same list, so it has to be changed
	 * in place rather than replaced.
	 */
	ArrayList<AnnuaireCat> cats = new  ArrayList<AnnuaireCat>();
	/**
	 * Raw categories array from the last reply; it is only read inside JSONParse.
	 */
	JSONArray catObj = null;
    Spinner spinnerCats;
	private FirebaseAnalytics mFirebaseAnalytics;
	private FirebaseCrashlytics mFirebaseCrashlytics;

	String name = "Ecran_d_accueil";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setActif(0);

		// Firebase is initialised before its instances are fetched. Collection is then switched on
		// explicitly for both analytics and crash reports.
		FirebaseApp.initializeApp(this);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);

		// The LOGIN event is logged with an empty bundle, then a second event named after this
		// screen with no parameters.
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

		Log.i("TAG", "Setting screen name: " + name);
		mFirebaseAnalytics.logEvent(name, null);
		
		
		cats.add(new AnnuaireCat(getString(R.string.home_select), "0", null, ""));
		// The fetch starts before the adapter is set below. This works because onPostExecute runs
		// on the main thread only after onCreate returns, so spinnerCats and its adapter exist by
		// then. When offline, the spinner keeps only the placeholder.
		if(isNetworkAvailable())
			new JSONParse().execute();
	    else
	    	Toast.makeText(getBaseContext(), R.string.internet_error,Toast.LENGTH_LONG).show();
		
		spinnerCats = (Spinner)findViewById(R.id.categories_spinner);
		spinnerCats.setAdapter(new CategoriesSpinnerAdapter(this, R.layout.row_category_search, cats));
	     
		spinnerCats.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myIntent2 = new Intent(getApplicationContext(), ListingActivity.class);
				myIntent2.putExtra("cat", id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		findViewById(R.id.ivBtnSearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ListingActivity.class);
				AnnuaireCat catToSearch = (AnnuaireCat) spinnerCats.getSelectedItem();
				TextView companyToSearch = (TextView) findViewById(R.id.search_company);
				
				// A real category (id > 0) is added to the listing, together with the text query
				// below; the listing is started once.
				if(Integer.parseInt(catToSearch.id)>0){
					myIntent.putExtra("cat", catToSearch.id);
					myIntent.putExtra("nomcat", catToSearch.name);
				}else{
					// With the placeholder selected, a blank or whitespace-only query is refused
					// with a toast, so at least one criterion reaches the listing.
					if(companyToSearch.getText().toString().trim().equals("")){
						Toast.makeText(getBaseContext(), R.string.main_error,Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The untrimmed text is sent. For example, the placeholder with "  bakery " passes
				// the trimmed check and "str" is "  bakery ". The field is cleared after launch,
				// so coming back shows an empty box.
				myIntent.putExtra("str", companyToSearch.getText().toString());
				startActivity(myIntent);
				companyToSearch.setText("");
			}		
		});
		
		// Each shortcut tile opens the listing with a fixed category id and display name, both as
		// strings, bypassing the spinner and the text search.
		findViewById(R.id.icone_tourismeLL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ListingActivity.class);
				myIntent.putExtra("cat", "540"); 
				myIntent.putExtra("nomcat", "Tourisme"); 
				startActivity(myIntent);
			}
		});
		findViewById(R.id.icone_santeLL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ListingActivity.class);
				myIntent.putExtra("cat", "322"); 
				myIntent.putExtra("nomcat", "Sante"); 
				startActivity(myIntent);
			}
		});
		findViewById(R.id.icone_restoLL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ListingActivity.class);
				myIntent.putExtra("cat", "313"); 
				myIntent.putExtra("nomcat", "Restaurants"); 
				startActivity(myIntent);
			}
		});
		findViewById(R.id.icone_hotelLL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ListingActivity.class);
				myIntent.putExtra("cat", "279"); 
				myIntent.putExtra("nomcat", "Hotels"); 
				startActivity(myIntent);
			}
		});
		findViewById(R.id.icone_urgenceLL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ListingActivity.class);
				myIntent.putExtra("cat", "555"); 
				myIntent.putExtra("nomcat", "numeros d'urgence"); 
				startActivity(myIntent);
			}
		});

		// This view and the next two open the contact screen in the same way, with no extras.
		findViewById(R.id.imageButtonContactLL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ContactActivity.class);
				startActivity(myIntent);
			}
		});

		findViewById(R.id.imageButtonContact).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ContactActivity.class);
				startActivity(myIntent);
			}
		});

		findViewById(R.id.TV4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), ContactActivity.class);
				startActivity(myIntent);
			}
		});
	}

	/**
	 * Returns true only when there is an active network that reports itself connected. A null
	 * network info gives false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Fetches the category list off the main thread and appends it to cats; the progress dialog
	 * covers the request.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Chargement ...");
            pDialog.setIndeterminate(false);
            // Cancelling the dialog only closes it; the task keeps running and still fills the
            // list.
            pDialog.setCancelable(true);
            pDialog.show();
        }
 
        @Override
        protected JSONObject doInBackground(String... args) {
            JSonParser jParser = new JSonParser();
            JSONObject json = jParser.getJSONFromUrl("https://www.directory-api.example/api/service/get_annuaire_categories/");
            return json;
        }
 
        @Override
		protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            
            // With no reply (server out of reach) the list keeps just the placeholder.
            if (json == null) {
                return;
            }
            try {
                catObj = json.getJSONArray("categories");
 
                // keep only top-level categories that contain posts
                for(int i = 0; i < catObj.length(); i++){
                    // For example, an entry with parent "0" and post_count "12" is added, while
                    // parent "5" or post_count "0" is skipped. A missing key throws JSONException,
                    // which ends the loop; entries added before it stay in cats.
                    JSONObject c = catObj.getJSONObject(i);
                    if(c.getString("parent").equals("0")){
                        if(!c.getString("post_count").equals("0")){
                    		cats.add(new AnnuaireCat(c.getString("title"), c.getString("id"), null, ""));
                        }
                    }
                }
                // The spinner's adapter wraps cats: it is told of the added categories.
                ((CategoriesSpinnerAdapter) spinnerCats.getAdapter()).notifyDataSetChanged();
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
       
	}
}
