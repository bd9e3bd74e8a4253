package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Baidu navi SDK's TipTool: shows the tip as a short Toast.
 */
public class TipTool {
	public static void onCreateToastDialog(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
