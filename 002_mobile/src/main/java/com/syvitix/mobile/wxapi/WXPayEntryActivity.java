/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the intent to the app-wide
 * IWXAPI, which calls back onResp. A payment response opens a dialog whose confirm button is
 * handled by PayResultClickListener. onResult handles a server reply about saving the transaction
 * record: success is shown in the result text, and failure in a toast asking the user to send a
 * screenshot to customer service.
 */
package com.syvitix.mobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,ResultCallback{
	
	/* 分享应用  */
	private IWXAPI wxApi;
	
	/* 应用  */
	private TdcmApp app;
	
	 /* 状态展示  */
	private TextView resultView;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		resultView = (TextView)findViewById(R.id.pay_result_v);
		app = TdcmApp.getInstance();
		// wxApi must be set before handleIntent here, and onNewIntent reuses the same instance.
		wxApi = app.getWxApi();
        wxApi.handleIntent(getIntent(), this);
	}

	public void getBack(View view) {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			getBack(null);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent current; handleIntent then dispatches the new result to
		// onResp.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		 
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5：微信支付的返回结果
		if(resp.getType() == 5) {
			CommonDialogBuilder builder = new CommonDialogBuilder(this);
			builder.setTitle("提示");
			int code = resp.errCode;
			// An errCode of 0 means success and -2 means cancelled; any other code appends errStr,
			// so -1 with errStr "x" gives "交易失败,x".
			String message = code==0?"交易成功，请点击确定保存交易记录！":(code==-2?"交易取消":"交易失败,"+resp.errStr);
			builder.setMessage(message);			
			builder.setPositiveButton("确定",new PayResultClickListener(this, resp));
			builder.build().show();
		}
	}

	@Override
	public void onResult(HttpPostTask httpPostTask) {
		LoadingDialogHelper.dismissLoading();
		
		/* 请求返回结果 */
		String result = httpPostTask.getResult();
		// An empty reply changes nothing on screen.
		if(!StringUtils.isEmpty(result)){
			
			if(StringUtils.isErrorCode(result)){
				CustomToast.showToast(this, "请求失败，请将微信支付该交易的记录截图发给客服中心人员进行人工登记！");
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getBoolean throws when flag is missing or not boolean, which reaches the
					// catch and shows the same failure toast.
					boolean flag = jsonObject.getBoolean("flag");
					if(flag){
						resultView.setText("交易记录保存成功，您可以致电我司工作人员查询！");
					}else{
						CustomToast.showToast(this, "保存失败，请将微信支付该交易的记录截图发给客服中心人员进行人工登记！");
					}
				}catch (JSONException e) {
					CustomToast.showToast(this, "保存失败，请将微信支付该交易的记录截图发给客服中心人员进行人工登记！");
				}
			}
		}
	}
}
