/*
 * Shows a list of records in a dialog. setRecordAdapter supplies a SimpleAdapter, then onCreate
 * attaches it to record_lv, sizes the window and routes the close button to this class's onClick.
 * The back key and outside touches are blocked, so only the close button dismisses it from the
 * user's side.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syvitix.mobile.R;
import com.syvitix.mobile.util.AppInfoUtil;

public class RecordDialog extends Dialog implements View.OnClickListener {

    private Button closeButton;

    private ListView recordList;

    private SimpleAdapter adapter;

    private Context context;

    /**
     * The 320 is replaced in onCreate.
     */
    private int dialogWidth = 320;// 窗口宽度

    public RecordDialog(Context context, int style) {
        super(context, style);
        // Kept for the Activity cast in onCreate, so it must be an Activity.
        this.context = context;
    }

    /**
     * 记录内容
     * 
     * @param adapter
     */
    public void setRecordAdapter(SimpleAdapter adapter) {
        // Must be called before the dialog is first shown, because onCreate attaches the adapter
        // once. A later call does not reach the list.
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Any other view routed here is ignored.
        if (viewId == R.id.record_close) {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.record_dialog);
        // 显示区域
        recordList = (ListView) this.findViewById(R.id.record_lv);
        recordList.setAdapter(adapter);
        // 关闭按钮
        closeButton = (Button) this.findViewById(R.id.record_close);
        closeButton.setOnClickListener(this);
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
