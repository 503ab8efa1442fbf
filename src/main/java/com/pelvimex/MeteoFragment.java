/*
 * Shows one day's weather on a pager page. newInstance stores the page position, and onCreate
 * starts a background fetch of weather JSON. onCreateView inflates the view that the fetch's
 * onPostExecute fills with a date, a temperature and an icon. The task's loading dialog is closed
 * when the view is destroyed.
 */
package com.pelvimex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MeteoFragment extends Fragment {
	private JSONParseMeteo mTask;
	private Context contextForDialog = null;
	View rootView;

	/**
	 * The page is stored as a string under "pos". onPostExecute later parses it as an integer day
	 * offset, so it has to hold decimal digits.
	 */
	public static MeteoFragment newInstance(String page) {

		MeteoFragment fragment = new MeteoFragment();

		Bundle args = new Bundle();

		args.putString("pos", page);

		fragment.setArguments(args);

		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps the running task across rotation; once it has finished, a
		// new view fetches the weather again (see onCreateView). Each new fragment still starts
		// its own fetch.
		setRetainInstance(true);
		contextForDialog = getActivity();
		mTask = new JSONParseMeteo();
		mTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.meteo_fragment, container, false);
		// When the retained fragment gets a new view and the earlier fetch has finished, a fresh
		// fetch fills that view. A fetch still running writes into rootView, which by then points
		// at the new view.
		if (mTask.getStatus() == AsyncTask.Status.FINISHED) {
			mTask = new JSONParseMeteo();
			mTask.execute();
		}
		return rootView;

	}

	@Override
	public void onDestroyView() {
		// The loading dialog belongs to the activity being left.
		mTask.dialog.dismiss();
		super.onDestroyView();
	}

	private class JSONParseMeteo extends AsyncTask<String, String, JSONObject> {
		/**
		 * Read by onDestroyView so the dialog can be closed from outside the task.
		 */
		Dialog dialog;
		Bitmap bmp;
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity());
	        dialog.setTitle("Chargement ...");
			dialog.show();
        }
 
        @Override
        protected JSONObject doInBackground(String... args) {
            JSonParser jParser = new JSonParser();
            JSONObject json = jParser.getJSONFromUrl("https://www.directory-api.example/api/service/get_meteo/");
            
            return json;
        }
        
        @Override
        protected void onPostExecute(JSONObject json) {
            dialog.dismiss();
            // With no reply (offline, server out of reach) the page stays as it is.
            if (json == null) {
                return;
            }
            try {
        		// The scroll view is emptied first so a repeated fetch replaces the page content
        		// instead of stacking on it.
        		ScrollView rl1 = (ScrollView)rootView.findViewById(R.id.screenRL);
        		rl1.removeAllViews();
        		
            	LinearLayout containerTemp = new LinearLayout(rootView.getContext());
        		containerTemp.setOrientation(LinearLayout.VERTICAL);
            	
        		// the page position is the day offset from today
        		Calendar calendar = Calendar.getInstance();
        		// The pattern uses the default locale and gives weekday name, day number and month
        		// name. For example, pos "2" moves today forward two days, and Calendar carries
        		// the change over month ends.
        		SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM");
        		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(getArguments().getString("pos")));
        		String formatted = format.format(calendar.getTime());
        		
                TextView dateTV = new TextView(rootView.getContext());
                dateTV.setText(formatted);
                containerTemp.addView(dateTV);

                // The page shows the weather of its day offset: "now" for today, "dayN" after.
                String day = getArguments().getString("pos").equals("0") ? "now" : "day" + getArguments().getString("pos");
                TextView temp = new TextView(rootView.getContext());
                // Keys are built from the day prefix, for example "now_temp" or "day3_temp". A
                // missing key throws JSONException, which is caught below, leaving the page empty
                // after removeAllViews.
                temp.setText(json.getString(day + "_temp")+"°C");
                containerTemp.addView(temp);
                
                ImageView imageView = new ImageView(rootView.getContext());
                // ImgDownload is handed the new ImageView and the icon path from "_path" in the
                // same reply.
                ImgDownload changetobitmap=new ImgDownload(imageView);
                changetobitmap.execute(json.getString(day + "_path").replaceAll("\\/", "/")); 
                containerTemp.addView(imageView);
                
            	rl1.addView(containerTemp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
	}
}
