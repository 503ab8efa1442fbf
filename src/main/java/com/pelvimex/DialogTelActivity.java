/*
 * Declares an Activity with no members, so it keeps every default behavior.
 */
package com.pelvimex;

import android.app.Activity;

public class DialogTelActivity extends Activity {

}
