/*
 * Shows a static text page over a decoded background image, and returns to the login screen when
 * the user leaves. onCreate sets the layout, the background and the text view. onStart then reads
 * the asset text into that view, which works because onCreate always runs first and has already
 * bound the field. Both the back key and the layout's back action go through getBack, which opens
 * TdxLogin and finishes this screen.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.mobile.R;

import java.io.IOException;
import java.io.InputStream;

public class ServerContent extends Activity {

	private LinearLayout rootLayout;
	private TextView contentView;

	/**
	 * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8; an IOException
	 * is only logged, so the view keeps whatever text it had. It runs on every onStart, so the
	 * text is reloaded each time the screen becomes visible.
	 */
	private void loadContent() {
		try {
			InputStream is = getAssets().open("service.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer, "UTF-8");
			contentView.setText(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Decodes at two bytes per pixel (RGB_565) with purgeable options, then closes the raw stream;
     * a failure to close is only logged and the bitmap is still returned.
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
	 * The view argument is never read, which lets onKeyDown call this with null.
	 */
	public void getBack(View view) {
		Intent loginIntent = new Intent(this, TdxLogin.class);
		loginIntent.putExtra("register", "register");
		this.startActivity(loginIntent);
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.server_content);
		rootLayout = (LinearLayout) findViewById(R.id.sever_layout);

		// From API 16 the decoded bitmap is wrapped and set with setBackground; below that the
		// resource is set directly. Any exception decodes the image again and falls back to
		// setBackgroundDrawable.
		try {
			if (Build.VERSION.SDK_INT >= 16) {
				Bitmap backBitmap = loadBitmap(R.drawable.common_back);
				BitmapDrawable bd = new BitmapDrawable(this.getResources(), backBitmap);
				rootLayout.setBackground(bd);
			} else {
				rootLayout.setBackgroundResource(R.drawable.common_back);
			}
		} catch (Exception e) {
			Bitmap backBitmap = loadBitmap(R.drawable.common_back);
			BitmapDrawable bd = new BitmapDrawable(this.getResources(), backBitmap);
			rootLayout.setBackgroundDrawable(bd);
		}

		contentView = (TextView) findViewById(R.id.content);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadContent();
	}

}
