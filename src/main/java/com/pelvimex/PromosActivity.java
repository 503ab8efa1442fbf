/*
 * Loads the promotions list and shows it. The screen starts a background task that fetches JSON,
 * then turns each post into a Promo on the main thread. A Promo combines the post title, the
 * promotion's fields and its business's fields. The list is handed to PromosAdapter on the list
 * view, and the progress dialog shown before the fetch is dismissed at the end. An empty or error
 * reply shows a toast and opens the main screen.
 */
package com.pelvimex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromosActivity extends BaseActivity{
	
	ListView lv;
	JSonParser localJSonParser;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo);
		
		
		// on definit sur lequel on est actif
		setActif(3);
		
		
        new JSONParse().execute();      
	}
	
	private class JSONParse extends AsyncTask<String, String, JSONObject>
    {
		
		private ProgressDialog pDialog;
		JSONArray catObj;
		
		@Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Cancelable, so the user can dismiss it; it is also dismissed after the adapter is
            // set, or on a JSONException.
            pDialog = new ProgressDialog(PromosActivity.this);
            pDialog.setMessage("Chargement ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
		
		@Override
        protected JSONObject doInBackground(String... args)
        {
            localJSonParser = new JSonParser();
            
            String jsonUrl = "https://www.city-guide.example/api/mobile/get_promotion_posts/";
            
            Log.d("urlJson", "" + jsonUrl);
            
            JSONObject json = localJSonParser.getJSONFromUrl(jsonUrl);
            
            return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject theResponse)
		{	
			ArrayList<Promo> list = new ArrayList<Promo>();
			
			try
			{
				// Get the array of posts; a reply without it, or no reply at all (offline, server
				// out of reach), counts as an empty list.
				catObj = theResponse != null && theResponse.has("posts") ? theResponse.getJSONArray("posts") : new JSONArray();
				
				// With an empty array the && stops before status is read, so a null reply never
				// reaches getString. A non-empty array means the reply is not null.
				if(catObj.length() != 0 && !theResponse.getString("status").equals("error")){
					for (int i = 0; i < catObj.length(); i++)
					{
						String txtimages="";
						JSONObject postObj = catObj.getJSONObject(i);
						
						Log.d("post detail",postObj.toString());
						
						JSONArray imgObjs = postObj.getJSONArray("attachments");
						
						// An empty attachments array prints as "[]"; otherwise only the first
						// attachment's url is used.
						if(!imgObjs.toString().equals("[]")){
							JSONObject attachments = imgObjs.getJSONObject(0);
							txtimages =  attachments.getString("url");
						}else{
							txtimages =  "";
						}
						
						Log.d("post url promo",txtimages);
						
						JSONObject promotion = postObj.getJSONObject("custom_fields");
						
						
						JSONObject Entreprise = promotion.getJSONObject("entreprise");
						JSONObject CustomEntr = Entreprise.getJSONObject("custom_fields");
						
						JSONArray taxonomies = Entreprise.getJSONArray("taxonomy_rubrique");
						// Takes only the first category; an empty taxonomy array gives none.
						String cat = taxonomies.length() > 0 ? taxonomies.getJSONObject(0).getString("title") : "";
						
						String Tel = CustomEntr.getString("contact_telephone");
						// A business phone under 5 characters, such as "" or "0", is replaced by
						// the promotion's own number.
						if(Tel.length() < 5) {
							Tel = promotion.getString("numero_de_telephone");
						}
						Log.d("post tel", Tel);
						
						// Traitement de limage
						String imgEntr = "https://www.city-guide.example/wp-content/files_mf/"+CustomEntr.getString("presentation_image");
						// Strips the [" and "] wrapping, so a stored value of ["a.jpg"] gives the
						// base address followed by a.jpg.
						imgEntr = imgEntr.replace("[\"", "").replace("\"]", "");
						String lat = promotion.getString("latitude_1");
						// Turns a comma decimal into a dot decimal, so "0,39" becomes "0.39".
						lat = lat.replace(",", ".");
						String lng = promotion.getString("longitude_1");
						lng = lng.replace(",", ".");
						
						String lien = promotion.getString("lien_information_complementaire_ou_pdf");
						
						
						list.add(new Promo(postObj.getString("title"),promotion.getString("description"),Entreprise.getString("title"),CustomEntr.getString("contact_ville"),cat,Tel,CustomEntr.getString("contact_numero_et_rue"),imgEntr,promotion.getString("exclusivite"),lien,Entreprise.getString("id"),promotion.getString("date_fin"),promotion.getString("date_debut"),lat, lng));
					}
				}else{
					// After the toast and the start of the main screen, the code still goes on to
					// set an adapter on the empty list.
					Toast.makeText(getBaseContext(),  R.string.listing_error,  Toast.LENGTH_LONG).show();
					Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intentMain);
				}
				
				// Reached only if every post parsed; a JSONException partway through skips to the
				// catch, and no adapter is set.
				PromosAdapter adapter = new PromosAdapter(PromosActivity.this, R.layout.row_category_listing, list);
				
				lv = (ListView) findViewById(R.id.listAnnuaire);
				lv.setAdapter(adapter);
				pDialog.dismiss();
				
			}catch (JSONException e)
			{
				e.printStackTrace();
				pDialog.dismiss();
			}
		}
    }
	
	// Fonction de conversion de px a dp
	public static int pxToDp(Context context, int px) {
	    // Divides px by the ratio of xdpi to DENSITY_DEFAULT (160) and rounds the result. For
	    // example, 320 px at an xdpi of 320 gives 320 / 2.0 = 160.
	    int dp = Math.round(px / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	    return dp;
	}

}
