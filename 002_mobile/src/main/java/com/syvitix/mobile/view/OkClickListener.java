/*
 * OK-button listener for the hidden-day date dialog. It clears the picker's focus and then reports
 * the picker's year, zero-based month and day to the caller's listener. The listener must be
 * non-null, because it is called directly.
 */
package com.syvitix.mobile.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

//实现内部点按钮监听事件  
    class OkClickListener implements DialogInterface.OnClickListener {  
  
        private final DatePicker picker;  
        private final DatePickerDialog.OnDateSetListener listener;  
        final HiddenDayDatePickerDialog dialog;

        OkClickListener(HiddenDayDatePickerDialog dialog, DatePicker datePicker,  
                DatePickerDialog.OnDateSetListener listener) {  
        	this.dialog = dialog;
            picker = datePicker;  
            this.listener = listener;  
        }  
  
        @Override  
        public void onClick(DialogInterface dialog, int which) {  
            picker.clearFocus();  
            listener.onDateSet(picker, picker.getYear(), picker.getMonth(),picker.getDayOfMonth());
        }  
  
    }
