/*
 * Hosts the navigation SDK's guidance screen. BNRouteGuideManager builds the view in onCreate, and
 * each lifecycle callback is passed on to it after the superclass call, so the SDK follows the
 * activity's state.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;

/**
 * 导航诱导界面：显示导航SDK给出的视图，生命周期转给SDK，诱导结束由NaviGuideEndListener关闭
 */
public class NaviGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = BNRouteGuideManager.getInstance().onCreate(this, new NaviGuideEndListener(this));
		// A null view leaves the activity with no content.
		if (view != null) {
			setContentView(view);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		BNRouteGuideManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNRouteGuideManager.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		BNRouteGuideManager.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BNRouteGuideManager.getInstance().onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the activity here; the SDK receives it
		// instead.
		BNRouteGuideManager.getInstance().onBackPressed(false);
	}
}
