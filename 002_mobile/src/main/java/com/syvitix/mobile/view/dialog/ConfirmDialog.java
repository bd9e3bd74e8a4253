/*
 * Yes/no confirmation dialog set up through public fields. title, message and callback must be set
 * before the dialog is first shown, because onCreate copies them into the views once. Confirm
 * dismisses and then runs the callback through notifyCallback. Cancel only dismisses.
 */
package com.syvitix.mobile.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.SimpleCallback;
import com.syvitix.mobile.util.AppInfoUtil;

/** 确认提示对话框 */
public class ConfirmDialog extends Dialog {

    public String title;

    public String message;

    public Activity activity;

    public SimpleCallback callback = null;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public ConfirmDialog(Context context, int style) {
        super(context, style);
        activity = (Activity) context;
    }

    /**
     * A null callback makes confirm behave like cancel.
     */
    final void notifyCallback() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_affirm_dialog);
        Button buttonConfirm = (Button) this.findViewById(R.id.confirm);
        buttonConfirm.setOnClickListener(new ConfirmOkListener(this));
        Button buttonCancle = (Button) this.findViewById(R.id.cancle);
        buttonCancle.setOnClickListener(new ConfirmCancelListener(this));
        TextView titleView = (TextView) this.findViewById(R.id.title);
        TextView describeView = (TextView) this.findViewById(R.id.describe);
        titleView.setText(title);
        describeView.setText(message);
        // The window is AppInfoUtil.getScreenWidth minus 40 wide, with no floor, and its height
        // wraps the content.
        int dialogWidth = AppInfoUtil.getScreenWidth(activity) - 40;
        this.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, closes the dialog and is consumed. The callback does not run.
        this.dismiss();
        return true;
    }
}
