/*
 * Declares an activity with no behaviour beyond plain Activity.
 */
package com.sytenia.activity;

import android.app.Activity;

public class ProblemsActivity extends Activity {

}
