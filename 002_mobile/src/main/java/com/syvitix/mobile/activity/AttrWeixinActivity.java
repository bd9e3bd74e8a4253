/*
 * Shows a static instruction screen from the attr_weixin layout. Both the layout's back button and
 * the hardware Back key return to MainActivity with a slide animation and finish this activity.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.syvitix.mobile.R;

/**
 * 关注微信公众号的说明
 */
public class AttrWeixinActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attr_weixin);
	}

	public void getBack(View view) {
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getBack ignores its view argument, so null is passed. Returning true stops the
			// default Back handling.
			getBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
