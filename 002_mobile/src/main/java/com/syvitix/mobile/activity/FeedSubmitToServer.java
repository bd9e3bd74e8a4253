/*
 * Sends a feedback text to the server with a timestamp. feedSubmit checks the network and that the
 * trimmed text isn't empty. It then builds JSON with Feed and SubmitTime, shows a loading dialog
 * and starts an HttpPostTask with this activity as listener. onResult closes the dialog and shows
 * a success dialog only when the reply's saveResult is "success"; otherwise it shows a toast or
 * hands a "disconnect" reply to DisconnectHandler. onCreate attaches a FeedTextWatcher to the
 * input.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedSubmitToServer extends Activity implements ResultCallback {

    private String feedText; // 消息框输入的内容
    /**
     * Set once in onCreate, then overwritten by feedSubmit just before the request is built.
     */
    private String submitTime;// 消息提交时间
    EditText feedInput; // 消息输入框
    TextView feedCounter;// 字数计数器

    @Override
    public void onResult(HttpPostTask task) {
        LoadingDialogHelper.dismissLoading();
        String result = task.getResult();
        // An empty reply only closes the dialog and shows no message.
        if (!StringUtils.isEmpty(result)) {
            if (StringUtils.isErrorCode(result)) {
                CustomToast.showToast(this, "提交失败，请稍后再试！");
            } else {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(result);
                    // A "disconnect" key goes to DisconnectHandler. Otherwise, any saveResult
                    // other than "success" shows the failure toast.
                    if (jsonObj.isNull("disconnect")) {
                        String  saveResult = jsonObj.getString("saveResult");
                        if ("success".equals(saveResult)) {

                            new CommonDialogBuilder(FeedSubmitToServer.this)
                                    .setTitle("意见反馈")
                                    .setMessage("意见提交成功！")
                                    .setPositiveButton("确定",
                                            new FeedSubmitDialogListener(
                                                    FeedSubmitToServer.this))
                                    .build().show();

                        } else
                            CustomToast.showToast(this, "提交失败，请稍后重试!");
                    } else {
                        DisconnectHandler.handleDisconnect(this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CustomToast.showToast(this, "提交失败，请稍后重试!");
                }
            }
        }
    }

    public void feedSubmit(View view) {
        if (NetworkUtils.isNetworkConnected(this)) {
            String serverUrl = getString(R.string.feed_back_submit_url);
            String data = "";
            JSONObject jsonObj = new JSONObject();
            // Trimmed, so leading and trailing spaces are neither sent nor counted when checking
            // for empty input.
            feedText = feedInput.getText().toString().trim(); // 消息内容

            if (!StringUtils.isEmpty(feedText)) {
                try {
                    jsonObj.put("Feed", feedText);
                    // 提交时间: when the user sends.
                    submitTime = DateUtils.dateFormat.format(new Date());
                    jsonObj.put("SubmitTime", submitTime);
                    data = jsonObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog opens only after the input passes both checks, so a rejected attempt
                // never leaves it showing.
                LoadingDialogHelper.showLoading(this, "正在提交中...");

                HttpPostTask mPostTask = new HttpPostTask();
                mPostTask.setListener(FeedSubmitToServer.this);
                mPostTask.execute(serverUrl, data);

            } else
                CustomToast.showToast(this, "请输入您的意见！");
        } else
            CustomToast.showToast(this, "网络连接断开！");
    }

    public void getBack(View view) {
        // 返回上一个界面.
        startActivity(new Intent(FeedSubmitToServer.this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_back);
        feedInput = (EditText) findViewById(R.id.feedText);
        feedCounter = (TextView) findViewById(R.id.feed_count);
        feedInput
                .addTextChangedListener(new FeedTextWatcher(this));
        Date date = new Date(); // 提交时间
        submitTime = DateUtils.dateFormat.format(date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 返回键物理事件
        boolean flag = false;
        // Back opens MainActivity with a new Intent and finishes, the same as getBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(FeedSubmitToServer.this,
                    MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            finish();
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);

        return flag;
    }
}
