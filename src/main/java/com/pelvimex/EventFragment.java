/*
 * Shows one month of events, fetched as JSON from a remote API, as a header with the month name
 * and a two-column grid of event cards. The fragment is created with year and month arguments, and
 * onCreate starts a JSONCurrentMonth task. Its onPreExecute shows a loading dialog, doInBackground
 * fetches the JSON for those arguments, and onPostExecute dismisses the dialog and rebuilds the
 * scroll view inside rootView. The fragment and the task share the rootView and dialog fields, so
 * the task draws into whichever view was inflated last. Tapping a card's title or thumbnail opens
 * EventDetailActivity for that event.
 */
package com.pelvimex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment {
    /**
     * Current fetch task. It is replaced only after it has finished, so at most one runs at a time
     * for this fragment.
     */
    private JSONCurrentMonth mTask;
    /**
     * The last inflated layout. The task reads it when it finishes, not when it starts.
     */
    View rootView;
    private ProgressDialog pDialog;
    /**
     * Loading dialog, created in onPreExecute and dismissed in onPostExecute and onDestroyView.
     */
    Dialog dialog;

    /**
     * The first parameter is stored as "year" and the second as "month", so callers must pass them
     * in that order.
     */
    public static EventFragment newInstance(String year, String month) {
        EventFragment fragmentFirst = new EventFragment();
        // Both values are read back through getArguments, by the task's URL and by the header
        // text.
        Bundle args = new Bundle();
        args.putString("month", month);
        args.putString("year", year);

        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    /**
     * Turns a month number into its upper-cased full name in the default locale: "3" selects
     * months[2], "MARCH" in English. A non-numeric string throws NumberFormatException, and "0"
     * indexes -1 and throws.
     */
    public String getMonthName(String month_numeric){
        int month_num = Integer.parseInt(month_numeric);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        String month_name = months[month_num-1].toUpperCase();
        return month_name;
    }

    /**
     * Unescapes a few HTML entities, then caps the text at 40 characters plus "...", so at most
     * 43. Only "#038;" is removed and the "&" before it stays, so "A &#038; B" becomes "A & B". A
     * 50-character title keeps characters 0 to 39 and gains the ellipsis.
     */
    public String decodeTitle(String str){
        String text = str.replace("&rsquo;","'").replace("&#8211;","-").replace("#038;","").replace("&nbsp;","").replace("&raquo;","").replace("&laquo;","");

        if (text.length() > 40){
            text = text.substring(0,40) + "...";
        }
        return text;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The instance outlives configuration changes, so the task started below keeps running;
        // once it has finished, a new view fetches the month again (see onCreateView).
        setRetainInstance(true);
        // On créé notre objet AsyncTask et on l'exécute.
        mTask = new JSONCurrentMonth();
        mTask.execute();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_events, container, false);
        // A task that is still running is left alone and fills this new view when it finishes,
        // because it reads rootView only then. A finished AsyncTask cannot be executed again, so a
        // fresh one is created.
        if (mTask.getStatus() == AsyncTask.Status.FINISHED) {
            mTask = new JSONCurrentMonth();
            mTask.execute();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The loading dialog belongs to the activity being left.
        dialog.dismiss();
        super.onDestroyView();
    }
    private class JSONCurrentMonth extends
	AsyncTask<String, String, JSONObject> {
		/**
		 * Posts array of the last response that had a non-zero count.
		 */
		JSONArray catObj;
		Bitmap bmp;
	        
			@Override
			protected JSONObject doInBackground(String... args) {
			// Getting JSON from URL
	                    JSonParser jParser = new JSonParser();
	                    JSONObject json;
	                    
	                    	Log.d("month et year", "year="+getArguments().getString("year")+"&month="+getArguments().getString("month"));
	                    	// The year and month arguments go straight into the query string; the
	                    	// execute arguments are not used.
	                    	json = jParser.getJSONFromUrl("https://www.pelvimex.com/api/ovianet/get_post_event_by_year_and_month/?year="+getArguments().getString("year")+"&month="+getArguments().getString("month"));
	                    
	                // May be null, which onPostExecute treats as a month without events.
	                return json;
	        }
			

			@Override
	        protected void onPostExecute(JSONObject json) {

				if (EventFragment.this.isAdded()){
					getResources().getString(R.string.app_name);
				}

				 dialog.dismiss();

				 // Declared outside the try so that rows built before a JSONException can still be
				 // attached below.
				 ScrollView screenRL = null;
				 LinearLayout ll = null;
				 LinearLayout lastLL = null;

		        try {
                	screenRL = (ScrollView)rootView.findViewById(R.id.screenRL);

                	// A ScrollView holds a single direct child, so the previous layout must be
                	// removed before ll is added at the end.
                	screenRL.removeAllViews();
                	ll = new LinearLayout(rootView.getContext());
                	ll.setOrientation(LinearLayout.VERTICAL);
					LinearLayout mainTitle = new LinearLayout(rootView.getContext());
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT , 1);
					mainTitle.setLayoutParams(p);
					mainTitle.setOrientation(LinearLayout.HORIZONTAL);
					mainTitle.setBackgroundColor(getResources().getColor(R.color.secondaire));
					ImageView arrL = new ImageView(rootView.getContext());
					arrL.setBackgroundResource(R.drawable.arrow_filtre_left);
					mainTitle.addView(arrL);
					LinearLayout llTitle = new LinearLayout(rootView.getContext());
					LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT , 1);
					llTitle.setLayoutParams(p2);
					llTitle.setOrientation(LinearLayout.VERTICAL);
					llTitle.setBackgroundColor(getResources().getColor(R.color.secondaire));
					TextView tvMainTitle = new TextView(rootView.getContext());
					

					// The bold month name is followed by the literal "20" and the year argument,
					// so year "24" with month "3" reads "MARCH  2024".
					tvMainTitle.setText(Html.fromHtml("<b>"+getMonthName(getArguments().getString("month"))+"</b>  20"+getArguments().getString("year")));
					tvMainTitle.setTextColor(getResources().getColor(R.color.blanc));
					tvMainTitle.setBackgroundColor(getResources().getColor(R.color.secondaire));
					tvMainTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		            llTitle.addView(tvMainTitle);
					mainTitle.addView(llTitle);
					ImageView arrR = new ImageView(rootView.getContext());
					arrR.setBackgroundResource(R.drawable.arrow_filtre_right);
					mainTitle.addView(arrR);

                	ll.addView(mainTitle);
                
                // A missing "count" key leaves the method before the grid is built; a null json
                // from a failed fetch leaves the grid empty.
                if (json != null && !json.getString("count").equals("0")){
                      // Getting JSON Array of the events
                        catObj = json.getJSONArray("posts");
                        // Row being filled. Each row holds up to two cards of weight 0.5 within a
                        // weight sum of 1.
                        lastLL = new LinearLayout(rootView.getContext());
                        lastLL.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setBackgroundColor(getResources().getColor(R.color.gris_event));
                        lastLL.setWeightSum(1);
                        for(int i = 0; i < catObj.length(); i++){	
                        	// Every even index after 0 attaches the current row and starts a new
                        	// one. With five events the rows are (0,1), (2,3) and (4), and the
                        	// last row is attached after the loop. A skipped event still counts,
                        	// so a row may hold only one card.
                        	if (i > 0 && i%2 == 0){
                        		ll.addView(lastLL);
                        		lastLL = new LinearLayout(rootView.getContext());
                        		lastLL.setOrientation(LinearLayout.HORIZONTAL);
                        		lastLL.setWeightSum(1);
                        		
                        	}
                        	 JSONObject c = catObj.getJSONObject(i);
                        	 
 								LinearLayout screenLL = new LinearLayout(rootView.getContext());
 								screenLL.setOrientation(LinearLayout.VERTICAL);
 								// Zero width with weight 0.5 gives each card half the row's width,
 								// whatever its content.
 								LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
 								paramsLL.setMargins(25, 25, 25, 0);
 								screenLL.setLayoutParams(paramsLL);
	 								TextView tvDate = new TextView(rootView.getContext());
	 								// startDate must match this pattern: "2024-03-05 10:00:00"
	 								// gives "<b>05</b> March" in English. Any other text throws
	 								// ParseException and the event is skipped.
	 								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 							// A failing event is skipped, the next ones are still shown
	 							try {
	 								String strDate = "<b>"+DateFormat.format("dd", simpleDateFormat.parse(c.getString("startDate")))+
							        		"</b> "+DateFormat.format("MMMM", simpleDateFormat.parse(c.getString("startDate")));
	 								tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
	 								tvDate.setText(Html.fromHtml(strDate));
	 								screenLL.addView(tvDate);
 									FontFitTextView tvTitle = new FontFitTextView(rootView.getContext());
 										tvTitle.setText(decodeTitle(c.getString("title")));
									tvTitle.setTextColor(getResources().getColor(R.color.secondaire));
	 									tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
	 									tvTitle.setHeight(getResources().getDimensionPixelSize(R.dimen.abc_action_bar_progress_bar_size));
								        // Final so that both click listeners capture it, letting
								        // the title and the thumbnail open the same event.
								        final String  myid = c.getString("id");
								        tvTitle.setOnClickListener(new  View.OnClickListener() {
								        	
								            @Override
								            public void onClick(View v) {


								                		Intent myIntent = new Intent(v.getContext(), EventDetailActivity.class);
								                		myIntent.putExtra("idpost",myid);
                                                        myIntent.putExtra("actif","1");
								                		startActivity(myIntent);
								                
								            }
								        });
	 									screenLL.addView(tvTitle);

	 							        JSONArray tocArticle = c.getJSONArray("taxonomy_tribe_events_cat");
	 							        // Only the first category is shown; an empty array throws
	 							        // JSONException, which skips this event only.
	 							        JSONObject toc = tocArticle.getJSONObject(0);
	 							        TextView tvTOC = new TextView(rootView.getContext());
	 							        tvTOC.setText(toc.getString("title"));
	 							        tvTOC.setTextColor(Color.WHITE);
		 							    tvTOC.setBackgroundColor(getResources().getColor(R.color.secondaire));
		 							    tvTOC.setGravity(Gravity.CENTER_HORIZONTAL);
		 							    screenLL.addView(tvTOC);
			 							final ImageView ivVignette = new ImageView(rootView.getContext());
						              
									  	//************************************** Gestion vignettes **********************************************
									  	
										LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.LLheightEvents));
										 ivVignette.setScaleType(ImageView.ScaleType.FIT_XY);
										 ivVignette.setLayoutParams(p3);
										 ivVignette.setBackgroundColor(getResources().getColor(R.color.blanc));
										
										// The card shows a thumbnail only when "thumbnail_images"
										// exists; a missing "medium" entry throws JSONException
										// and skips this event.
										String thumb = "";
										 
										 if (c.has("thumbnail_images")){
											 thumb =  c.getJSONObject("thumbnail_images").getJSONObject("medium").getString("url");	  	

										 }
										 else{
											 Log.d("pb", c.toString());
											 thumb ="";
										 }
											  if (!(thumb.equals(""))) {
										        // ImgDownload is given the image view and started
										        // with the URL; the card is attached to its row
										        // before that task completes.
										        ImgDownload iv = new ImgDownload(ivVignette);
										        iv.execute(thumb.replaceAll("\\/", "/"));
											  }
											  
											 
 		 							    ivVignette.setOnClickListener(new  View.OnClickListener() {
 									        	
 									            @Override
 									            public void onClick(View v) {


 									                		Intent myIntent = new Intent(v.getContext(), EventDetailActivity.class);
 									                		myIntent.putExtra("idpost",myid);
                                                            myIntent.putExtra("actif","1");
 									                		startActivity(myIntent);
 									                
 									            }
 									        });
 		 							    
		                        	   screenLL.addView(ivVignette);
			                           // The card joins its row only after every field has been
			                           // read, so a failing event leaves no partial card.
			                           lastLL.addView(screenLL);
	 							} catch (ParseException | JSONException e) {
	 								e.printStackTrace();
	 							} catch (IllegalStateException e) {
	 								e.printStackTrace();
	 							}
                             }
	                }
		        } catch (IllegalStateException e) {
		        	e.printStackTrace();
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }

		        // The last row is added even when it is not full
		        if (lastLL != null){
		        	ll.addView(lastLL);
		        }
		        // Reached after both catches, so the header is shown even when no card was built.
		        screenRL.addView(ll);
				
	        }

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				 // Runs on the UI thread before doInBackground. The fragment must be attached,
				 // because getActivity supplies the dialog's context.
				 dialog = new Dialog(getActivity());
				 dialog.setTitle("Chargement ...");
				 dialog.show();

			}
			
		}

}
