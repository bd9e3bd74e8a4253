/*
 * Keeps at most one WaitDialog in a static field, created and removed through the methods below.
 */
package com.syvitix.mobile.util;

import android.content.Context;

import com.syvitix.mobile.R;
import com.syvitix.mobile.view.dialog.WaitDialog;

/**
 * One loading dialog for the whole app. showLoading replaces the one shown before, so
 * dismissLoading needs no Context.
 */
public class LoadingDialogHelper {

	/**
	 * The dialog keeps the Context it was made with until dismissLoading clears this field.
	 */
	private static WaitDialog waitDialog;

	public static void showLoading(Context context, String message) {
		dismissLoading();
		waitDialog = new WaitDialog(context, R.style.dialogStyle);
		waitDialog.setMessage(message);
		waitDialog.show();
	}

	public static void dismissLoading() {
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			// Cleared even when the dialog was not showing, so the next showLoading always builds
			// a fresh dialog and setLoadingMessage stops updating.
			waitDialog = null;
		}
	}

	/** Changes the text of the dialog being shown; does nothing when none is. */
	public static void setLoadingMessage(String message) {
		if (waitDialog != null) {
			waitDialog.updateMessage(message);
		}
	}
}
