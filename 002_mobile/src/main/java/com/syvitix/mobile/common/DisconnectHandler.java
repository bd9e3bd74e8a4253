/*
 * Sends the user back to the login screen when the server reports that the session is gone.
 */
package com.syvitix.mobile.common;

import android.content.Context;
import android.content.Intent;

import com.syvitix.mobile.activity.TdxLogin;
import com.syvitix.mobile.view.CustomToast;

/**
 * The server answered "disconnect": the session has ended.
 */
public class DisconnectHandler {

	/**
	 * Tells the user and returns to the login screen, clearing the task.
	 */
	public static void handleDisconnect(Context context) {
		CustomToast.showToast(context, "登录过期，请重新登录！");
		Intent intent = new Intent(context, TdxLogin.class);
		// NEW_TASK lets a non-Activity context start the screen. CLEAR_TASK removes every activity
		// of the old session, so the back key cannot return to one of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
