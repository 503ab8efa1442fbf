/*
 * Sets the pager layout through the base activity, calls setActif(1), logs an analytics event
 * named by the name field, and attaches MyPagerAdapter, built on the support fragment manager, to
 * the ViewPager.
 */
package com.pelvimex;

import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventSlideActivity extends BaseFragmentActivity {
    private ViewPager pager;
    String      name    = "Ecran_d_événements";
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.viewpager);
        super.setActif(1);
        Log.i("TAG", "Setting screen name: " + name);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The screen name is sent as the event name, with no parameters.
        firebaseAnalytics.logEvent(name, null);

        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new MyPagerAdapter(super.getSupportFragmentManager());
        pager = (ViewPager) super.findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override

            public void onPageSelected(int position) {

                Integer.toString(position);

            }

        });

        pager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side of the current one alive instead of destroying them
        // when off screen.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);

    }
}
