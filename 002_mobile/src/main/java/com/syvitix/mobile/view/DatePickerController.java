/*
 * Shows a date-picking dialog as soon as it is constructed, seeded with the given date. It keeps
 * the picked year, month and day in package fields that the confirm listener reads. The picker
 * reports each change back here, and this class stores the values and rewrites the dialog title.
 * The stored month is one-based, while the picker and Calendar use zero-based months.
 */
package com.syvitix.mobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.DatePickerCallback;
import com.syvitix.mobile.view.dialog.BasicDialog;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import java.util.Calendar;
import java.util.Date;

public class DatePickerController implements DatePicker.OnDateChangedListener {

	private Activity activity;
	private CommonDialogBuilder dialogBuilder;
	private Date date;

	DatePicker datePicker;
	DatePickerCallback callback;
	int year;
	int month;
	int day;
	
	public DatePickerController(Activity activity, Date date, DatePickerCallback callback) {
		this.activity = activity;
		this.date = date;
		this.callback = callback;
		
		// The dialog is shown during construction, so callers only create the controller; the
		// dialog that show returns is discarded.
		show();
	}
	
	@SuppressLint("InflateParams")
	private BasicDialog show(){
		RelativeLayout dialogContentLayout = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.datepicker_dialog, null);
		datePicker = (DatePicker) dialogContentLayout.findViewById(R.id.datepicker);

		// Must run after datePicker is looked up, because it calls init on the picker and
		// registers this object as its change listener.
		initPicker(date);
		dialogBuilder = new CommonDialogBuilder(activity)
		.setTitle(formatDate(date))
		.setCustomView(dialogContentLayout)
		.setNegativeButton("取消", new CancelClickListener(this))
		.setPositiveButton("设置", new ConfirmClickListener(this));
		
		BasicDialog dia = dialogBuilder.build();
		dia.show();
		return dia;
	}
	
	
	private void initPicker(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		year = calendar.get(Calendar.YEAR);
		// Calendar months start at zero, so March gives 2 here and month stores 3, while the
		// picker is given the raw zero-based value.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		
	}
	
	private String getDateText(){
		return year + "年"
		+ month + "月"
		+ day + "日";
	}
	
	private String formatDate(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) + "年"
		+ (calendar.get(Calendar.MONTH) + 1) + "月"
		+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}
	
	public void setPickerTag(int tag){
		datePicker.setTag(tag);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		this.year = year;
		// With monthOfYear 2 the stored month, and so the title, shows 3.
		this.month = monthOfYear + 1;
		this.day = dayOfMonth;

		dialogBuilder.setTitle(getDateText());
		dialogBuilder.updateTitle();
	}
	
}
