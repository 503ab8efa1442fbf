/*
 * Checks the weather pager adapter by hosting it in a bare FragmentActivity with a ViewPager. The
 * adapter must make five pages, and page i must show the date i days from today, that day's
 * temperature from the stub data and a loaded icon. Each page fragment is found by the tag the
 * pager adapter gives it, after its view has been built.
 */
package com.pelvimex;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** No screen of the app hosts MeteoAdapter, so a plain FragmentActivity with a ViewPager does. */
public class MeteoTest extends AppTest {

    @Test
    public void fivePagesEachADayOffsetWithTheWeather() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        // The id is set before the adapter so that the page tags built below contain it.
        pager.setId(R.id.viewpager);
        a.setContentView(pager);
        // A limit of four keeps all five pages built at once, so each tag lookup finds its
        // fragment without any swiping.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new MeteoAdapter(a.getSupportFragmentManager()));
        assertEquals(5, pager.getAdapter().getCount());

        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 5; i++) {
            // Pages are tagged "android:switcher:" plus the pager id and the position, for example
            // position 2 gives "android:switcher:<id>:2".
            String tag = "android:switcher:" + R.id.viewpager + ":" + i;
            runUntil(() -> {
                Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getView() != null && ((ScrollView) f.getView()).getChildCount() > 0;
            });
            // Each page is a ScrollView around one group whose children are, in order, the date,
            // the temperature and the icon.
            ViewGroup page = (ViewGroup) ((ScrollView) a.getSupportFragmentManager().findFragmentByTag(tag).getView()).getChildAt(0);
            assertEquals(new SimpleDateFormat("EEEE d MMMM").format(day.getTime()),
                    ((TextView) page.getChildAt(0)).getText().toString());
            // each page shows its own day's weather (data.json: 29, 27, 26, 28, 30)
            assertEquals(new String[] {"29", "27", "26", "28", "30"}[i] + "°C", ((TextView) page.getChildAt(1)).getText().toString());
            ImageView icon = (ImageView) page.getChildAt(2);
            // The icon may load after the text, so the wait is for its drawable to be set.
            runUntil(() -> icon.getDrawable() != null);
            // One day is added per page, and Calendar rolls over month and year ends.
            day.add(Calendar.DATE, 1);
        }
    }
}
