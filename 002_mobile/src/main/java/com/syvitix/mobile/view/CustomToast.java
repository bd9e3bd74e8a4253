/*
 * Shows a message as a toast centred on screen, using the toast layout with the text put into its
 * toast_content view. The two static helpers build the same view and differ only in duration: one
 * fixes LENGTH_SHORT, the other takes the caller's value.
 */
package com.syvitix.mobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.mobile.R;

public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	public static void showToast(Context context, String message) {
		CustomToast toast = new CustomToast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout root's parameters are not applied; the
		// InflateParams suppression covers this.
		View view = inflater.inflate(R.layout.toast, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_content);
		textView.setText(message);
		toast.setView(view);
		toast.show();
	}

	@SuppressLint("InflateParams")
	public static void showToastWithDuration(Context context, String message,
			int time) {
		CustomToast toast = new CustomToast(context);
		toast.setDuration(time);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_content);
		textView.setText(message);
		toast.setView(view);
		toast.show();
	}
}
