/*
 * Dialog that consumes the back key, so it closes only through code such as a button calling
 * dismiss. Other keys get Dialog's default handling.
 */
package com.syvitix.mobile.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class BasicDialog extends Dialog {

    public BasicDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;// 返回键被屏蔽
        }
        return super.onKeyDown(keyCode, event);
    }
}
