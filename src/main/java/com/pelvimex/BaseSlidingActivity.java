/*
 * Builds a five-tab navigation bar (home, events, infos, promos, news) in the action bar, starts
 * the matching screen when a tab or an overflow item is chosen, and highlights the tab for the
 * current screen. Every start made here adds a string extra "actif" ("0" home, "1" events, "2"
 * infos, "3" promos, "4" news). The started activity reads that extra back in onCreateOptionsMenu
 * to choose which icon and label get the primaire color. Resume and pause are reported to the
 * MyApp application object, and popupNotif lets callers on any thread open an event screen.
 */
package com.pelvimex;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class BaseSlidingActivity  extends SlidingActivity {

    Menu mOptionsMenu;
    /**
     * Root of the inflated custom_actionbar layout. Every button, wrapper and label field below is
     * looked up inside it, so they stay null until onCreateOptionsMenu has run.
     */
    View mCustomView;
    LayoutInflater mInflater;

    /**
     * One icon per tab; the highlight step swaps the active tab's icon for its _actif drawable.
     */
    ImageButton imageButtonHome,imageButtonEvent, imageButtonNews, imageButtonInfos, imageButtonPromo;

    /**
     * Tab labels, in this order: TV1 home, TV2 events, TV3 infos, TV4 promos, TV5 news, matching
     * the activities their listeners start.
     */
    TextView TV1, TV2, TV3, TV4,TV5;

    /**
     * Layouts around each tab's icon; each one gets the same click handler as its icon and label,
     * so a click on the surrounding area navigates the same way.
     */
    LinearLayout imageButtonHomeLL,imageButtonEventLL, imageButtonNewsLL, imageButtonInfosLL, imageButtonPromoLL;

@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the custom navigation bar shown in the action bar.
        mOptionsMenu = menu;
    // Hiding the app icon and title leaves the custom view as the bar's only content.
    ActionBar actionBar =getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    mInflater = LayoutInflater.from(this);

    // The view is inflated with no parent and attached only by setCustomView at the end. A fresh
    // copy is inflated on each call, so tints and colors from an earlier run do not carry over.
    mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

        // The labels must be found here, before their click listeners are set below.
        TV1 = (TextView)mCustomView.findViewById(R.id.TV1);
        TV2 = (TextView)mCustomView.findViewById(R.id.TV2);
        TV3 = (TextView)mCustomView.findViewById(R.id.TV3);
        TV4 = (TextView)mCustomView.findViewById(R.id.TV4);
        TV5 = (TextView)mCustomView.findViewById(R.id.TV5);

        // Each tab repeats one pattern: find its icon and wrapper, then give the icon, the wrapper
        // and the label three identical listeners that start the tab's activity with its actif
        // code.
        imageButtonHome = (ImageButton)mCustomView.findViewById(R.id.imageButtonHome);
        imageButtonHomeLL = (LinearLayout)mCustomView.findViewById(R.id.imageButtonHomeLL);
        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                // The intent is built from the application context, but startActivity is still
                // called on this activity, so no new-task flag is needed. No flags are set, so
                // back-stack behaviour depends on each target's launch mode.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // The started screen reads "0" from this extra and highlights home.
                intent.putExtra("actif",  "0" );
            startActivity(intent);

            }
        });
        imageButtonHomeLL.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("actif",  "0" );
            startActivity(intent);

            }
        });
        TV1.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("actif",  "0" );
            startActivity(intent);

            }
        });

        // Events tab: starts EventSlideActivity with "1", and its label is TV2.
        imageButtonEvent = (ImageButton)mCustomView.findViewById(R.id.imageButtonEvent);
        imageButtonEventLL = (LinearLayout)mCustomView.findViewById(R.id.imageButtonEventLL);
        imageButtonEvent.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EventSlideActivity.class);
                intent.putExtra("actif",  "1" );
            startActivity(intent);

            }
        });
        imageButtonEventLL.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EventSlideActivity.class);
                intent.putExtra("actif",  "1" );
            startActivity(intent);

            }
        });
        TV2.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EventSlideActivity.class);
                intent.putExtra("actif",  "1" );
            startActivity(intent);

            }
        });
        // News is wired third here but uses code "4" and label TV5; the codes, not the wiring
        // order, decide the highlighting.
        imageButtonNews = (ImageButton)mCustomView.findViewById(R.id.imageButtonNews);
        imageButtonNewsLL = (LinearLayout)mCustomView.findViewById(R.id.imageButtonNewsLL);
        imageButtonNews.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("actif",  "4" );
            startActivity(intent);
            }
        });
        imageButtonNewsLL.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("actif",  "4" );
            startActivity(intent);
            }
        });
        TV5.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("actif",  "4" );
            startActivity(intent);
            }
        });
        // Infos tab: code "2", label TV3.
        imageButtonInfos = (ImageButton)mCustomView.findViewById(R.id.imageButtonInfos);
        imageButtonInfosLL = (LinearLayout)mCustomView.findViewById(R.id.imageButtonInfosLL);
        imageButtonInfos.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InfosActivity.class);
                intent.putExtra("actif",  "2" );
            startActivity(intent);

            }
        });
        imageButtonInfosLL.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InfosActivity.class);
                intent.putExtra("actif",  "2" );
            startActivity(intent);

            }
        });
        TV3.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InfosActivity.class);
                intent.putExtra("actif",  "2" );
            startActivity(intent);

            }
        });
        // Promos tab: code "3", label TV4.
        imageButtonPromo = (ImageButton)mCustomView.findViewById(R.id.imageButtonPromo);
        imageButtonPromoLL = (LinearLayout)mCustomView.findViewById(R.id.imageButtonPromosLL);
        imageButtonPromo.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PromosActivity.class);
                intent.putExtra("actif",  "3" );
            startActivity(intent);

            }
        });
        imageButtonPromoLL.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PromosActivity.class);
                intent.putExtra("actif",  "3" );
            startActivity(intent);

            }
        });
        TV4.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PromosActivity.class);
                intent.putExtra("actif",  "3" );
            startActivity(intent);

            }
        });

        TV1 = (TextView)mCustomView.findViewById(R.id.TV1);
        TV2 = (TextView)mCustomView.findViewById(R.id.TV2);
        TV3 = (TextView)mCustomView.findViewById(R.id.TV3);
        TV4 = (TextView)mCustomView.findViewById(R.id.TV4);
        TV5 = (TextView)mCustomView.findViewById(R.id.TV5);

        // Defaults to "0", so a screen started without the extra highlights home.
        String actif = "0";
        if (getIntent().hasExtra("actif")) {
            // Every intent built in this class stores "actif" as a String, which is the type
            // getString reads back.
            actif = getIntent().getExtras().getString("actif");
        }
        Log.d("actif",actif);
        // Exactly one branch runs, and any value other than "1" to "4", including "0", falls to
        // the last branch (home). Example: with "3", the promo icon becomes ico_nav_promo_actif
        // tinted primaire, TV4 turns primaire, and TV1, TV2, TV3 and TV5 turn prune_nav.
        if(actif.equals("1")){
            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events_actif);
            // setColorFilter with a color uses SRC_ATOP, which paints the icon's opaque pixels in
            // that color.
            imageButtonEvent.setColorFilter(getResources().getColor(R.color.primaire));
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
            // Promo is the only inactive icon given an explicit prune_nav tint, and it gets it in
            // every branch except "3", where it is tinted primaire. The other inactive icons keep
            // their drawable's own colors.
            imageButtonPromo.setColorFilter(getResources().getColor(R.color.prune_nav));
            imageButtonNews.setImageResource(R.drawable.ico_nav_news);
            TV1.setTextColor(getResources().getColor(R.color.prune_nav));
            TV2.setTextColor(getResources().getColor(R.color.primaire));
            TV3.setTextColor(getResources().getColor(R.color.prune_nav));
            TV4.setTextColor(getResources().getColor(R.color.prune_nav));
            TV5.setTextColor(getResources().getColor(R.color.prune_nav));
        }
        else if(actif.equals("2")){
            // Infos active: ico_nav_infos_actif tinted primaire, and TV3 primaire.
            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos_actif);
            imageButtonInfos.setColorFilter(getResources().getColor(R.color.primaire));
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
            imageButtonPromo.setColorFilter(getResources().getColor(R.color.prune_nav));
            imageButtonNews.setImageResource(R.drawable.ico_nav_news);
            TV1.setTextColor(getResources().getColor(R.color.prune_nav));
            TV2.setTextColor(getResources().getColor(R.color.prune_nav));
            TV3.setTextColor(getResources().getColor(R.color.primaire));
            TV4.setTextColor(getResources().getColor(R.color.prune_nav));
            TV5.setTextColor(getResources().getColor(R.color.prune_nav));
        }
        else if(actif.equals("3")){
            // Promos active: ico_nav_promo_actif tinted primaire, and TV4 primaire.
            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo_actif);
            imageButtonPromo.setColorFilter(getResources().getColor(R.color.primaire));
            imageButtonNews.setImageResource(R.drawable.ico_nav_news);
            TV1.setTextColor(getResources().getColor(R.color.prune_nav));
            TV2.setTextColor(getResources().getColor(R.color.prune_nav));
            TV3.setTextColor(getResources().getColor(R.color.prune_nav));
            TV4.setTextColor(getResources().getColor(R.color.primaire));
            TV5.setTextColor(getResources().getColor(R.color.prune_nav));
        }
        else if(actif.equals("4")){
            // News active: the ico_nav_news_actif drawable and TV5's color mark it, with no tint
            // set on the icon.
            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
            imageButtonPromo.setColorFilter(getResources().getColor(R.color.prune_nav));
            imageButtonNews.setImageResource(R.drawable.ico_nav_news_actif);
            TV1.setTextColor(getResources().getColor(R.color.prune_nav));
            TV2.setTextColor(getResources().getColor(R.color.prune_nav));
            TV3.setTextColor(getResources().getColor(R.color.prune_nav));
            TV4.setTextColor(getResources().getColor(R.color.prune_nav));
            TV5.setTextColor(getResources().getColor(R.color.primaire));
        }


        else{
            // Home active, reached by "0", a missing extra or any unknown code.
            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire_actif);
            imageButtonHome.setColorFilter(getResources().getColor(R.color.primaire));
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
            imageButtonPromo.setColorFilter(getResources().getColor(R.color.prune_nav));
            imageButtonNews.setImageResource(R.drawable.ico_nav_news);
            TV1.setTextColor(getResources().getColor(R.color.primaire));
            TV2.setTextColor(getResources().getColor(R.color.prune_nav));
            TV3.setTextColor(getResources().getColor(R.color.prune_nav));
            TV4.setTextColor(getResources().getColor(R.color.prune_nav));
            TV5.setTextColor(getResources().getColor(R.color.prune_nav));

        }




        mCustomView.refreshDrawableState();
    // Attaching the view only after all listeners and colors are set means the bar appears already
    // highlighted.
    actionBar.setCustomView(mCustomView);
    // Without custom display enabled, the view set above is not shown.
    actionBar.setDisplayShowCustomEnabled(true);


        // Returning true tells the framework to display the menu.
        return true;
    }

    public void setActif(int actif) {

    }
    /**
     * Each handled item starts its screen and returns true to end menu handling; any other id goes
     * to SlidingActivity's own handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection


        // These overflow "actif" codes follow the custom bar's for events "1" and infos "2";
        // contact sends "3" (promos).
        switch (item.getItemId()) {
            case R.id.action_contact:
                Intent  intentC = new Intent(this, ContactActivity.class);
                intentC.putExtra("actif",  "3" );
                startActivity(intentC);
                return true;
            case R.id.action_home:
                Intent  intentH = new Intent(this, MainActivity.class);
                intentH.putExtra("actif",  "0" );
                startActivity(intentH);
                return true;
            case R.id.action_events:
                Intent  intentE = new Intent(this, EventSlideActivity.class);
                intentE.putExtra("actif",  "1" );
                startActivity(intentE);
                return true;
            case R.id.action_infos:
                Intent  intentI = new Intent(this, InfosActivity.class);
                intentI.putExtra("actif",  "2" );
                startActivity(intentI);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // The cast requires the app's Application object to be a MyApp, or it throws
        // ClassCastException. MyApp is told of this activity after super.onResume and before
        // super.onPause, so it sees the activity only while it is fully resumed.
        super.onResume();
        ((MyApp)getApplication()).onActivityResumed(this);


    }

@Override
protected void onPause() {

    ((MyApp)getApplication()).onActivityPaused(this);
    // The pause is reported to MyApp before the superclass pauses, which mirrors the order used in
    // onResume.
    super.onPause();
}
    // notification popup
    public void popupNotif(final String myid){

        // Posting to a Handler on the main looper makes the activity start run on the UI thread,
        // whatever thread called popupNotif.
        Handler uiHandler = new Handler(getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // "ALL_EVENT" opens the event list. Calling equals on the literal also copes with
                // a null myid, which then takes the detail branch.
                if("ALL_EVENT".equals(myid)){
                    Intent intent = new Intent(getApplicationContext(), EventSlideActivity.class);
                    intent.putExtra("actif", "1");
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(getApplicationContext(), EventDetailActivity.class);
                    // Any other id is passed as idpost for EventDetailActivity; both branches send
                    // "1" so the events tab is highlighted.
                    intent.putExtra("idpost", myid);
                    intent.putExtra("actif", "1");
                    startActivity(intent);
                }



            }
        });

    }
}
