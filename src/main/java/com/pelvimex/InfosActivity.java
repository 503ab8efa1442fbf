/*
 * Builds an information screen with today's date and the next three, the weather, the tides and
 * the day's flights, each fetched as JSON from its own remote endpoint. onCreate fills the four
 * date titles, logs an analytics event, then starts three AsyncTask subclasses. Each task's
 * doInBackground calls JSonParser.getJSONFromUrl off the main thread, and its onPostExecute writes
 * into views of activity_infos on the main thread. The tides task creates the shared loading
 * dialog in its onPreExecute, and every onPostExecute dismisses it, so it closes when the first
 * reply arrives. A null reply leaves that section as the layout defines it.
 */
package com.pelvimex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity built on BaseFragmentActivity, from which setActif is inherited; it owns the
 * shared dialog field that the three inner tasks use.
 */
public class InfosActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		

		// Keeps the activity in contextForDialog; the loading dialog itself is built from
		// InfosActivity.this in the tides task.
		contextForDialog = this;
		// on remplace le contenu de la frame
		setContentView(R.layout.activity_infos);

		/* Dates des jours*/


		// Date du jour
		SimpleDateFormat formatTitre = new SimpleDateFormat("EEEE d MMMM yyyy");
		// One Calendar at the current time is advanced a day before each later title, so the four
		// titles run from today to J+3. Calendar.add rolls over month and year ends, so the last
		// day of a month plus one gives the 1st of the next. SimpleDateFormat uses the default
		// locale, so weekday and month names follow the device language.
		Calendar c4Titre = Calendar.getInstance();
		String today= formatTitre.format(c4Titre.getTime());
		TextView infosDate=(TextView)findViewById(R.id.infos_date);
		infosDate.setText(today);

		// Date jour J+1
		c4Titre.add(Calendar.DATE,1);
		// Formatted after the one-day shift above, so this is tomorrow; the same add-then-format
		// step repeats for J+2 and J+3.
		String titreJour2= formatTitre.format(c4Titre.getTime());
		TextView infosJour2=(TextView)findViewById(R.id.title_day2);
		infosJour2.setText(titreJour2);

		// Date jour J+2
		c4Titre.add(Calendar.DATE,1);
		String titreJour3= formatTitre.format(c4Titre.getTime());
		TextView infosJour3=(TextView)findViewById(R.id.title_day3);
		infosJour3.setText(titreJour3);

		// Date jour J+3
		c4Titre.add(Calendar.DATE,1);
		String titreJour4= formatTitre.format(c4Titre.getTime());
		TextView infosJour4=(TextView)findViewById(R.id.title_day4);
		infosJour4.setText(titreJour4);


		// The field name doubles as the analytics event name.
		String screenName = name;

		Log.i("TAG", "Setting screen name: " + screenName);
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// A null Bundle logs the event with no parameters.
		firebaseAnalytics.logEvent(screenName, null);

		// The weather task starts first, but dialog is only created in
		// JSONParseMarees.onPreExecute, which AsyncTask runs synchronously inside execute() on
		// this thread. Every onPostExecute is posted to the main thread and runs after onCreate
		// returns, so dialog is set by then; onDestroy relies on the same assignment.
		new JSONParseMeteo().execute();
		new JSONParseMarees().execute();
		new JSONParseVols().execute();


		setActif(2);

	}

	@Override
	protected void onDestroy() {
		// The loading dialog is closed with the screen, even while the downloads still run.
		dialog.dismiss();
		super.onDestroy();
	}


	/* OBJET ET METHODES POUR GERER LE JSON */

	private class JSONParseVols extends AsyncTask<String, String, JSONObject> {

		/**
		 * Hold the departures and arrivals objects and the arrays picked for today's weekday; they
		 * live on the task instance and are filled only in onPostExecute.
		 */
		JSONObject catObjDeparts;
		JSONObject catObjArrivees;
		JSONArray catArrayDeparts;
		JSONArray catArrayArrivees;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Runs on a background thread and touches no view; whatever the parser returns, null
			// included, is handed to onPostExecute.
			JSonParser jParser = new JSonParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl("https://www.city-guide.example/api/partner/get_vols/");
			return json;
		}
		@Override
		protected void onPostExecute(final JSONObject json) {
			// Dismissed before the null check so the dialog also closes when the download gave
			// nothing.
			dialog.dismiss();
			// With no reply (offline, server out of reach) the flights stay as they are.
			if (json == null) {
				return;
			}
			try {

				// getJSONObject throws JSONException if either key is missing or is not an object;
				// the catch then skips the whole section and no flight view is added.
				catObjDeparts = json.getJSONObject("departs");
				catObjArrivees= json.getJSONObject("arrivees");
				Calendar c4TestJour = Calendar.getInstance();

				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is mapped to the French
				// day keys; on a Wednesday it is 4, so the "mercredi" arrays are read. If today's
				// key is missing, getJSONArray throws and nothing is drawn.
				int jourAjd = c4TestJour.get(Calendar.DAY_OF_WEEK);
				Log.d("comparaison jour",jourAjd+" 6");
				switch (jourAjd) {

					case 1:
						catArrayDeparts = catObjDeparts.getJSONArray("dimanche");
						catArrayArrivees= catObjArrivees.getJSONArray("dimanche");
						break;
					case 2:
						catArrayDeparts = catObjDeparts.getJSONArray("lundi");
						catArrayArrivees= catObjArrivees.getJSONArray("lundi");
						break;
					case 3:
						catArrayDeparts = catObjDeparts.getJSONArray("mardi");
						catArrayArrivees= catObjArrivees.getJSONArray("mardi");
						break;
					case 4:
						catArrayDeparts = catObjDeparts.getJSONArray("mercredi");
						catArrayArrivees= catObjArrivees.getJSONArray("mercredi");
						break;
					case 5:
						catArrayDeparts = catObjDeparts.getJSONArray("jeudi");
						catArrayArrivees= catObjArrivees.getJSONArray("jeudi");
						break;
					case 6:
						catArrayDeparts = catObjDeparts.getJSONArray("vendredi");
						catArrayArrivees= catObjArrivees.getJSONArray("vendredi");
						break;
					case 7:
						catArrayDeparts = catObjDeparts.getJSONArray("samedi");
						catArrayArrivees= catObjArrivees.getJSONArray("samedi");
						break;
				}

				// Views are appended to containeurVolsLL and nothing is removed first, so the
				// section grows with each run of this method.
				LinearLayout containerVols=(LinearLayout)findViewById(R.id.containeurVolsLL);

				// Header row: departure icon followed by the title text in the secondaire color,
				// with a 10 px left and 15 px top margin.
				LinearLayout tableTitleDepart = new LinearLayout(getApplicationContext());
				tableTitleDepart.setOrientation(LinearLayout.HORIZONTAL);
				ImageView imgTitleDep= new ImageView(getApplicationContext());
				imgTitleDep.setImageResource(R.drawable.ico_vols_depart);
				tableTitleDepart.addView(imgTitleDep);


				TextView titleTvDep = new TextView(getApplicationContext());
				titleTvDep.setText(R.string.infos_vols_depart);
				// TableRow.LayoutParams extends LinearLayout.LayoutParams, so it is accepted
				// inside these LinearLayouts; the 1.0f weight shares leftover width.
				TableRow.LayoutParams layoutTitleDepParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
				layoutTitleDepParams.setMargins(10, 15, 0, 0);
				titleTvDep.setLayoutParams(layoutTitleDepParams);
				titleTvDep.setTextColor(getResources().getColor(R.color.secondaire));
				tableTitleDepart.addView(titleTvDep);
				containerVols.addView(tableTitleDepart);

				for (int i = 0; i < catArrayDeparts.length(); i++) {

					// un separateur
					if (i>0) {


						// One-pixel full-width line in gris2, added only before rows after the
						// first, so three departures give two lines, between rows only.
						LinearLayout separator= new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams paramsbse= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1,1.0f);
						separator.setLayoutParams(paramsbse);
						separator.setBackgroundColor(getResources().getColor(R.color.gris2));
						containerVols.addView(separator);
					}


					LinearLayout tableRowVol = new LinearLayout(getApplicationContext());
					tableRowVol.setOrientation(LinearLayout.HORIZONTAL);

					LinearLayout.LayoutParams lparamsRow= new LinearLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT,1.0f);
					tableRowVol.setLayoutParams(lparamsRow);

					// Each entry must carry string keys heure, destination and compagnie; a
					// missing one throws, the loop stops, and rows already added stay on screen.
					JSONObject c = catArrayDeparts.getJSONObject(i);

					TextView infoHeure = new TextView(getApplicationContext());
					infoHeure.setText(c.getString("heure") +" : ");
					infoHeure.setTextColor(getResources().getColor(R.color.noir));
					infoHeure.setTypeface(null, Typeface.BOLD);
					TableRow.LayoutParams layoutParamsInfoH = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
					// The 70 px left margin indents the time under the header icon.
					layoutParamsInfoH.setMargins(70, 0, 10, 0);
					infoHeure.setLayoutParams(layoutParamsInfoH);

					tableRowVol.addView(infoHeure);

					TextView infoDestination = new TextView(getApplicationContext());
					infoDestination.setTextColor(getResources().getColor(R.color.blanc));
					// Shown as the destination followed by the company in brackets, after the bold
					// time and its " : " suffix, for example "08:30 : " then "Paris (Air X)".
					infoDestination.setText(c.getString("destination")+" ("+c.getString("compagnie")+")");
					tableRowVol.addView(infoDestination);

					containerVols.addView(tableRowVol);

				}

				LinearLayout tableTitleArrivee = new LinearLayout(getApplicationContext());
				tableTitleArrivee.setOrientation(LinearLayout.HORIZONTAL);

				// The 20 px top margin spaces the arrivals header from the last departure row.
				LinearLayout.LayoutParams layoutnewRow=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				layoutnewRow.setMargins(0, 20, 0, 0);
				tableTitleArrivee.setLayoutParams(layoutnewRow);


				ImageView imgTitleArrivee= new ImageView(getApplicationContext());
				imgTitleArrivee.setImageResource(R.drawable.ico_vols_arrivee);
				tableTitleArrivee.addView(imgTitleArrivee);


				TextView titleTvArrivee = new TextView(getApplicationContext());
				titleTvArrivee.setText(R.string.infos_vols_arrivee);
				TableRow.LayoutParams layoutTitleArrParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
				layoutTitleArrParams.setMargins(10, 15, 0, 0);
				titleTvArrivee.setLayoutParams(layoutTitleArrParams);
				titleTvArrivee.setTextColor(getResources().getColor(R.color.secondaire));
				tableTitleArrivee.addView(titleTvArrivee);

				containerVols.addView(tableTitleArrivee);

				// vols arrivee
				for (int i = 0; i < catArrayArrivees.length(); i++) {

					// Arrival rows are built like departure rows, but here the separator follows
					// every row, the last included, so three arrivals give three lines.
					LinearLayout tableRowVolArr = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams lparams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					tableRowVolArr.setLayoutParams(lparams);
					tableRowVolArr.setOrientation(LinearLayout.HORIZONTAL);

					JSONObject c = catArrayArrivees.getJSONObject(i);

					TextView infoHeureArr = new TextView(getApplicationContext());
					infoHeureArr.setText(c.getString("heure")+" : ");
					infoHeureArr.setTypeface(null, Typeface.BOLD);
					TableRow.LayoutParams layoutParamsInfoHArr = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
					layoutParamsInfoHArr.setMargins(70, 0, 10, 0);
					infoHeureArr.setLayoutParams(layoutParamsInfoHArr);
					infoHeureArr.setTextColor(getResources().getColor(R.color.noir));
					tableRowVolArr.addView(infoHeureArr);


					TextView infoDestinationArr = new TextView(getApplicationContext());
					infoDestinationArr.setTextColor(getResources().getColor(R.color.blanc));
					infoDestinationArr.setText(c.getString("destination")+" ("+c.getString("compagnie")+")");
					tableRowVolArr.addView(infoDestinationArr);

					containerVols.addView(tableRowVolArr);
					
					LinearLayout separator= new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams paramsbse= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1,1.0f);
					separator.setLayoutParams(paramsbse);
					separator.setBackgroundColor(getResources().getColor(R.color.gris2));
					containerVols.addView(separator);

				}
				// lien vers le site de l'aeroport

				TextView tvSiteAeroport = new TextView(getApplicationContext());
				// Bold, right-aligned link text prefixed with "> ".
				tvSiteAeroport.setText("> "+getString(R.string.voir_tous_vols));
				tvSiteAeroport.setTypeface(null, Typeface.BOLD);
				tvSiteAeroport.setGravity(Gravity.RIGHT);
				TableRow.LayoutParams layoutContainerSiteAutre = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
				layoutContainerSiteAutre.setMargins(10, 10, 10, 10);
				tvSiteAeroport.setLayoutParams(layoutContainerSiteAutre);
				tvSiteAeroport.setTextColor(getResources().getColor(R.color.secondaire));


				tvSiteAeroport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the airport website in whichever app handles ACTION_VIEW for http;
						// startActivity throws ActivityNotFoundException if no app can.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.libreville-aeroport.com"));
						startActivity(i);
					}
				});

				containerVols.addView(tvSiteAeroport);


			} catch (JSONException e) {
				// JSON errors are only printed; every view added before the failure stays in the
				// container.
				e.printStackTrace();
			}
		}}

	private class JSONParseMeteo extends AsyncTask<String, String, JSONObject> {

		Bitmap bmp;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();


		}
		@Override
		protected JSONObject doInBackground(String... args) {
			// Same background fetch as the other tasks, against the weather endpoint.
			JSonParser jParser = new JSonParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl("https://www.city-guide.example/api/partner/get_meteo/");
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// Dismissed before the null check so a failed download still closes the dialog.
			dialog.dismiss();
			if (json == null) {
				return;
			}
			try {

				// The temperature is written only when its key exists, with "°C" appended to the
				// raw string.
				if (json.has("now_temp")) {
					TextView temps_now = (TextView) findViewById(R.id.temp_today);
					temps_now.setText(json.getString("now_temp") + "°C");
				}

				// The icon path is read with getString, which throws when now_path is missing; the
				// catch then ends the block, so later days get neither temperature nor icon. The
				// target view and path go to a separate ImgDownload task.
				new ImgDownload((ImageView) findViewById(R.id.imgTemps_today))
						.execute(json.getString("now_path").replaceAll("\\/", "/"));

				// Server keys are offset from view names: day1 fills the day2 views, matching
				// title_day2, which onCreate set to tomorrow; day2 goes to day3 and day3 to day4.
				if (json.has("day1_temp")) {
					TextView temps_day2 = (TextView) findViewById(R.id.temp_day2);
					temps_day2.setText(json.getString("day1_temp") + "°C");
				}

				// icone meteo demain
				new ImgDownload((ImageView) findViewById(R.id.imgTemps_tomorrow))
						.execute(json.getString("day1_path").replaceAll("\\/", "/"));

				if (json.has("day2_temp")) {
					TextView temps_day3 = (TextView) findViewById(R.id.temp_day3);
					temps_day3.setText(json.getString("day2_temp") + "°C");
				}

				// icone meteo J+2
				new ImgDownload((ImageView) findViewById(R.id.imgTemps_day3))
						.execute(json.getString("day2_path").replaceAll("\\/", "/"));

				if (json.has("day3_temp")) {
					TextView temps_day4 = (TextView) findViewById(R.id.temp_day4);
					temps_day4.setText(json.getString("day3_temp") + "°C");
				}

				// icone meteo J+3
				new ImgDownload((ImageView) findViewById(R.id.imgTemps_day4))
						.execute(json.getString("day3_path").replaceAll("\\/", "/"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	private class JSONParseMarees extends AsyncTask<String, String, JSONObject> {

		JSONArray catObj;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shared dialog is created and shown here on the main thread before the download
			// starts; the first onPostExecute of any task closes it.
			dialog = new Dialog(InfosActivity.this);
			dialog.setTitle("Chargement ...");
			dialog.show();
		}
		@Override
		protected JSONObject doInBackground(String... args) {
			JSonParser jParser = new JSonParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl("https://www.city-guide.example/api/partner/get_marees/");
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// Dismissed before the null check so a failed download still closes the dialog.
			dialog.dismiss();
			if (json == null) {
				return;
			}
			try {
				// route des tableaux de données
				JSONObject arrayJ1 = json.getJSONObject("0");
				JSONObject arrayJ2 = json.getJSONObject("1");
				JSONObject arrayJ3 = json.getJSONObject("2");
				// jour J
				if (json.has("heure_1")) {
					// heure_1 to heure_4 go to heure1Tv to heure4Tv; a missing key leaves that
					// view as the layout sets it.
					TextView heure1 = (TextView) findViewById(R.id.heure1Tv);
					heure1.setText(json.getString("heure_1"));
				}

				if (json.has("heure_2")) {
					TextView heure2 = (TextView) findViewById(R.id.heure2Tv);
					heure2.setText(json.getString("heure_2"));
				}

				if (json.has("heure_3")) {
					TextView heure3 = (TextView) findViewById(R.id.heure3Tv);
					heure3.setText(json.getString("heure_3"));
				}

				if (json.has("heure_4")) {
					TextView heure4 = (TextView) findViewById(R.id.heure4Tv);
					heure4.setText(json.getString("heure_4"));
				}

				// The fourth tide line is made visible only when heure_4 exists and is not empty;
				// otherwise its visibility stays as in the layout.
				if (json.has("heure_4") && !json.getString("heure_4").equals("")) {
					LinearLayout ligne4 = (LinearLayout) findViewById(R.id.ligne4LL);
					ligne4.setVisibility(View.VISIBLE);
				}

				//J+2
				if (arrayJ1.has("heure_1")) {
					// Object "0" fills the views suffixed J2, "1" those suffixed J3 and "2" those
					// suffixed J4, matching the date titles from onCreate.
					TextView heure1 = (TextView) findViewById(R.id.heure1TvJ2);
					heure1.setText(arrayJ1.getString("heure_1"));
				}

				if (arrayJ1.has("heure_2")) {
					TextView heure2 = (TextView) findViewById(R.id.heure2TvJ2);
					heure2.setText(arrayJ1.getString("heure_2"));
				}

				if (arrayJ1.has("heure_3")) {
					TextView heure3 = (TextView) findViewById(R.id.heure3TvJ2);
					heure3.setText(arrayJ1.getString("heure_3"));
				}

				if (arrayJ1.has("heure_4")) {
					TextView heure4 = (TextView) findViewById(R.id.heure4TvJ2);
					heure4.setText(arrayJ1.getString("heure_4"));
				}

				if (arrayJ1.has("heure_4") && !arrayJ1.getString("heure_4").equals("")) {
					LinearLayout ligne4 = (LinearLayout) findViewById(R.id.ligne4LLJ2);
					ligne4.setVisibility(View.VISIBLE);
				}

				//J+3
				if (arrayJ2.has("heure_1")) {
					TextView heure1 = (TextView) findViewById(R.id.heure1TvJ3);
					heure1.setText(arrayJ2.getString("heure_1"));
				}

				if (arrayJ2.has("heure_2")) {
					TextView heure2 = (TextView) findViewById(R.id.heure2TvJ3);
					heure2.setText(arrayJ2.getString("heure_2"));
				}

				if (arrayJ2.has("heure_3")) {
					TextView heure3 = (TextView) findViewById(R.id.heure3TvJ3);
					heure3.setText(arrayJ2.getString("heure_3"));
				}

				if (arrayJ2.has("heure_4")) {
					TextView heure4 = (TextView) findViewById(R.id.heure4TvJ3);
					heure4.setText(arrayJ2.getString("heure_4"));
				}

				if (arrayJ2.has("heure_4") && !arrayJ2.getString("heure_4").equals("")) {
					LinearLayout ligne4 = (LinearLayout) findViewById(R.id.ligne4LLJ3);
					ligne4.setVisibility(View.VISIBLE);
				}

				//J+4
				if (arrayJ3.has("heure_1")) {
					TextView heure1 = (TextView) findViewById(R.id.heure1TvJ4);
					heure1.setText(arrayJ3.getString("heure_1"));
				}

				if (arrayJ3.has("heure_2")) {
					TextView heure2 = (TextView) findViewById(R.id.heure2TvJ4);
					heure2.setText(arrayJ3.getString("heure_2"));
				}

				if (arrayJ3.has("heure_3")) {
					TextView heure3 = (TextView) findViewById(R.id.heure3TvJ4);
					heure3.setText(arrayJ3.getString("heure_3"));
				}

				if (arrayJ3.has("heure_4")) {
					TextView heure4 = (TextView) findViewById(R.id.heure4TvJ4);
					heure4.setText(arrayJ3.getString("heure_4"));
				}

				if (arrayJ3.has("heure_4") && !arrayJ3.getString("heure_4").equals("")) {
					LinearLayout ligne4 = (LinearLayout) findViewById(R.id.ligne4LLJ4);
					ligne4.setVisibility(View.VISIBLE);
				}


				// ***** images et valeurs J
				if (json.has("hauteur_1")) {
					// Heights are shown as raw strings with "m" appended.
					TextView hauteur1 = (TextView) findViewById(R.id.niveau1Tv);
					hauteur1.setText(json.getString("hauteur_1")+"m");
				}
				if (json.has("hauteur_2")) {
					TextView hauteur2 = (TextView) findViewById(R.id.niveau2Tv);
					hauteur2.setText(json.getString("hauteur_2")+"m");
				}

				if (json.has("hauteur_3")) {
					TextView hauteur3 = (TextView) findViewById(R.id.niveau3Tv);
					hauteur3.setText(json.getString("hauteur_3")+"m");
				}
				if (json.has("hauteur_4")) {
					TextView hauteur4 = (TextView) findViewById(R.id.niveau4Tv);
					hauteur4.setText(json.getString("hauteur_4")+"m");
				}
				// Unlike the text views, these two parses are not guarded by has(): a missing key
				// throws JSONException and skips the rest, and a non-numeric string throws
				// NumberFormatException, which is not a JSONException and so is not handled by
				// this catch.
				Float floatHaut1= Float.parseFloat(json.getString("hauteur_1"));
				Float floatHaut2= Float.parseFloat(json.getString("hauteur_2"));

				// When the first height is lower, the day starts at low tide and the icons
				// alternate bottom, top, bottom, top; with 0.6 and 1.9, 0.6 < 1.9 picks this case.
				// With equal heights or a higher first one the icons stay as the layout sets them.
				if (floatHaut1<floatHaut2) {
					ImageView imgMaree1 = (ImageView) findViewById(R.id.type1Iv);
					imgMaree1.setImageResource(R.drawable.ico_maree_niveau_bottom);

					ImageView imgMaree2 = (ImageView) findViewById(R.id.type2Iv);
					imgMaree2.setImageResource(R.drawable.ico_maree_niveau_top);

					ImageView imgMaree3 = (ImageView) findViewById(R.id.type3Iv);
					imgMaree3.setImageResource(R.drawable.ico_maree_niveau_bottom);

					ImageView imgMaree4 = (ImageView) findViewById(R.id.type4Iv);
					imgMaree4.setImageResource(R.drawable.ico_maree_niveau_top);
				}


				//**** images et valeur J+1
				if (arrayJ1.has("hauteur_1")) {
					TextView hauteur1 = (TextView) findViewById(R.id.niveau1TvJ2);
					hauteur1.setText(arrayJ1.getString("hauteur_1")+"m");
				}
				if (arrayJ1.has("hauteur_2")) {
					TextView hauteur2 = (TextView) findViewById(R.id.niveau2TvJ2);
					hauteur2.setText(arrayJ1.getString("hauteur_2")+"m");
				}

				if (arrayJ1.has("hauteur_3")) {
					TextView hauteur3 = (TextView) findViewById(R.id.niveau3TvJ2);
					hauteur3.setText(arrayJ1.getString("hauteur_3")+"m");
				}
				if (arrayJ1.has("hauteur_4")) {
					TextView hauteur4 = (TextView) findViewById(R.id.niveau4TvJ2);
					hauteur4.setText(arrayJ1.getString("hauteur_4")+"m");
				}
				// Same parse and comparison for object "0", driving the J2 icons.
				Float floatJ2Haut1= Float.parseFloat(arrayJ1.getString("hauteur_1"));
				Float floatJ2Haut2= Float.parseFloat(arrayJ1.getString("hauteur_2"));

				if (floatJ2Haut1<floatJ2Haut2) {
					ImageView imgMaree1 = (ImageView) findViewById(R.id.type1IvJ2);
					imgMaree1.setImageResource(R.drawable.ico_maree_niveau_bottom);

					ImageView imgMaree2 = (ImageView) findViewById(R.id.type2IvJ2);
					imgMaree2.setImageResource(R.drawable.ico_maree_niveau_top);

					ImageView imgMaree3 = (ImageView) findViewById(R.id.type3IvJ2);
					imgMaree3.setImageResource(R.drawable.ico_maree_niveau_bottom);

					ImageView imgMaree4 = (ImageView) findViewById(R.id.type4IvJ2);
					imgMaree4.setImageResource(R.drawable.ico_maree_niveau_top);
				}

				//**** images et valeur J+2
				if (arrayJ2.has("hauteur_1")) {
					TextView hauteur1 = (TextView) findViewById(R.id.niveau1TvJ3);
					hauteur1.setText(arrayJ2.getString("hauteur_1")+"m");
				}
				if (arrayJ2.has("hauteur_2")) {
					TextView hauteur2 = (TextView) findViewById(R.id.niveau2TvJ3);
					hauteur2.setText(arrayJ2.getString("hauteur_2")+"m");
				}

				if (arrayJ2.has("hauteur_3")) {
					TextView hauteur3 = (TextView) findViewById(R.id.niveau3TvJ3);
					hauteur3.setText(arrayJ2.getString("hauteur_3")+"m");
				}
				if (arrayJ2.has("hauteur_4")) {
					TextView hauteur4 = (TextView) findViewById(R.id.niveau4TvJ3);
					hauteur4.setText(arrayJ2.getString("hauteur_4")+"m");
				}

				// Same parse and comparison for object "1", driving the J3 icons.
				Float floatJ3Haut1= Float.parseFloat(arrayJ2.getString("hauteur_1"));
				Float floatJ3Haut2= Float.parseFloat(arrayJ2.getString("hauteur_2"));

				if (floatJ3Haut1<floatJ3Haut2) {

					ImageView imgMaree1 = (ImageView) findViewById(R.id.type1IvJ3);
					imgMaree1.setImageResource(R.drawable.ico_maree_niveau_bottom);

					ImageView imgMaree2 = (ImageView) findViewById(R.id.type2IvJ3);
					imgMaree2.setImageResource(R.drawable.ico_maree_niveau_top);

					ImageView imgMaree3 = (ImageView) findViewById(R.id.type3IvJ3);
					imgMaree3.setImageResource(R.drawable.ico_maree_niveau_bottom);

					ImageView imgMaree4 = (ImageView) findViewById(R.id.type4IvJ3);
					imgMaree4.setImageResource(R.drawable.ico_maree_niveau_top);

				}

				//**** images et valeur J+3
				if (arrayJ3.has("hauteur_1")) {
					TextView hauteur1 = (TextView) findViewById(R.id.niveau1TvJ4);
					hauteur1.setText(arrayJ3.getString("hauteur_1")+"m");
				}
				if (arrayJ3.has("hauteur_2")) {
					TextView hauteur2 = (TextView) findViewById(R.id.niveau2TvJ4);
					hauteur2.setText(arrayJ3.getString("hauteur_2")+"m");
				}

				if (arrayJ3.has("hauteur_3")) {
					TextView hauteur3 = (TextView) findViewById(R.id.niveau3TvJ4);
					hauteur3.setText(arrayJ3.getString("hauteur_3")+"m");
				}
				if (arrayJ3.has("hauteur_4")) {
					TextView hauteur4 = (TextView) findViewById(R.id.niveau4TvJ4);
					hauteur4.setText(arrayJ3.getString("hauteur_4")+"m");
				}
				// Same parse and comparison for object "2", driving the J4 icons.
				Float floatJ4Haut1= Float.parseFloat(arrayJ3.getString("hauteur_1"));
				Float floatJ4Haut2= Float.parseFloat(arrayJ3.getString("hauteur_2"));

				if (floatJ4Haut1<floatJ4Haut2) {

					ImageView imgMaree1 = (ImageView) findViewById(R.id.type1IvJ4);
					imgMaree1.setImageResource(R.drawable.ico_maree_niveau_bottom);

					ImageView imgMaree2 = (ImageView) findViewById(R.id.type2IvJ4);
					imgMaree2.setImageResource(R.drawable.ico_maree_niveau_top);

					ImageView imgMaree3 = (ImageView) findViewById(R.id.type3IvJ4);
					imgMaree3.setImageResource(R.drawable.ico_maree_niveau_bottom);

					ImageView imgMaree4 = (ImageView) findViewById(R.id.type4IvJ4);
					imgMaree4.setImageResource(R.drawable.ico_maree_niveau_top);
				}


			} catch (JSONException e) {
				// Errors are only printed; views set before the failure keep their new values.
				e.printStackTrace();
			}
		}
	}

	// gestion du context pour les dialogues
	private Context contextForDialog = null;
	/**
	 * Passed to FirebaseAnalytics.logEvent as the event name in onCreate.
	 */
	String name= "Ecran_d_informations";
	/**
	 * Shared loading dialog: created in JSONParseMarees.onPreExecute, dismissed by each task's
	 * onPostExecute and again in onDestroy.
	 */
	Dialog dialog;
}
