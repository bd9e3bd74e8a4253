/*
 * Receives the year, month and day chosen in a date picker.
 */
package com.syvitix.mobile.callback;

import android.widget.DatePicker;

/***
 * 日期对话框 回调
 *
 */
public interface DatePickerCallback {
	void onDateSet2(DatePicker view, int year, int month, int day);
}
