/*
 * Builds a shared custom action bar with five navigation entries (home, events, infos, promos,
 * news) for any activity that extends this class. It routes between screens with a string extra
 * "actif", which both picks the target screen and marks which entry is highlighted.
 * onCreateOptionsMenu inflates the bar and wires every icon, its wrapping layout and its label to
 * start the matching activity with that code. It then reads the code from its own launching intent
 * to pick the highlighted icon and label colour. setActif recolours four of the icons by an int
 * code on the view held in mCustomView, resume and pause are reported to the MyApp application
 * object, and popupNotif opens event screens from any thread by posting to the main looper.
 */
package com.pelvimex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Each of the five entries has an icon, a LinearLayout around it and a label, and all three
     * get the same click action, so a tap anywhere on the entry navigates.
     */
    ImageButton imageButtonHome, imageButtonEvent, imageButtonInfos, imageButtonPromo, imageButtonNews;
    LinearLayout imageButtonHomeLL, imageButtonEventLL, imageButtonInfosLL, imageButtonPromoLL, imageButtonNewsLL;
    /**
     * By their click targets, TV1 labels home, TV2 events, TV3 infos, TV4 promos and TV5 news.
     */
    TextView TV1, TV2, TV3, TV4, TV5;
    LayoutInflater mInflater;

    /**
     * Inflated bar view shared by onCreateOptionsMenu and setActif; it stays null until one of
     * them inflates it, and onCreateOptionsMenu replaces it on every call.
     */
    View mCustomView ;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // getSupportActionBar returns null when the theme has no action bar, so this method needs
        // an action bar theme; hiding the home icon and title leaves the custom view as the bar's
        // only content.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        mInflater = LayoutInflater.from(this);

        // Inflated with no parent; setCustomView at the end is what attaches it to the bar.
        mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

        TV1 = mCustomView.findViewById(R.id.TV1);
        TV2 = mCustomView.findViewById(R.id.TV2);
        TV3 = mCustomView.findViewById(R.id.TV3);
        TV4 = mCustomView.findViewById(R.id.TV4);
        TV5 = mCustomView.findViewById(R.id.TV5);

        imageButtonHome = (ImageButton) mCustomView.findViewById(R.id.imageButtonHome);
        imageButtonHomeLL = (LinearLayout) mCustomView.findViewById(R.id.imageButtonHomeLL);
        // Code "0" goes with MainActivity; the icon, its layout and TV1 each build the same
        // intent.
        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The application context only supplies the package for the component;
                // startActivity is still called on this activity, so no new-task flag is needed.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("actif", "0");
                startActivity(intent);
            }
        });

        imageButtonHomeLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("actif", "0");
                startActivity(intent);
            }
        });

        TV1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("actif", "0");
                startActivity(intent);
            }
        });


        // Events entry: code "1" with EventSlideActivity, the same code popupNotif sends.
        imageButtonEvent = (ImageButton) mCustomView.findViewById(R.id.imageButtonEvent);
        imageButtonEventLL = (LinearLayout) mCustomView.findViewById(R.id.imageButtonEventLL);
        imageButtonEvent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), EventSlideActivity.class);
                intent.putExtra("actif", "1");
                startActivity(intent);
            }
        });

        imageButtonEventLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), EventSlideActivity.class);
                intent.putExtra("actif", "1");
                startActivity(intent);
            }
        });



        TV2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EventSlideActivity.class);
                intent.putExtra("actif", "1");
                startActivity(intent);
            }
        });

        // News carries code "4" even though it is wired third; the codes follow the highlight
        // branches below, not the order of wiring here.
        imageButtonNews = (ImageButton) mCustomView.findViewById(R.id.imageButtonNews);
        imageButtonNewsLL = (LinearLayout) mCustomView.findViewById(R.id.imageButtonNewsLL);
        imageButtonNews.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("actif", "4");
                startActivity(intent);
            }
        });

        imageButtonNewsLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("actif", "4");
                startActivity(intent);
            }
        });



        TV5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("actif", "4");
                startActivity(intent);
            }
        });

        // Infos entry: code "2" with InfosActivity.
        imageButtonInfos = (ImageButton) mCustomView.findViewById(R.id.imageButtonInfos);
        imageButtonInfosLL = (LinearLayout) mCustomView.findViewById(R.id.imageButtonInfosLL);

        imageButtonInfos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), InfosActivity.class);
                intent.putExtra("actif", "2");
                startActivity(intent);
            }
        });
        imageButtonInfosLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), InfosActivity.class);
                intent.putExtra("actif", "2");
                startActivity(intent);
            }
        });



        TV3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InfosActivity.class);
                intent.putExtra("actif", "2");
                startActivity(intent);
            }
        });
        imageButtonPromo = (ImageButton) mCustomView.findViewById(R.id.imageButtonPromo);
        // This layout id is imageButtonPromosLL, with an s the other entry ids lack, so a rename
        // in the layout has to match it exactly.
        imageButtonPromoLL = (LinearLayout) mCustomView.findViewById(R.id.imageButtonPromosLL);

        imageButtonPromo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), PromosActivity.class);
                intent.putExtra("actif", "3");
                startActivity(intent);
            }
        });

        imageButtonPromoLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), PromosActivity.class);
                intent.putExtra("actif", "3");
                startActivity(intent);
            }
        });



        TV4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PromosActivity.class);
                intent.putExtra("actif", "3");
                startActivity(intent);
            }
        });

        // TV1 to TV4 are looked up again in the same view, yielding the references already held;
        // TV5 keeps its earlier lookup.
        TV1= (TextView) mCustomView.findViewById(R.id.TV1);
        TV2= (TextView) mCustomView.findViewById(R.id.TV2);
        TV3= (TextView) mCustomView.findViewById(R.id.TV3);
        TV4= (TextView) mCustomView.findViewById(R.id.TV4);

        // The code comes from the intent that started this activity and defaults to "0" (home)
        // when the extra is absent, so a tap in the bar only changes the highlight on the screen
        // it launches. Example: tapping TV3 starts InfosActivity with "2"; that activity's menu
        // setup takes the "2" branch, shows ico_nav_infos_actif and colours TV3 with secondaire.
        String actif ="0";
        if( getIntent().hasExtra("actif")){
            Bundle b = getIntent().getExtras();

            // getString returns null if the extra was stored as another type, and the equals calls
            // below need a non-null value.
            actif = b.getString("actif");
        }

        Log.d("actif",actif);
        // Each branch gives the active entry its _actif drawable and a secondaire label, and gives
        // every other entry its plain drawable and a prune_nav label; an unknown code falls
        // through to the last branch and highlights home.
        if (actif.equals("1")){

            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events_actif);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
            imageButtonPromo.setColorFilter(getResources().getColor(R.color.prune_nav));
            imageButtonNews.setImageResource(R.drawable.ico_nav_news);
            TV1.setTextColor(getResources().getColor(R.color.prune_nav));
            TV2.setTextColor(getResources().getColor(R.color.secondaire));
            TV3.setTextColor(getResources().getColor(R.color.prune_nav));
            TV4.setTextColor(getResources().getColor(R.color.prune_nav));
            TV5.setTextColor(getResources().getColor(R.color.prune_nav));

        } else  if (actif.equals("2")){

            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos_actif);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
            imageButtonPromo.setColorFilter(getResources().getColor(R.color.prune_nav));
            imageButtonNews.setImageResource(R.drawable.ico_nav_news);
            TV1.setTextColor(getResources().getColor(R.color.prune_nav));
            TV2.setTextColor(getResources().getColor(R.color.prune_nav));
            TV3.setTextColor(getResources().getColor(R.color.secondaire));
            TV4.setTextColor(getResources().getColor(R.color.prune_nav));
            TV5.setTextColor(getResources().getColor(R.color.prune_nav));
        }  else  if (actif.equals("3")){

            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            // No colour filter is set here, so on this newly inflated view the active promo
            // drawable shows in its own colours, while every other branch tints the plain promo
            // icon prune_nav.
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo_actif);
            imageButtonNews.setImageResource(R.drawable.ico_nav_news);
            TV1.setTextColor(getResources().getColor(R.color.prune_nav));
            TV2.setTextColor(getResources().getColor(R.color.prune_nav));
            TV3.setTextColor(getResources().getColor(R.color.prune_nav));
            TV4.setTextColor(getResources().getColor(R.color.secondaire));
            TV5.setTextColor(getResources().getColor(R.color.prune_nav));
        }else  if (actif.equals("4")){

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
            TV5.setTextColor(getResources().getColor(R.color.secondaire));
        }  else {
            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire_actif);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);
            imageButtonPromo.setColorFilter(getResources().getColor(R.color.prune_nav));
            imageButtonNews.setImageResource(R.drawable.ico_nav_news);
            TV1.setTextColor(getResources().getColor(R.color.secondaire));
            TV2.setTextColor(getResources().getColor(R.color.prune_nav));
            TV3.setTextColor(getResources().getColor(R.color.prune_nav));
            TV4.setTextColor(getResources().getColor(R.color.prune_nav));
            TV5.setTextColor(getResources().getColor(R.color.prune_nav));
        }

        // The custom view shows only after both calls; returning true keeps the options menu
        // displayed, though no items are added to it.
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        return true;
    }

    /**
     * Maps an int id onto the same highlight scheme for the home, event, infos and promo icons. 1
     * is events, 2 is infos, 3 is promos, and any other value, including 0 and 4, highlights home.
     * The news icon and the labels are not touched. Once the menu has set the bar's view, that
     * view is recoloured; before that, a view is inflated here.
     */
    public void setActif(int id){

        // Inflated from the application context and not attached here. A later onCreateOptionsMenu
        // inflates its own view and re-applies the highlight from the intent extra, replacing what
        // was set here.
        if (mCustomView == null) {
            mInflater = LayoutInflater.from(getApplicationContext());
            mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        }

        // The four fields are rebound to the current view on each call, so after an early call
        // they point at the detached view until onCreateOptionsMenu rebinds them. Colour filters
        // are left alone, so any promo tint set by the menu stays on whichever promo drawable is
        // shown.
        imageButtonHome = (ImageButton) mCustomView.findViewById(R.id.imageButtonHome);
        imageButtonEvent = (ImageButton) mCustomView.findViewById(R.id.imageButtonEvent);
        imageButtonInfos = (ImageButton) mCustomView.findViewById(R.id.imageButtonInfos);
        imageButtonPromo = (ImageButton) mCustomView.findViewById(R.id.imageButtonPromo);

       // Code 4, which means news in the intent extra, lands in the else branch here and
       // highlights home, so the int and string codes differ for news.
       if (id == 1) {

            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events_actif);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);


        } else if (id == 2) {

            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos_actif);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);

        } else if (id == 3) {

            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo_actif);
        } else {

            imageButtonHome.setImageResource(R.drawable.ico_nav_annuaire_actif);
            imageButtonEvent.setImageResource(R.drawable.ico_nav_events);
            imageButtonInfos.setImageResource(R.drawable.ico_nav_infos);
            imageButtonPromo.setImageResource(R.drawable.ico_nav_promo);

        }
    }

    /**
     * Calls super first, then reports to the application object; the cast throws
     * ClassCastException unless the application class declared for the app is MyApp.
     */
    protected void onResume() {
        super.onResume();
        ((MyApp) this.getApplication()).onActivityResumed(this);
    }

    /**
     * Reports before super.onPause, the reverse of onResume, so the MyApp calls sit inside the
     * superclass lifecycle calls.
     */
    protected void onPause() {
        ((MyApp) this.getApplication()).onActivityPaused(this);
        super.onPause();
    }


    /**
     * Can be called from any thread: the work is posted to the main looper and runs later, so the
     * caller returns before any activity starts. "ALL_EVENT" opens the event list. Any other value
     * opens EventDetailActivity with that value as idpost, and this includes null, because equals
     * is called on the literal. Both routes pass "1", so the events entry is highlighted on
     * arrival.
     */
    public void popupNotif(String myid) {
        new Handler(this.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // code to be executed on the main thread...
                if ("ALL_EVENT".equals(myid)){
                    Intent intent = new Intent(getApplicationContext(), EventSlideActivity.class);
                    intent.putExtra("actif", "1");
                    startActivity(intent);
                }else{
                    // myid is passed on unchanged as idpost, with no check here on its form.
                    Intent intent = new Intent(getApplicationContext(), EventDetailActivity.class);
                    intent.putExtra("idpost", myid);
                    intent.putExtra("actif", "1");
                    startActivity(intent);
                }
            }
        });
    }


}
