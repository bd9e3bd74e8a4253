/*
 * AsyncTask that posts PayForService's order XML to the unified-order payment endpoint and parses
 * the XML reply with parseXml. The resulting map goes to a DataLoadCallback on the main thread. A
 * progress dialog is shown in onPreExecute and closed before the callback runs.
 */
package com.syvitix.mobile.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syvitix.mobile.callback.DataLoadCallback;
import com.syvitix.mobile.security.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

class UnifiedOrderTask extends AsyncTask<Void, Void, Map> {
    final PayForService service;
    private DataLoadCallback callback;
    private ProgressDialog progressDialog;

    UnifiedOrderTask(PayForService service) {
        this.service = service;
    }

    protected Map fetchOrder(Void[] params) {
        byte[] responseBytes = HttpUtil.httpPost("https://api.mch.weixin.qq.com/pay/unifiedorder",
                this.service.buildUnifiedOrderXml());
        // Android always supports UTF-8, so the catch is not expected to run; if it did, parseXml
        // would receive null.
        String xmlResponse = null;
        try {
            xmlResponse = new String(responseBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this.service.parseXml(xmlResponse);
    }

    /**
     * Must be called before execute, because deliverResult calls the callback without checking for
     * null.
     */
    public void setCallback(DataLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the main thread through onPostExecute. The progress dialog is dismissed first, so
     * the callback can show its own UI.
     */
    protected void deliverResult(Map result) {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
        this.callback.onDataLoaded(result);
    }

    @Override
    protected Map doInBackground(Void[] params) {
        return fetchOrder(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Map result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.service, "提示", "正在获取预支付订单...");
    }
}
