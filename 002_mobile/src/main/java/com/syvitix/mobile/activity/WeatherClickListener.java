/*
 * Click handler that opens WeatherActivity and finishes MainActivity, so going back from the
 * weather screen does not return to this instance.
 */
package com.syvitix.mobile.activity;

import android.content.Intent;
import android.view.View;

class WeatherClickListener implements View.OnClickListener {
	final MainActivity activity;
	WeatherClickListener (MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WeatherActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
