/*
 * Builds a BasicDialog from the dialog_common layout. The setters store a title, a message or
 * custom view, and button texts with their listeners. build() then inflates the layout, fills it,
 * and wires the buttons through BuilderPositiveListener and BuilderNegativeListener. Those classes
 * call back into the listeners held in the package-private fields. The dialog ignores the back key
 * and outside touches, so the supplied listeners are what dismiss it. updateTitle works only after
 * build(), which assigns titleView.
 */
package com.syvitix.mobile.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.util.AppInfoUtil;
import com.syvitix.mobile.util.StringUtils;

public class CommonDialogBuilder {

    /**
     * Package-private so that the listener classes in this package can read them when clicked.
     */
    DialogInterface.OnClickListener negativeListener;// 取消按钮

    DialogInterface.OnClickListener positiveListener;// 确认按钮

    private Context context;

    private int dialogWidth = 0;// 窗口宽度

    private String title;

    private String message;

    private String positiveText;

    private String negativeText;

    private TextView titleView;

    private View customView;

    public CommonDialogBuilder(Context context) {
        this.context = context;
        // Width is AppInfoUtil.getScreenWidth minus 160, with a floor of 220. For example, 720
        // gives 560 and 300 gives 220. The context must be an Activity, or the cast throws
        // ClassCastException.
        dialogWidth = Math.max(220, AppInfoUtil.getScreenWidth((Activity) context) - 160);
    }

    /**
     * Create the custom dialog
     */
    @SuppressLint("InflateParams")
    public BasicDialog build() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // instantiate the dialog with the custom Theme
        View layout = inflater.inflate(R.layout.dialog_common, null);
        // Each build() call creates a new dialog, new listeners and a new titleView, so
        // updateTitle affects only the most recently built dialog.
        final BasicDialog dialog = new BasicDialog(context, R.style.dialog_style);
        RelativeLayout contentLayout = (RelativeLayout) layout.findViewById(R.id.dialog_content_layout);
        // set the title
        titleView = (TextView) layout.findViewById(R.id.dialog_common_title);
        titleView.setText(title);
        // A non-empty message takes precedence. The custom view is used only when the message is
        // null or empty, and it replaces all existing children of the content area.
        if (message != null && !"".equals(message)) {
            // set the content message
            ((TextView) layout.findViewById(R.id.dialog_common_content)).setText(message);
        } else if (customView != null) {// if have no message set a customView
            contentLayout.removeAllViews();
            // set the content view
            contentLayout.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Button positiveBtn = (Button) layout.findViewById(R.id.dialog_common_positive);
        Button negativeBtn = (Button) layout.findViewById(R.id.dialog_common_negative);
        // When StringUtils.isEmpty reports no negative text, only the positive button remains and
        // it takes the bottom selector background. The positive button is wired in both branches.
        if (StringUtils.isEmpty(negativeText)){
            positiveBtn.setText(positiveText);
            positiveBtn.setOnClickListener(new BuilderPositiveListener(this, dialog));
            positiveBtn.setBackgroundResource(R.drawable.dialog_bottom_selector);
            negativeBtn.setVisibility(View.GONE);
        }else {
            positiveBtn.setText(positiveText);
            positiveBtn.setOnClickListener(new BuilderPositiveListener(this, dialog));
            negativeBtn.setText(negativeText);
            negativeBtn.setOnClickListener(new BuilderNegativeListener(this, dialog));
    }

        dialog.setContentView(layout);
        // The width comes from the constructor and the height wraps the content.
        dialog.getWindow().setLayout(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with BasicDialog's back-key handling, this leaves the buttons as the only way a
        // user can close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 对话框内容区域显示自定义视图
     * 
     * @param v
     * @return
     */
    public CommonDialogBuilder setCustomView(View v) {
        this.customView = v;
        return this;
    }

    /**
     * Set the title
     * 
     * @param title
     * @return
     */
    public CommonDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Set the positive button text and it's listener
     * 
     * @param positiveText
     * @param listener
     * @return
     */
    public CommonDialogBuilder setPositiveButton(String positiveText,
            DialogInterface.OnClickListener listener) {
        this.positiveText = positiveText;
        positiveListener = listener;
        return this;
    }

    /**
     * Set the content message
     * 
     * @param message
     * @return
     */
    public CommonDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Set the negative button text and it's listener
     * 
     * @param negativeText
     * @param listener
     * @return
     */
    public CommonDialogBuilder setNegativeButton(String negativeText,
            DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        negativeListener = listener;
        return this;
    }
    
    /**设置头部标题 */
    public void updateTitle() {
        // Re-applies the current title field, so call setTitle first. titleView is null until
        // build() runs.
        titleView.setText(title); 
    }
}
