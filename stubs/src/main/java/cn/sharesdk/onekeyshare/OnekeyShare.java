package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for ShareSDK's OnekeyShare (share service): show() only shows the title and text in a
 * plain dialog; the links, site and screenshot are not kept. Nothing is shared anywhere.
 */
public class OnekeyShare {
	private String title;
	private String text;

	/**
	 * Does nothing here; in ShareSDK it turns off single sign-on during authorization.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setViewToShare(View viewToShare) {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
