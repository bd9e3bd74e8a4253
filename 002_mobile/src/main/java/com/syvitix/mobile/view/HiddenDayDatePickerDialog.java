/*
 * A system date picker dialog that shows only the year and month. The day is fixed at 1, and once
 * the dialog is shown the picker's day column is hidden by reading a private field through
 * reflection. Its own OK button reads the picker and reports through the caller's listener,
 * because the base class gets no listener. Cancel only closes the dialog.
 */
package com.syvitix.mobile.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.Calendar;

/** 
 * 自定义对话框 继承系统原生日期对话框 
 */  
public class HiddenDayDatePickerDialog extends DatePickerDialog{  

    public HiddenDayDatePickerDialog(Calendar calendar, Context context,  
            int theme, OnDateSetListener listener) {  
        // The base dialog gets a null listener, so it reports nothing itself; the day starts at 1
        // whatever day the calendar holds.
        super( context, theme ,null,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),1);  
        initButtons(listener);  
    }  
  
    /**
     * Depth-first search of the view tree for the first DatePicker; it returns null for a null
     * group or when none is found.
     */
    private DatePicker findDatePicker(ViewGroup group) {  
        if (group != null) {  
            for (int i = 0, j = group.getChildCount(); i < j; i++) {  
                View child = group.getChildAt(i);  
                if (child instanceof DatePicker) {  
                    return (DatePicker) child;  
                } else if (child instanceof ViewGroup) {  
                    DatePicker result = findDatePicker((ViewGroup) child);  
                    if (result != null)  
                        return result;  
                }  
            }  
        }  
        return null;  
    }  
  
    private void initButtons(OnDateSetListener listener) {  
        try {  
            // The dialog's own picker, so the OK listener can read the picker's values.
            DatePicker datePicker = getDatePicker();  
            this.setCancelable(true);//设置是否可以取消  
            // A null listener leaves the cancel button simply closing the dialog.
            this.setButton(DialogInterface.BUTTON_NEGATIVE,  
                    getContext().getText(android.R.string.cancel), (OnClickListener) null);  
            this.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok),  
                    new OkClickListener(this, datePicker, listener));  
        } catch (Exception ex) {  
        }  
    }  
  
    @Override  
    public void show() {  
        super.show();  
        // The search runs after super.show(), once the window's views exist.
        DatePicker datepicker = findDatePicker((ViewGroup) this.getWindow().getDecorView());  
        if (datepicker != null) {  
            Class dpc = datepicker.getClass();  
  
            try {  
                // Build.VERSION.SDK is the API level as a string. Above 4 the day column is the
                // field mDaySpinner, otherwise mDayPicker. If the field is not found, only a stack
                // trace is printed and the day stays visible.
                if((Integer.parseInt(Build.VERSION.SDK))>4){  
                    Field dayField = dpc.getDeclaredField("mDaySpinner");  
                    dayField.setAccessible(true);  
                    LinearLayout daySpinner = (LinearLayout) dayField.get(datepicker);  
                    daySpinner.setVisibility(View.GONE);  
                }else{  
                    Field dayField = dpc.getDeclaredField("mDayPicker");  
                    dayField.setAccessible(true);  
                    LinearLayout dayPicker = (LinearLayout) dayField.get(datepicker);  
                    dayPicker.setVisibility(View.GONE);  
                }  
            } catch (SecurityException e) {  
                e.printStackTrace();  
            } catch (NoSuchFieldException e) {  
                e.printStackTrace();  
            } catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }  
        }  
    }  
}
