/*
 * Read-only text dialog. setContent stores the text, then onCreate puts it into content_tv, sizes
 * the window and routes the close button to this class's onClick. The back key and outside touches
 * are blocked, so the close button is the only way a user can close it.
 */
package com.syvitix.mobile.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.util.AppInfoUtil;

/** 内容说明对话框 */
public class ExplainDialog extends Dialog implements View.OnClickListener {

    private Button closeButton;

    private TextView contentView;

    private Context context;

    /**
     * The 320 is replaced in onCreate.
     */
    private int dialogWidth = 320;// 窗口宽度

    private String content;// 内容

    public ExplainDialog(Context context, int style) {
        super(context, style);
        // Kept for the Activity cast in onCreate, so it must be an Activity.
        this.context = context;
    }

    /**
     * 设置显示内容
     * 
     * @param text
     */
    public void setContent(String text) {
        // Takes effect only if called before the dialog is first shown, because onCreate reads it
        // once.
        content = text;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Any other view routed here is ignored.
        if (viewId == R.id.content_close) {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.content_explain_dialog);
        // 关闭按钮
        closeButton = (Button) this.findViewById(R.id.content_close);
        closeButton.setOnClickListener(this);
        // 显示区域
        contentView = (TextView) this.findViewById(R.id.content_tv);
        contentView.setText(content);
        // 按当前屏幕宽度自适应调整对话框窗口大小
        dialogWidth = Math.max(220, AppInfoUtil.getScreenWidth((Activity) context) - 160);
        this.setCanceledOnTouchOutside(false);// 设置窗口外点击无效
        this.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
