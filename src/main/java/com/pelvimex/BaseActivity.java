/*
 * Replaces the action bar of activities that extend this class with a custom bar of five tabs.
 * Each tab can be reached through an image button, its surrounding layout and a text label, and
 * each starts its screen with an "actif" extra naming that tab. When the bar is built, the same
 * extra read from the activity's own intent picks which tab is drawn highlighted, so the code
 * passed on click becomes the highlight of the next screen. The codes are 0 for MainActivity, 1
 * for EventSlideActivity, 2 for InfosActivity, 3 for PromosActivity and 4 for NewsActivity. Resume
 * and pause are reported to the application object, and popupNotif opens event screens from any
 * thread.
 */
package com.pelvimex;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Subclasses inherit the bar through onCreateOptionsMenu, so it appears only once the system asks
 * for the options menu.
 */
public class BaseActivity extends Activity {

	

	/**
	 * Holds the inflated custom bar; every view field below is looked up inside it and stays null
	 * until onCreateOptionsMenu has run.
	 */
	View mCustomView;
	LayoutInflater mInflater;
	Menu mOptionsMenu;
	/**
	 * There is one image button per tab, and the branch that "actif" selects in
	 * onCreateOptionsMenu swaps each one's drawable between its normal and actif variant.
	 */
	ImageButton imageButtonHome;
	ImageButton imageButtonEvent;
	ImageButton imageButtonNews;
	ImageButton imageButtonInfos;
	ImageButton imageButtonPromo;
	/**
	 * These layouts wrap each tab and get the same click target as the button, so the whole area
	 * responds.
	 */
	LinearLayout imageButtonHomeLL;
	LinearLayout imageButtonEventLL;
	LinearLayout imageButtonNewsLL;
	LinearLayout imageButtonInfosLL;
	LinearLayout imageButtonPromoLL;
	/**
	 * Tab labels are TV1 home, TV2 events, TV3 infos, TV4 promos and TV5 news; the active one gets
	 * the secondaire color and the rest get prune_nav.
	 */
	TextView TV1;
	TextView TV2;
	TextView TV3;
	TextView TV4;
	TextView TV5;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu is kept in a field, but no items are added to it here.
		mOptionsMenu = menu;
		ActionBar actionBar = getActionBar();
		// Hiding the icon and title leaves the custom view as the only content of the bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		mInflater = LayoutInflater.from(this);
		// Because it is inflated without a parent, layout parameters from the root of
		// custom_actionbar are not applied; setCustomView at the end attaches it.
		mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

		TV1 = (TextView) mCustomView
				.findViewById(R.id.TV1);
		TV2 = (TextView) mCustomView
				.findViewById(R.id.TV2);
		TV3 = (TextView) mCustomView
				.findViewById(R.id.TV3);
		TV4 = (TextView) mCustomView
				.findViewById(R.id.TV4);
		TV5 = (TextView) mCustomView
				.findViewById(R.id.TV5); 

