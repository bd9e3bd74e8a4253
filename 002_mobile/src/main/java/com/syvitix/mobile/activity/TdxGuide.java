/*
 * Shows a three-page introductory pager with matching indicator dots. initViews inflates each
 * page, decodes its image and passes the page list and the dot list to GuideViewPager. The start
 * button on the last page is wired to GuideStartListener. markGuideShown records the seen flag and
 * the app version in shared preferences. The back key is swallowed, so the guide cannot be
 * dismissed that way.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.util.AppInfoUtil;
import com.syvitix.mobile.view.GuideViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TdxGuide extends Activity {

	private ArrayList pageViews;
	private ArrayList dotViews;
	private GuideViewPager viewPager;

	private void initViews() {
		// Pages and dots are added in the same order, so index i of pageViews pairs with index i
		// of dotViews.
		pageViews = new ArrayList();
		dotViews = new ArrayList();
		LayoutInflater lf = LayoutInflater.from(this);

		// Pages are inflated with a null parent, while the dots below come from the activity's own
		// layout.
		View view1 = lf.inflate(R.layout.guide_one, null);
		ImageView guideImageView1 = (ImageView) view1.findViewById(R.id.guide_1);
		guideImageView1.setImageBitmap(loadBitmap(R.drawable.guide_1));

		View view2 = lf.inflate(R.layout.guide_two, null);
		ImageView guideImageView2 = (ImageView) view2.findViewById(R.id.guide_2);
		guideImageView2.setImageBitmap(loadBitmap(R.drawable.guide_2));

		View view3 = lf.inflate(R.layout.guide_three, null);
		ImageView guideImageView3 = (ImageView) view3.findViewById(R.id.guide_3);
		guideImageView3.setImageBitmap(loadBitmap(R.drawable.guide_3));

		ImageButton guideImageBtn = (ImageButton) view3.findViewById(R.id.guide_btn);
		guideImageBtn.setOnClickListener(new GuideStartListener(this));

		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);

		ImageView dotImageView1 = (ImageView) findViewById(R.id.dot_1);
		ImageView dotImageView2 = (ImageView) findViewById(R.id.dot_2);
		ImageView dotImageView3 = (ImageView) findViewById(R.id.dot_3);
		dotViews.add(dotImageView1);
		dotViews.add(dotImageView2);
		dotViews.add(dotImageView3);

		viewPager = (GuideViewPager) findViewById(R.id.lead_image);
		// The pager receives both lists before setUpGuide is called.
		viewPager.setViews(pageViews, dotViews);
		viewPager.setUpGuide();

	}

    /**
     * Decodes at two bytes per pixel (RGB_565) with purgeable options and closes the raw stream
     * afterwards; a failure to close is only logged.
     */
    public Bitmap loadBitmap(int resid) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = this.getResources().openRawResource(resid);
		Bitmap bitmap =  BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 将引导页面的标记设为false，同时将当前版本号写入SharedPreference
	 */
	protected void markGuideShown() {
		final SharedPreferences sp = AppPrefs.PrefsHolder;
		// Both keys go through one editor and a synchronous commit, so they are saved together.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("first_login", false);
		editor.putString("version", AppInfoUtil.getVersionName(this));
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lead);

		initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key without calling super, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
