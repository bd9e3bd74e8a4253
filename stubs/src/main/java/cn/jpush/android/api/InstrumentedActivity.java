package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for JPush's InstrumentedActivity (push service SDK): a plain Activity that
 * MainActivity extends.
 */
public class InstrumentedActivity extends Activity {
}
