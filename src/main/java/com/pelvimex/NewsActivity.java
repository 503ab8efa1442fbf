package com.pelvimex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News screen that loads one page of 20 feed entries and opens each entry's link when it is
 * tapped.
 */
public class NewsActivity extends BaseFragmentActivity{
	
	JSonParser localJSonParser;
	 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		
		// on definit sur lequel on est actif
		setActif(4);
		
      // Utilisation d'une ASYNCtask liste d'objet simple
      new JSONParseNews().execute();      
	}
	
	private class JSONParseNews extends AsyncTask<String, String, JSONObject>
    {
		private ProgressDialog pDialog;
		JSONArray catObj;
		
		ArrayAdapter<String> aa;
		@Override
        protected void onPreExecute()
        {
            super.onPreExecute();
		}
		
		@Override
        protected JSONObject doInBackground(String... args)
        {
            localJSonParser = new JSonParser();
        	
        	// Only the first page is ever requested.
        	int numPage = 1;
            
            String urlJson = "https://www.city-guide.example/api/mobile/get_feeds/?limit=20&page="+numPage;
            
            Log.d("urlJson", "" + urlJson);
            
            JSONObject json = localJSonParser.getJSONFromUrl(urlJson);
            return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject theResponse)
		{	
			
			
			ListView lv;
			// tableau des actualités pour notre classe adapter
			News[] list = new News[20];
			
			lv=(ListView)findViewById(R.id.listAnnuaire);
			// The adapter wraps the same array that is filled below, so entries written after this
			// line still show.
			NewsAdapter adapter = new NewsAdapter(NewsActivity.this, R.layout.row_news, list);
			
			
			try
			{
				// No reply (offline, server out of reach) is handled as an error status.
				if(theResponse != null && !theResponse.getString("status").equals("error")){
					// Reads the entries keyed "0" to "19", stopping at the first missing key; the
					// rows after the last entry stay empty.
					for (int i = 0; i < 20 && theResponse.has(""+i); i++)
						{
							// Get data from the JSonResponse
							JSONObject inter = new JSONObject(theResponse.getString(""+i));
	
		                    String txtDate = inter.getString("date");
		                    // Keeps only the text before the first space of the date, for example
		                    // "12/05 10:00" becomes "12/05".
		                    String dateCEntMois = txtDate.split(" ")[0];
		                    String dateCat = "Le "+dateCEntMois+" - "+inter.getString("category");
		                    
							list[i] = new News(Integer.parseInt(inter.getString("id")), inter.getString("title"),inter.getString("imageSrc"), inter.getString("link"), inter.getString("summary"), dateCat);
							
							
							
						}
				}else{
					// On an error status the screen still continues and sets the adapter, with
					// every entry null; a tap on an empty row opens nothing.
					Toast.makeText(getBaseContext(),  R.string.listing_error,  Toast.LENGTH_LONG).show();
					Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intentMain);
				}
				
				
				lv.setAdapter(adapter);
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    	// A row that was never filled yields null here: it has no link to open.
				    	Object o = lv.getItemAtPosition(position);
			    	    News fullObject = (News)o;
			    	    if (fullObject == null) return;
			    	 // ouvrir lien web
			        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullObject.itemLink));
			        	startActivity(intent);
				    }
				});
				
			}catch (JSONException e)
			{
				e.printStackTrace();

			}
		}
    }
	
	// Decodage des texte
	public String decodeText(String text){
		
		// Suppression des crochets et guillemets
		text = text.replace("[", "");
		text = text.replace("]", "");
		text = text.replace("\"", "");
		
		return text;
	}
	
	public String decodeTitle(String title){
		// Décodage des text avec les balises html
		title = title.replace("&rsquo;", "'");
		// "amp;" is removed after the full entities above, so "&amp;" becomes "&". It also turns
		// "&#038;" into "&" together with the next line.
		title = title.replace("&#8211;", "-");
		title = title.replace("amp;", "");
		title = title.replace("#038;", "");
		title = title.replace("&nbsp;", "");
		title = title.replace("&raquo;", "");
		title = title.replace("&laquo;", "");
		return title;
	}
	
}
