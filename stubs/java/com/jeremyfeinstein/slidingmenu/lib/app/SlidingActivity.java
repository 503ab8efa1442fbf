// Stand-in for the SlidingMenu library's SlidingActivity (not served by any registry here):
// written from the app's calls only. The app's BaseSlidingActivity uses nothing of it beyond
// android.app.Activity, so it is a plain Activity.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;

public class SlidingActivity extends Activity {
}