		imageButtonHome = (ImageButton) mCustomView
				.findViewById(R.id.imageButtonHome);
		imageButtonHomeLL = (LinearLayout) mCustomView
				.findViewById(R.id.imageButtonHomeLL);
		// On the home tab, the button, label and layout all start MainActivity with code 0, which
		// is also the code that selects the default branch below.
		imageButtonHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("actif", "0");
				startActivity(intent);
			}
		});
		TV1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("actif", "0");
				startActivity(intent);
			}
		});
		imageButtonHomeLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("actif", "0");
				startActivity(intent);
			}
		});

		imageButtonEvent = (ImageButton) mCustomView
				.findViewById(R.id.imageButtonEvent);
		imageButtonEventLL = (LinearLayout) mCustomView
				.findViewById(R.id.imageButtonEventLL);
		// Events tab targets carry code 1, and each click starts a new activity, since no intent
		// flags are set to reuse an existing one.
		imageButtonEvent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						EventSlideActivity.class);
				intent.putExtra("actif", "1");
				startActivity(intent);
			}
		});
		imageButtonEventLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						EventSlideActivity.class);
				intent.putExtra("actif", "1");
				startActivity(intent);
			}
		});
		TV2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						EventSlideActivity.class);
				intent.putExtra("actif", "1");
				startActivity(intent);
			}
		});

		imageButtonNews = (ImageButton) mCustomView
				.findViewById(R.id.imageButtonNews);
		imageButtonNewsLL = (LinearLayout) mCustomView
				.findViewById(R.id.imageButtonNewsLL);
		// News uses code 4 and infos uses code 2 below, so the codes do not follow the order of
		// the fields; the values sent here must match the branches further down.
		imageButtonNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						NewsActivity.class);
				intent.putExtra("actif", "4");
				startActivity(intent);
			}
		});
		imageButtonNewsLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						NewsActivity.class);
				intent.putExtra("actif", "4");
				startActivity(intent);
			}
		});
		TV5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						NewsActivity.class);
				intent.putExtra("actif", "4");
				startActivity(intent);
			}
		});

		imageButtonInfos = (ImageButton) mCustomView
				.findViewById(R.id.imageButtonInfos);
		imageButtonInfosLL = (LinearLayout) mCustomView
				.findViewById(R.id.imageButtonInfosLL);
		imageButtonInfos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						InfosActivity.class);
				intent.putExtra("actif", "2");
				startActivity(intent);
			}
		});
		imageButtonInfosLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						InfosActivity.class);
				intent.putExtra("actif", "2");
				startActivity(intent);
			}
		});
		TV3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						InfosActivity.class);
				intent.putExtra("actif", "2");
				startActivity(intent);
			}
		});
		// The promos tab uses code 3 on all three of its click targets.
		imageButtonPromo = (ImageButton) mCustomView
				.findViewById(R.id.imageButtonPromo);
		imageButtonPromoLL = (LinearLayout) mCustomView
				.findViewById(R.id.imageButtonPromosLL);
		imageButtonPromo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						PromosActivity.class);
				intent.putExtra("actif", "3");
				startActivity(intent);
			}
		});
		imageButtonPromoLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						PromosActivity.class);
				intent.putExtra("actif", "3");
				startActivity(intent);
			}
		});

		TV4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						PromosActivity.class);
				intent.putExtra("actif", "3");
				startActivity(intent);
			}
		});

		// The default is home: with no extra, actif stays "0" and the final else branch highlights
		// the home tab, and any value other than "1" to "4" lands there too.
		String actif = "0";
		if (getIntent().hasExtra("actif")) {
			Bundle extras = getIntent().getExtras();
			// The value is read as a String, matching the putExtra calls above, which all pass
			// strings.
			actif = extras.getString("actif");
		}
		Log.d("actif", actif);

		// Each branch sets every button drawable and every label color, so one tab shows its actif
		// drawable and secondaire label. For example, an intent from the news tab carries "4",
		// which picks ico_nav_news_actif and colors TV5 secondaire while TV1 to TV4 get prune_nav.
		if (actif.equals("1")) {
			imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
			imageButtonEvent.setImageResource(R.drawable.ico_nav_events_actif);
			imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
			imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
			imageButtonPromo.setColorFilter(getResources().getColor(
					R.color.prune_nav));
			imageButtonNews.setImageResource(R.drawable.ico_nav_news);

			TV1.setTextColor(getResources().getColor(R.color.prune_nav));
			TV2.setTextColor(getResources().getColor(R.color.secondaire));
			TV3.setTextColor(getResources().getColor(R.color.prune_nav));
			TV4.setTextColor(getResources().getColor(R.color.prune_nav));
			TV5.setTextColor(getResources().getColor(R.color.prune_nav));
		} else if (actif.equals("2")) {
			imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
			imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
			imageButtonInfos
					.setImageResource(R.drawable.ico_nav_infos_actif);
			// Only this branch tints the infos button, and it uses primaire.
			imageButtonInfos.setColorFilter(getResources().getColor(
					R.color.primaire));
			imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
			imageButtonPromo.setColorFilter(getResources().getColor(
					R.color.prune_nav));
			imageButtonNews.setImageResource(R.drawable.ico_nav_news);

			TV1.setTextColor(getResources().getColor(R.color.prune_nav));
			TV2.setTextColor(getResources().getColor(R.color.prune_nav));
			TV3.setTextColor(getResources().getColor(R.color.secondaire));
			TV4.setTextColor(getResources().getColor(R.color.prune_nav));
			TV5.setTextColor(getResources().getColor(R.color.prune_nav));
		} else if (actif.equals("3")) {
			imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
			imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
			imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
			// Here the promo button gets its actif drawable and, unlike in the other branches, no
			// prune_nav tint.
			imageButtonPromo
					.setImageResource(R.drawable.ico_nav_promo_actif);
			imageButtonNews.setImageResource(R.drawable.ico_nav_news);

			TV1.setTextColor(getResources().getColor(R.color.prune_nav));
			TV2.setTextColor(getResources().getColor(R.color.prune_nav));
			TV3.setTextColor(getResources().getColor(R.color.prune_nav));
			TV4.setTextColor(getResources().getColor(R.color.secondaire));
			TV5.setTextColor(getResources().getColor(R.color.prune_nav));
		} else if (actif.equals("4")) {
			imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
			imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
			imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
			imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
			imageButtonPromo.setColorFilter(getResources().getColor(
					R.color.prune_nav));
			imageButtonNews.setImageResource(R.drawable.ico_nav_news_actif);

			TV1.setTextColor(getResources().getColor(R.color.prune_nav));
			TV2.setTextColor(getResources().getColor(R.color.prune_nav));
			TV3.setTextColor(getResources().getColor(R.color.prune_nav));
			TV4.setTextColor(getResources().getColor(R.color.prune_nav));
			TV5.setTextColor(getResources().getColor(R.color.secondaire));
		} else {
			imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire_actif);
			imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
			imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
			imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
			imageButtonPromo.setColorFilter(getResources().getColor(
					R.color.prune_nav));
			imageButtonNews.setImageResource(R.drawable.ico_nav_news);
			TV1.setTextColor(getResources().getColor(R.color.secondaire));
			TV2.setTextColor(getResources().getColor(R.color.prune_nav));
			TV3.setTextColor(getResources().getColor(R.color.prune_nav));
			TV4.setTextColor(getResources().getColor(R.color.prune_nav));
			TV5.setTextColor(getResources().getColor(R.color.prune_nav));
		}

		// Styling is finished before the view is handed to the action bar, and the custom view
		// appears only once its display is enabled.
		mCustomView.refreshDrawableState();
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

		// Returning true lets the menu be displayed.
		return true;
	}

	@Override
	protected void onResume() {
		// The application object is told after the framework's own resume work and, in onPause,
		// before it, so its notices bracket only the time the activity is in the foreground.
		super.onResume();
		((MyApp) getApplication()).onActivityResumed(this);

		String url = "https://www.city-guide.example/api/directory/get_publicite_posts/";
		Log.d("urlJsonPAUSED", url);
	}

	@Override
	protected void onPause() {
		((MyApp) getApplication()).onActivityPaused(this);
		super.onPause();
	}

	/**
	 * This can be called from any thread, because the work is posted to a Handler on the main
	 * looper and activities are therefore started on the UI thread.
	 */
	public void popupNotif(final String myid) {
		Handler mHandler = new Handler(getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The literal "ALL_EVENT" opens the event list; any other id, including null,
				// opens EventDetailActivity with it as idpost. Both paths carry code 1, so the
				// events tab is highlighted on arrival.
				if ("ALL_EVENT".equals(myid)) {
					Intent intent = new Intent(getApplicationContext(),
							EventSlideActivity.class);
					intent.putExtra("actif", "1");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							EventDetailActivity.class);
					intent.putExtra("idpost", myid);
					intent.putExtra("actif", "1");
					startActivity(intent);
				}
			}
		});
	}

	public void setActif(int i) {
	}

}
