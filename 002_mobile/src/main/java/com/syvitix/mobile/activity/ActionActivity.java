/*
 * Runs a lottery screen: on creation it asks the server for the current lottery, then fills in the
 * period, the remaining count and the wheel image, and only after that enables the draw button.
 * Every server call is an HttpPostTask tagged with a result code (1 for lottery info, 2 for a
 * draw, 3 for win records), and onResult dispatches each reply to the matching handler by that
 * code. A draw reply lowers the local count, stores the prize name or null, and hands the prize
 * location to a PositionSweepRunnable on its own thread; showPrizeDialog later reads the stored
 * prize name. Rule and prize explanations are held as URLs and handed to background download
 * tasks.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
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
import com.syvitix.mobile.view.dialog.ExplainDialog;
import com.syvitix.mobile.view.dialog.RecordDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionActivity extends Activity implements ResultCallback{

	private TextView timesTv; // 剩余次数
	private ImageButton lotteryBtn; // 开始抽奖按钮
	private ImageView lotteryView;
	private ImageView lotteryCircleView; //对应shape显示的图框
	private TextView lotteryDate; //活动期间

	private String contentText; // 下载内容的文本
	
	/**
	 * Stays -1 until lottery info with flag 1 arrives; lottery() sends it under the key action.
	 */
	private long lotteryId = -1; // 活动ID
	/**
	 * Set to true only by showLotteryImage; it gates the draw button and the rule and prize
	 * dialogs.
	 */
	private boolean canLottery = false; // 是否可以抽奖
	/**
	 * Read from the server, then lowered locally on each draw reply without asking the server
	 * again.
	 */
	private int leaveCount; // 剩余次数
	/**
	 * Null means the last draw won nothing; showPrizeDialog picks its message from this.
	 */
	private String prizeName; // 获得的奖品名字
	/**
	 * Both this and prizeExplain hold URLs passed to downloadAsync, not the text itself.
	 */
	private String lotteryExplain; // 抽奖规则
	private String prizeExplain; // 奖品设置
	
	private Date startDate; // 活动开始时间
	private Date endDate; // 活动结束时间
	/**
	 * timeFormat parses server times; dateFormat only formats the displayed period.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 中奖记录适配器
	private SimpleAdapter recordAdapter;
			
	Handler handler = new ActionHandler(this);

	// 下载文件的通用线程
	private void downloadAsync(String url) {
		// Runs on a plain thread that is not tied to the activity lifecycle; the task is given
		// this activity and the URL.
		new Thread(new ImageDownloadTask(this, url)).start();
	}
	
	// 处理抽奖信息
	private void handleLotteryInfo(JSONObject json) throws JSONException {
		
		// Any flag other than 1 counts as no running activity and leaves lotteryId, the dates and
		// canLottery untouched.
		int flag = json.getInt("flag");
		if(flag == 1) { // 有抽奖活动
			
			String lotteryStr = json.getString("lottery");
			// The lottery field is a JSON string nested inside the reply, so it is parsed a second
			// time.
			JSONObject lotteryJson = new JSONObject(lotteryStr);
			lotteryId = lotteryJson.getLong("lotteryId");
			String startDateStr = lotteryJson.getString("startTime");
			String endDateStr = lotteryJson.getString("endTime");
			// Dates are parsed with their time of day and shown again in this class's own
			// "yyyy.MM.dd HH:mm:ss" pattern. lottery() later compares against these two values.
			startDate = DateUtils.parseDate(startDateStr, timeFormat);
			endDate = DateUtils.parseDate(endDateStr, timeFormat);
			
			//设置活动期间
			String dateStr = dateFormat.format(startDate) + "~" + dateFormat.format(endDate);
			lotteryDate.setText(dateStr);
			
			leaveCount = lotteryJson.getInt("leaveCount");
			// With leaveCount 3 this renders a red "3" followed by a white 次.
			String spanned = "<font color='red'>" + leaveCount + "</font><font color='white'>次</font>";
			timesTv.setText(Html.fromHtml(spanned));
			
			String lotteryImage = lotteryJson.getString("imageUrl");
			
			// 设置抽奖规则
			lotteryExplain = lotteryJson.getString("lotteryExplain");
			
			// 设置奖品设置
			prizeExplain = lotteryJson.getString("prizeExplain");
			
			// 加载图片
			new Thread(new BitmapLoader(ActionActivity.this, lotteryImage)).start();//下载图片显示
		} else { // 没有抽奖活动
			CustomToast.showToast(this, "当前尚未有活动开放，感谢您的关注！");
		}
	}
	
	/**
	 * 查询抽奖信息
	 */
	private void requestLotteryInfo() {
		// Without a connection only a toast appears, so the draw button stays disabled for this
		// activity instance.
		boolean connected = NetworkUtils.isNetworkConnected(this);
		
		if(!connected){
			
			CustomToast.showToast(this, "网络连接失败,请检查网络后重试！");
			
		} else {
			
			// 请求数据url
			String urlStr = getString(R.string.lottery_content);
			LoadingDialogHelper.showLoading(this, "正在加载...");
			
			HttpPostTask task = new HttpPostTask();
			// Result code 1 routes the reply to handleLotteryInfo through onResult.
			task.setResultCode(1);
			task.setListener(this);
			task.execute(urlStr, "{}"); // 无需参数
			
		}
		
	}
	
	//解析中奖记录json
	private void handleRecordList(JSONObject json) throws JSONException {
		
		int flag = json.getInt("flag");
		// flag 0 means there are no records; any other flag is read as a record list.
		if(flag == 0) {
			
			CustomToast.showToast(this, "您还没有获奖纪录！");
			
		} else {
			
			String recordStr = json.getString("record");
			JSONArray recordJson = new JSONArray(recordStr);
			if(null == recordJson){
				return;
			}
			
			List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
			for(int i = 0; i < recordJson.length(); i++) {
				
				JSONObject record = recordJson.getJSONObject(i);
				Map<String, Object> recordMap = new HashMap<String, Object>();
				// These map keys must match the keys array below, which binds prizeName,
				// lotteryTime and lotteryTeam to record_prize, record_time and record_team in that
				// order.
				recordMap.put("lotteryTeam", "活动名称：" + record.getString("lotteryName"));
				recordMap.put("lotteryTime", "中奖时间：" + record.getString("lotteryTime"));
				boolean isRecieved = record.getBoolean("isRecieved");
				// A received prize reads （已领取） followed by its name; an unreceived one gets （未领取）.
				if(isRecieved) {
					recordMap.put("prizeName", "（已领取）" + record.getString("prizeName"));
				} else {
					recordMap.put("prizeName", "（未领取）" + record.getString("prizeName"));
				}
				
				dataList.add(recordMap);
			}
			
			// 构造list的key
			String[] keys = new String[]{"prizeName", "lotteryTime", "lotteryTeam"};
			recordAdapter = new SimpleAdapter(this, dataList, R.layout.lottery_record_item,
					keys, new int[]{R.id.record_prize, R.id.record_time, R.id.record_team});
			// 弹出中奖记录
			final RecordDialog recordDialog = new RecordDialog(this, R.style.pwdDialogStyle);
			recordDialog.setRecordAdapter(recordAdapter);
			recordDialog.show();
				
		}

	}
	
	/**
	 * Decodes a raw resource in RGB_565, two bytes per pixel with no alpha; if closing the stream
	 * fails, that is only logged and the decoded bitmap is still returned.
	 */
	public Bitmap loadBitmap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = this.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private void bindViews() {
		lotteryDate = (TextView)findViewById(R.id.lottery_date);
		timesTv = (TextView) findViewById(R.id.times_tv);
		lotteryView = (ImageView) findViewById(R.id.lottery_view);
		lotteryCircleView = (ImageView) findViewById(R.id.lottery_circle_view);
		lotteryBtn = (ImageButton) findViewById(R.id.lottery_btn);
		// canLottery is still false here, so the button starts disabled until the wheel image is
		// shown.
		lotteryBtn.setEnabled(canLottery);
	}
	
	// 显示转盘图片并允许抽奖
	protected void showLotteryImage(Bitmap bitmap) {
		lotteryView.setImageBitmap(bitmap);
		// Drawing becomes possible only here, so if the image never arrives the button stays
		// disabled.
		canLottery = true;
		lotteryBtn.setEnabled(canLottery);
	}

	// 显示位置的提示
	protected void restoreCircleImage(Bundle data) {
		// pos is 1-based: pos 1 loads lottery_1 at index 0 and pos 12 loads lottery_12; any value
		// outside 1 to 12 throws an index exception.
		int pos = data.getInt("pos");
		Bitmap bm = loadBitmap(lotteryImages[pos - 1]);
		lotteryCircleView.setImageBitmap(bm);
	}
	
	// 处理返回结果
	@Override
	public void onResult(HttpPostTask task) {
		String message = task.getResult();
		
		// The loading dialog is dismissed before any checks, so it closes even for empty or failed
		// replies.
		LoadingDialogHelper.dismissLoading();
		
		int code = task.getResultCode();
		
		// An empty reply is dropped silently, with no toast.
		if (!StringUtils.isEmpty(message)) {
			
			if (StringUtils.isErrorCode(message)) {
				CustomToast.showToast(this, "加载失败，请稍后再试！");
			} else {
				try {
					JSONObject json = new JSONObject(message);
					// A non-null disconnect field overrides every result code and hands control to
					// DisconnectHandler.
					if(!json.isNull("disconnect")) {
						DisconnectHandler.handleDisconnect(this);
					} else {
						switch(code) {
							case 1: { // 查询抽奖活动信息
								handleLotteryInfo(json);
								
							} break;
							case 2: { // 开始抽奖
								handleLotteryResult(json);
								
							} break;
							case 3: { // 中奖记录
								handleRecordList(json);
								
							} break;
						}
					}
					
				} catch (JSONException e) {
					// A malformed reply, or a missing field in any of the three handlers, ends
					// here with a generic failure toast.
					e.printStackTrace();
					CustomToast.showToast(this, "加载失败，请稍后再试！");
				}
			}

		}
	}
	
	// 转化转盘的中奖结果
	private void handleLotteryResult(JSONObject json) throws JSONException {
		
		// The count drops before the flag is read, so a losing draw still uses up one try.
		leaveCount--;
		String spanned = "<font color='red'>" + leaveCount + "</font><font color='white'>次</font>";
		timesTv.setText(Html.fromHtml(spanned));
		// 1为抽奖成功（有中奖）
		int flag = json.getInt("flag");
		if(flag == 1) {
			prizeName = json.getString("prizeName");
		} else {
			// Reset to null so that an earlier win is not shown again by showPrizeDialog.
			prizeName = null;
		}
		int location = json.getInt("prizeLocation");
		// prizeLocation is passed unchanged to the runnable, together with this activity.
		new Thread(new PositionSweepRunnable(this, location)).start();
	}

	protected void showFileContent(File file) {
		if(file != null) {
			try {
				// The bytes are decoded as GB2312 below, so the file must use that encoding; an
				// IOException at any step is only logged and no dialog appears.
				FileInputStream fis = new FileInputStream(file);
				byte[] bytes = new byte[fis.available()];
				fis.read(bytes);
				fis.close();
				// 转换成字符串显示
				contentText = new String(bytes, "GB2312");
				ExplainDialog contentDialog = new ExplainDialog(this, R.style.pwdDialogStyle);
				contentDialog.setContent(contentText);
				contentDialog.show();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Starts MainActivity explicitly instead of relying on the back stack, slides it in from the
	 * left, then finishes this activity.
	 */
	public void getBack(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}
	
	public void lottery(View v) {
		
		// Checks run in order: network, remaining count, then period, and each stops at the first
		// failure with a toast.
		boolean connected = NetworkUtils.isNetworkConnected(this);
		if(!connected){
			CustomToast.showToast(this, "网络连接断开，请稍后重试！");
			return;
		}
		
		//判断剩余次数
		if(leaveCount < 1) {
			CustomToast.showToast(this, "很抱歉，您当前没有次数了！");
			return;
		}
		
		//判断活动期间
		Date nowDate = new Date();
		long nowLong = nowDate.getTime();
		long endLong = endDate.getTime();
		long startLong = startDate.getTime();
		// The bounds are inclusive, so a draw exactly at startDate or endDate is allowed.
		if(nowLong > endLong || nowLong < startLong) {
			CustomToast.showToast(this, "不在活动期内！");
			return;
		}
		
		// 请求数据url
		String urlStr = getString(R.string.lottery);
		
		JSONObject requestJson = new JSONObject();
		try {
			// If put fails, that is only logged and the request still goes out as {}.
			requestJson.put("action", lotteryId);
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		String requestData = requestJson.toString();

		LoadingDialogHelper.showLoading(this, "");
		
		HttpPostTask task = new HttpPostTask();
		// Code 2 routes the reply to handleLotteryResult.
		task.setResultCode(2);
		task.setListener(this);
		task.execute(urlStr, requestData);
	}
	
	/**
	 * 展示奖品信息, 奖品设置
	 */
	public void lottery_prize(View v) {
		// Until the wheel image has been shown, both info buttons show the no-activity dialog
		// instead of downloading.
		if(!canLottery){
			showNoActivityDialog();
		} else {
			// 下载奖品设置的文件
			downloadAsync(prizeExplain);
		}
		
	}
	
	/**
	 * 展示规则描述，抽奖规则
	 */
	public void lottery_rule(View v) {
		if(!canLottery){
			showNoActivityDialog();
		} else {
			// 下载抽奖规则的文件
			downloadAsync(lotteryExplain);
		}
	
	}
	
	private void showNoActivityDialog() {
		ExplainDialog contentDialog = new ExplainDialog(this, R.style.pwdDialogStyle);
		contentDialog.setContent("暂无活动，敬请期待！");
		contentDialog.show();
	}
	
	// 显示奖品提示信息Dialog
	protected void showPrizeDialog() {
		CommonDialogBuilder builder = new CommonDialogBuilder(this);
		builder.setTitle("系统提示");
		
		// A null prize name picks the consolation message; otherwise the name is embedded in the
		// congratulation text.
		if(prizeName == null) {
			builder.setMessage("很遗憾，您没有中奖，感谢您的参与！");
		} else {
			builder.setMessage("恭喜您获得了" + prizeName + "\n" + 
				"请您按照奖品里面的说明及时领取奖品，感谢您对蓝途产品的支持！");
		}
		// The single positive button gets an ActionDismissListener built with this activity.
		builder.setPositiveButton("确定", new ActionDismissListener(this)).build().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_activity);

		// Views must be bound before the request, because the reply handlers write into them.
		bindViews();
		// 查询抽奖活动信息，并初始化剩余次数
		requestLotteryInfo();

	}

	/**
	 * Passing a null token removes every pending callback and message, so nothing queued reaches
	 * this activity after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 清空所有Handler的消息队列
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = false;
		switch (keyCode) {
		// 返回键回到主页面
		case KeyEvent.KEYCODE_BACK:
			// Back behaves like getBack: MainActivity is started explicitly and this activity
			// finishes; any other key gets the default handling.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	/**
	 * 查看中奖记录
	 */
	public void showRecord(View view) {
				
		// 请求数据url
		String urlStr = getString(R.string.lottery_record);
		
		// Unlike the other requests there is no network check first; code 3 routes the reply to
		// handleRecordList.
		LoadingDialogHelper.showLoading(this, "正在获取数据...");
		
		HttpPostTask task = new HttpPostTask();
		task.setResultCode(3);
		task.setListener(this);
		task.execute(urlStr, "{}");
		

	}

	// 抽奖转盘的图片资源
	private int[] lotteryImages = new int[] {
			R.drawable.lottery_1,
			R.drawable.lottery_2,
			R.drawable.lottery_3,
			R.drawable.lottery_4,
			R.drawable.lottery_5, 
			R.drawable.lottery_6,
			R.drawable.lottery_7,
			R.drawable.lottery_8,
			R.drawable.lottery_9,
			R.drawable.lottery_10,
			R.drawable.lottery_11,
			R.drawable.lottery_12,
	};

}
