/*
 * Blocking wait dialog with a message and a looping image. setMessage supplies the text used when
 * the dialog is created, and updateMessage changes it afterwards. Pressing back both dismisses the
 * dialog and cancels the AppPrefs.requestTask shared across the app, so a back press ends the
 * pending request as well as the dialog. Outside touches do not close it.
 */
package com.syvitix.mobile.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;

/** 请求等待对话框 */
public class WaitDialog extends Dialog {

    /**
     * Shown when setMessage is not called before the dialog is created.
     */
    private String message = "正在加载中...";

    private TextView messageView;

    public WaitDialog(Context context, int style) {
        super(context, style);
    }

    /** 取消异步请求 */
    public void cancelRequest() {
        // requestTask is shared static state; clearing it makes repeated calls do nothing.
        if (AppPrefs.requestTask != null) {
            AppPrefs.requestTask.cancel(true);
            AppPrefs.requestTask = null;
        }
    }

    /**
     * Only takes effect before onCreate, because it is not pushed to the view.
     */
    public void setMessage(String msg) {
        message = msg;
    }

    /**
     * Works only after onCreate, because messageView is null until then. A null message leaves the
     * current text unchanged.
     */
    public void updateMessage(String msg) {
        if (msg != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.http_wait_dialog);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.messageView = (TextView) this.findViewById(R.id.waitingMessage);
        messageView.setText(message);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is closed before the request is cancelled, and the key is consumed.
            this.dismiss();
            this.cancelRequest();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether gained or lost. loadingImageView's background must
        // be an AnimationDrawable, or the cast throws ClassCastException.
        ImageView imageView = (ImageView) this.findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        // Starting here rather than in onCreate, where the window is not yet shown, lets the
        // animation actually play.
        animationDrawable.start();
        super.onWindowFocusChanged(hasFocus);
    }

}
