/*
 * Runs a one-tap vehicle check as a chain of POST requests, where each reply handled by onResult
 * sends the next request: start, condition, driving behavior, maintenance, OBD, system faults,
 * then finish. Every request carries the current scanNumber as its result code, and onResult drops
 * replies from an older scan and any reply after cancelScan has set finished. Each data reply is
 * parsed into ScanItem rows for one of five tree groups and adds its grade to a score that starts
 * at 100. The parsers also bump item and abnormal counters, which the finish and cancel layouts
 * report. startScan runs from onStart and from the start button, resetting the counters before the
 * first request.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.app.model.ScanItem;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.RoundProgressBar;
import com.syvitix.mobile.view.TreeView;
import com.syvitix.mobile.view.adapter.TreeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键检车界面
 */
public class OneKeyScanActivity extends Activity implements View.OnClickListener,ResultCallback {
	private LayoutInflater layoutInflater;
	
	private TreeView treeView;//树形视图
	/**
	 * Receives the five child arrays in the fixed order condition, behavior, maintenance, OBD,
	 * system, so group indices 0 to 4 passed to expandGroup and collapseGroup follow that order
	 * and the group names set in onCreate.
	 */
	private TreeAdapter treeAdapter;
	private RatingBar ratingBar;//评分组件条
	RoundProgressBar roundProgressBar;//环形进度条
	ProgressBar progressBar;//进度条
	private ImageView scanButton;//扫描开始按钮
	private ImageView stopButton;//扫描停止/重新扫描按钮
	/**
	 * Static, so every instance of this activity shares it; it is written only from the start
	 * reply (itemNum 0), where an empty value stops the scan.
	 */
	private static String plateNumber="";//车牌号
	
	private String checkTime;//检测时间
	
	/**
	 * Milestone of the running scan: 4 at start, then 30, 60, 70, 80, 90, 96 and 100 as the
	 * replies arrive in chain order.
	 */
	int progress = 0;//当前扫描进度
	int scanStep = 0;
	
	/**
	 * Tracks only what toggleGroups last did; the expandGroup and collapseGroup calls in onResult
	 * do not update it.
	 */
	private boolean groupsExpanded=false;
	
	/**
	 * All five start null and are replaced as whole arrays by the parse methods, and the adapter
	 * is handed all five again after each data reply.
	 */
	public ScanItem[] conditionItems = null;
	public ScanItem[] behaviorItems = null;
	public ScanItem[] maintainItems = null;
	public ScanItem[] obdItems = null;
	public ScanItem[] systemItems = null;
	
	private int score=100;//初始保持为100分.
	/**
	 * Set by cancelScan and cleared by startScan; while true, onResult ignores every reply.
	 */
	boolean finished = false;
	// Each scan's requests carry its number, so replies of an earlier scan are dropped.
	private int scanNumber = 0;
	
	/**
	 * Built from itemCount and abnormalCount when the scan finishes or is cancelled, and shown in
	 * the finish layout.
	 */
	private String resultText = "";
	/**
	 * Both counters grow across all data replies of one scan and are reset only in startScan.
	 */
	private int abnormalCount = 0;
	private int itemCount = 0;
	
	/**
	 * AsyncTask 执行完成后的回调处理
	 */
	@Override
	public void onResult(HttpPostTask task) {	
		// Once cancelScan has set finished, every later response is dropped, including ones
		// already in flight from the chain below, and so are the replies of an earlier scan.
		if(finished || task.getResultCode() != scanNumber) {
			return ;
		}
		String result = task.getResult();
		// An empty body ends the scan below with "数据获取失败".
		if (result == null) {
			// A null result returns here, so no further request is sent and the score and progress
			// views are left as they were.
			return;
		}
		// On a network error code the scan is cancelled and the whole else branch is skipped, so
		// no progress runner starts and the score is not redrawn.
		if (StringUtils.isErrorCode(result)) {// 网络请求失败
			CustomToast.showToastWithDuration(this, "请求失败，请稍后重试！",
					Toast.LENGTH_SHORT);
			cancelScan();
		} else {
			TextView textView_saomiao_info = (TextView) this
					.findViewById(R.id.textView_saomiao_info);// 扫描说明信息
			TextView scoreTextView = (TextView) this
					.findViewById(R.id.grade_id);// 扫描结果分数展示
			TextView progressView = (TextView) this.findViewById(R.id.textView1);//进度条顶部扫描状态描述
			// Chooses which progress runner starts after this reply: 300 only when the start reply
			// reports status 0, and 100 in every other case, including a reply that hit the catch
			// below.
			long nextSequenceMilliSecond=100;
			JSONObject parseObject;
			if (!result.equals("")) {
				try {
					parseObject = new JSONObject(result);
					// Either flag ends handling here, with no further request, no progress runner
					// and no score update.
					if (!parseObject.isNull("disconnect")){
						DisconnectHandler.handleDisconnect(this);
						return ;
					}
					if (!parseObject.isNull("service_expirate")) {
						CustomToast.showToast(OneKeyScanActivity.this, "服务已过期！");
						return;
					}
					String status = parseObject.getString("status");
					String itemNum=parseObject.getString("itemNum");
					// If status or itemNum is empty nothing is parsed, yet the code after the try
					// still starts the fast runner and redraws the score; a missing key makes
					// getString throw into the outer catch instead.
					if(status!=null && !"".equals(status) && itemNum!=null && !"".equals(itemNum)){
					// The chain runs 0, 1, 5, 3, 4, 2, 6, because each branch sends the request
					// whose reply carries the next number; a non-numeric itemNum throws into the
					// outer catch and cancels the scan.
					int itemNumInt=Integer.parseInt(itemNum);
					if (itemNumInt==0) {
					    plateNumber = parseObject.getString("numberPlate");
					    // With no bound plate the progress is set to 100 and the method returns
					    // without calling cancelScan, so finished stays false and no next request
					    // is sent.
					    if(plateNumber==null||"".equals(plateNumber)){
					    	CustomToast.showToast(OneKeyScanActivity.this, "您还没有绑定车辆");
					    	progress=100;
					    	return;
					    }
					    int statusInt=Integer.parseInt(status);
					    // Only 0 and 1 let the scan go on; any other code, such as 2 or -1, shows
					    // the server's infos text and cancels.
					    if(statusInt!=0&&1!=statusInt){//错误代码，结束扫描.
					    	progress=100;
					    	CustomToast.showToast(this, parseObject.getString("infos"));
						    cancelScan();	
						    return;
					    }
					    progress=30;
					    progressView.setText("正在接收数据");
						// Status 1 still continues the chain but warns that the data may be stale
						// and picks the fast runner.
						if(1==statusInt){//状态1表示ACC关闭
							TextView accTextView=(TextView) findViewById(R.id.textView3);
							accTextView.setText("ACC关闭");
							accTextView.setVisibility(View.VISIBLE);
							CustomToast.showToast(OneKeyScanActivity.this, "车辆已熄火，部分数据可能不是最新");
							textView_saomiao_info.setText("正在扫描：车况信息");
							nextSequenceMilliSecond=100;
						}else{
							TextView accTextView=(TextView) findViewById(R.id.textView3);
							accTextView.setText("ACC开启");
							accTextView.setVisibility(View.VISIBLE);
							nextSequenceMilliSecond=300;
							textView_saomiao_info.setText("正在扫描车辆，请耐心等待……");
						}
						String CarCheckInfoUrl = getString(R.string.onekey_scan_carCheckInfo_url);
						try {
							JSONObject jsonObject = new JSONObject();// 请求参数为空对象
							String requestData = jsonObject.toString();
							HttpPostTask httpPostTask = new HttpPostTask();
							httpPostTask.setListener(this);
							// Tagging the request with the current scanNumber lets onResult tell
							// its reply apart from those of an earlier scan.
							httpPostTask.setResultCode(scanNumber);
							httpPostTask.execute(CarCheckInfoUrl, requestData);
						} catch (Exception e) {
							CustomToast.showToast(OneKeyScanActivity.this,
									"信息解析错误，请稍后重试！");
						}
						
					}else if(1==itemNumInt){//车况信息数据
							String ct=parseObject.getString("checkTime");
							if(ct!=null){
								// Drops the last two characters, so "1234567" becomes "12345"; a
								// value shorter than two characters throws into the outer catch,
								// which cancels the scan.
								this.checkTime=ct.substring(0,(ct.length()-2));
							}
							progress=60;
							progressView.setText("车况检测完毕");
							// Grades are added to the running score, so a grade of -5 on a fresh
							// scan gives 95; a non-numeric grade throws into the outer catch and
							// cancels the scan.
							this.score+=Integer.parseInt(parseObject.getString("grade"));
							String data=parseObject.getString("data");
							JSONArray jsonArray=new JSONArray(data);
							// A parse failure is swallowed inside the parser and leaves the old
							// conditionItems in place, so the chain still moves on to the next
							// request.
							parseConditionItems(jsonArray);
							treeAdapter.setChildItems(new ScanItem[][] {conditionItems,behaviorItems,maintainItems,obdItems,systemItems});
							treeView.refreshDrawableState();
							treeView.expandGroup(0);
							treeView.setSelectedGroup(0);
							treeView.refreshDrawableState();

							// A status of -1 only shows the infos text; unlike the start reply, it
							// does not stop the scan.
							if(-1==Integer.parseInt(status)){//状态为-1时提示返回的信息
								CustomToast.showToast(OneKeyScanActivity.this, parseObject.getString("infos"));
							}
							textView_saomiao_info.setText("正在扫描：驾驶行为");
							String DrivePerformUrl = getString(R.string.onekey_scan_drivePerform_url);
							try {
								JSONObject jsonObject = new JSONObject();// 请求参数为空对象
								String requestData = jsonObject.toString();
								HttpPostTask httpPostTask = new HttpPostTask();
								httpPostTask.setListener(this);
								httpPostTask.setResultCode(scanNumber);
								httpPostTask.execute(DrivePerformUrl, requestData);
							} catch (Exception e) {
								CustomToast.showToast(OneKeyScanActivity.this,
										"信息解析错误，请稍后重试！");
							}
						
					}else if(2==itemNumInt){//系统检测数据
						// System data is the fifth data step in the chain, hence 96, the step just
						// before the finish reply.
						progress=96;
						progressView.setText("系统检测完毕");
						this.score+=Integer.parseInt(parseObject.getString("grade"));//评分累加
						String data=parseObject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						parseSystemItems(jsonArray);
						treeAdapter.setChildItems(new ScanItem[][] {conditionItems,behaviorItems,maintainItems,obdItems,systemItems});
						this.treeView.expandGroup(4);
						// Scrolls to the last row of the flattened list so the newly expanded
						// system group is visible, then collapses the other four groups.
						this.treeView.setSelection(treeView.getAdapter().getCount() - 1);
						this.treeView.collapseGroup(0);
						this.treeView.collapseGroup(1);
						this.treeView.collapseGroup(2);
						this.treeView.collapseGroup(3);
						treeView.refreshDrawableState();
						textView_saomiao_info.setText("正在为您评测");
						String onekeyScanFinishUrl = getString(R.string.onekey_scan_onekeyScanFinish_url);
						try {
							JSONObject jsonObject = new JSONObject();// 请求参数为空对象
							String requestData = jsonObject.toString();
							HttpPostTask httpPostTask = new HttpPostTask();
							httpPostTask.setListener(this);
							httpPostTask.setResultCode(scanNumber);
							httpPostTask.execute(onekeyScanFinishUrl, requestData);
						} catch (Exception e) {
							CustomToast.showToast(OneKeyScanActivity.this,
									"信息解析错误，请稍后重试！");
						}
						
					}else if(3==itemNumInt){//保养状态数据
						// Maintenance is the third data reply; its grade and counters are applied
						// the same way as the condition step.
						progress=80;
						progressView.setText("保养检测完毕");
						this.score+=Integer.parseInt(parseObject.getString("grade"));//评分累加
						String data=parseObject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						parseMaintainItems(jsonArray);
						treeAdapter.setChildItems(new ScanItem[][] {conditionItems,behaviorItems,maintainItems,obdItems,systemItems});
						treeView.refreshDrawableState();
						treeView.expandGroup(2);
						treeView.setSelectedGroup(2);
						treeView.refreshDrawableState();
					
						
						textView_saomiao_info.setText("正在扫描：OBD数据");
						String OBDReportUrl = getString(R.string.onekey_scan_obdReport_url);
						try {
							JSONObject jsonObject = new JSONObject();// 请求参数为空对象
							String requestData = jsonObject.toString();
							HttpPostTask httpPostTask = new HttpPostTask();
							httpPostTask.setListener(this);
							httpPostTask.setResultCode(scanNumber);
							httpPostTask.execute(OBDReportUrl, requestData);
						} catch (Exception e) {
							CustomToast.showToast(OneKeyScanActivity.this,
									"信息解析错误，请稍后重试！");
						}					
					}else if (4==itemNumInt){//OBD数据
						// OBD is the fourth data reply; the next request asks for the fault-code
						// report that comes back as itemNum 2.
						progress=90;
						progressView.setText("OBD检测完毕");
						this.score+=Integer.parseInt(parseObject.getString("grade"));//评分累加
						String data=parseObject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						parseObdItems(jsonArray);
						treeAdapter.setChildItems(new ScanItem[][] {conditionItems,behaviorItems,maintainItems,obdItems,systemItems});
						treeView.refreshDrawableState();
						treeView.expandGroup(3);
						treeView.setSelectedGroup(3);
						treeView.refreshDrawableState();

						
						textView_saomiao_info.setText("正在扫描：系统状态");					
						String onekeyScanFaultCodeReportUrl = getString(R.string.onekey_scan_faultCodeReport_url);
						try {
							JSONObject jsonObject = new JSONObject();// 请求参数为空对象
							String requestData = jsonObject.toString();
							HttpPostTask httpPostTask = new HttpPostTask();
							httpPostTask.setListener(this);
							httpPostTask.setResultCode(scanNumber);
							httpPostTask.execute(onekeyScanFaultCodeReportUrl, requestData);
						} catch (Exception e) {
							CustomToast.showToast(OneKeyScanActivity.this,
									"信息解析错误，请稍后重试！");
						}	
					}else if(5==itemNumInt){//驾驶行为数据
						// Behavior is the second data reply, after condition; it chains to the
						// maintenance report that comes back as itemNum 3.
						progress=70;
						progressView.setText("行为检测完毕");					
						this.score+=Integer.parseInt(parseObject.getString("grade"));//评分累加
						String data=parseObject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						parseBehaviorItems(jsonArray);	
						treeAdapter.setChildItems(new ScanItem[][] {conditionItems,behaviorItems,maintainItems,obdItems,systemItems});
						treeView.refreshDrawableState();
						treeView.expandGroup(1);
						treeView.setSelectedGroup(1);
						treeView.refreshDrawableState();		
						textView_saomiao_info.setText("正在扫描：保养状态");
						
						String onekeyScanCarCheckReportUrl = getString(R.string.onekey_scan_carCheckReport_url);
						try {
							JSONObject jsonObject = new JSONObject();// 请求参数为空对象
							String requestData = jsonObject.toString();
							HttpPostTask httpPostTask = new HttpPostTask();
							httpPostTask.setListener(this);
							httpPostTask.setResultCode(scanNumber);
							httpPostTask.execute(onekeyScanCarCheckReportUrl, requestData);
						} catch (Exception e) {
							CustomToast.showToast(OneKeyScanActivity.this,
									"信息解析错误，请稍后重试！");
						}			
					}else if(6==itemNumInt){
						// The finish reply only updates the views; it sends no request and leaves
						// finished false.
						progress=100;
						progressView.setText("扫描完成");
						this.scanButton.setVisibility(View.VISIBLE);
						this.treeView.collapseGroup(4);
						treeView.setSelectedGroup(0);
						if(checkTime==null||"".equals(checkTime)){
							textView_saomiao_info.setText("检测完毕，您可以点击右边按钮展开全部");
						}else{
							textView_saomiao_info.setText("检测时间：" + checkTime);
						}
						RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.start_layout_id);
						startLayout.setVisibility(View.INVISIBLE);
						RelativeLayout finishLayout = (RelativeLayout) findViewById(R.id.finish_layout_id);
						finishLayout.setVisibility(View.VISIBLE);
						TextView finish_text = (TextView) findViewById(R.id.textView_finish_id);
						ImageView finish_img = (ImageView) findViewById(R.id.finish_img_id);
						// With itemCount 20 and abnormalCount 3 this shows "共扫描20项，发现3项异常！" with
						// the warning icon, and with no abnormal items it shows the check mark.
						if(this.abnormalCount==0){
							this.resultText="共扫描"+itemCount+"项，没有发现问题！";
							finish_img.setImageResource(R.drawable.onekey_item_right);//设置对勾
						}else if(abnormalCount>0){
							this.resultText="共扫描"+itemCount+"项，发现"+abnormalCount+"项异常！";
							finish_img.setImageResource(R.drawable.onekey_item_warming);//设置警告图标
						}
						finish_text.setText(resultText);//扫描完成后的描述
					}
					}
				} catch (Exception e) {
					CustomToast.showToast(OneKeyScanActivity.this, "数据获取失败");
					cancelScan();
				}
			}else {
				CustomToast.showToast(OneKeyScanActivity.this, "数据获取失败");
				cancelScan();
			} 


			// Runs after every handled reply that did not return early, including after cancelScan
			// in the catch paths, with this activity handed to the runner.
			if(nextSequenceMilliSecond==100){
				new Thread(new ScanProgressFastRunner(OneKeyScanActivity.this)).start();
			}else if (nextSequenceMilliSecond==300) {
				new Thread(new ScanProgressSlowRunner(OneKeyScanActivity.this)).start();
			}
			
			// The score is clamped only from below, so grades summing above zero can push it past
			// 100.
			if(this.score<0){
				this.score=0;
			}
			scoreTextView.setText(this.score+"分");
			// For example, 95 shows green, 75 orange and 40 red.
			if(score>=90){
				scoreTextView.setTextColor(Color.rgb(30,255, 30));
			}else if(score>=60)
				scoreTextView.setTextColor(Color.rgb(255,153,0));//橙色
			else{
				scoreTextView.setTextColor(Color.rgb(255,0,0));//红色
			}
			ratingBar.setVisibility(View.VISIBLE);
			// Five stars stand for 100 points, so a score of 85 gives 4.25 stars.
			ratingBar.setRating((float) (score/20.0));
		}
	}

	/**
	 * Starts a fresh scan from the start button or onStart: it resets counters, state and group
	 * statuses, then sends the first request, whose reply is handled as itemNum 0.
	 */
	public void startScan() {
		boolean netWorkState = NetworkUtils.isNetworkConnected(OneKeyScanActivity.this);
		// Without a network connection nothing is reset and scanNumber is not advanced, so the
		// replies of a scan already running are still accepted.
		if (!netWorkState) {
			CustomToast.showToast(OneKeyScanActivity.this, "当前无可用网络，请先连接至网络！");
			return;
		}
		RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.start_layout_id);
		startLayout.setVisibility(View.VISIBLE);
		RelativeLayout finishLayout = (RelativeLayout) findViewById(R.id.finish_layout_id);
		finishLayout.setVisibility(View.INVISIBLE);
		TextView progressView=(TextView) findViewById(R.id.textView1);//进度条顶部扫描状态描述
		progressView.setText("正在扫描……");
		this.abnormalCount = 0;
		this.itemCount = 0;
		this.finished = false;
		// Incrementing before any request is sent makes every reply still in flight from the
		// previous scan mismatch and be dropped in onResult.
		this.scanNumber++;
		progress = 4;

		// 激活进度条动画
		roundProgressBar.setMax(360);
		// A new animator thread is started on every call to startScan.
		final ScanProgressAnimator scanProgressAnimator = new ScanProgressAnimator(
				this);
		Thread thread = new Thread(scanProgressAnimator);
		thread.start();
		
		// Hidden while the scan runs; finish and cancelScan show it again.
		scanButton.setVisibility(View.INVISIBLE);//隐藏开始诊断按钮

		TextView textView_saomiao_info = (TextView) this
				.findViewById(R.id.textView_saomiao_info);// 扫描说明信息
		textView_saomiao_info.setText("正在发送指令至车辆……");
		
		//先置为展开状态再切换，收起全部分组
        groupsExpanded=true;
        // groupsExpanded was just forced to true, so this toggle always takes the collapse branch
        // and closes all five groups.
        toggleGroups(null);
        
        treeView.setSelectedGroup(0);
        
        //重置各分组的状态标识
        this.treeAdapter.setInfoStatus(0);
        this.treeAdapter.setDriveStatus(0);
        this.treeAdapter.setMaintainStatus(0);
        this.treeAdapter.setObdStatus(0);
        this.treeAdapter.setFaultStatus(0);
        
        String onekeyService = getString(R.string.onekey_scan_url);
		JSONObject jsonObject = new JSONObject();// 请求参数为空对象
		String requestData = jsonObject.toString();
		HttpPostTask httpPostTask = new HttpPostTask();
		httpPostTask.setListener(OneKeyScanActivity.this);
		// This is the first request of the chain and carries the scan number just incremented
		// above.
		httpPostTask.setResultCode(scanNumber);
		httpPostTask.execute(onekeyService, requestData);
		textView_saomiao_info.setText("正在检查车辆状态……");
		this.scanStep=4;
		// Grades of the new scan then accumulate from a base of 100.
		score=100;
		progressBar.setProgress(progress);//进度条进度重新设值
	}

	/**
	 * Shows the finish layout with the counts gathered so far and sets finished, so every reply
	 * that arrives later is ignored.
	 */
	public void cancelScan() {
		TextView textView_saomiao_info = (TextView) this
				.findViewById(R.id.textView_saomiao_info);// 扫描说明信息
		textView_saomiao_info.setText("扫描已取消");

		RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.start_layout_id);
		startLayout.setVisibility(View.INVISIBLE);
		RelativeLayout finishLayout = (RelativeLayout) findViewById(R.id.finish_layout_id);
		finishLayout.setVisibility(View.VISIBLE);
		TextView finish_text = (TextView) findViewById(R.id.textView_finish_id);
		ImageView finish_img = (ImageView) findViewById(R.id.finish_img_id);
		// Same summary as the finish reply, so a scan cancelled mid-chain reports only the items
		// parsed before the cancel.
		if(this.abnormalCount==0){
			this.resultText="共扫描"+itemCount+"项，没有发现问题！";
			finish_img.setImageResource(R.drawable.onekey_item_right);//设置对勾
		}else if(abnormalCount>0){
			this.resultText="共扫描"+itemCount+"项，发现"+abnormalCount+"项异常！";
			finish_img.setImageResource(R.drawable.onekey_item_warming);//设置警告图标
		}
		finish_text.setText(resultText);

		scanButton.setVisibility(View.VISIBLE);
		finished=true;
	}

	/**
	 * Expands or collapses all five groups according to groupsExpanded and flips the flag; v is
	 * not read, and nothing happens when the layout lacks progressAndScoreLayout.
	 */
	public void toggleGroups(View v){
		RelativeLayout vehicleInfoLayout=(RelativeLayout) findViewById(R.id.progressAndScoreLayout);
		if(vehicleInfoLayout!=null){
			if(groupsExpanded){
				treeView.collapseGroup(0);
				treeView.collapseGroup(1);
				treeView.collapseGroup(2);
				treeView.collapseGroup(3);
				treeView.collapseGroup(4);
				groupsExpanded=false;
			}else{
				treeView.expandGroup(0);
				treeView.expandGroup(1);
				treeView.expandGroup(2);
				treeView.expandGroup(3);
				treeView.expandGroup(4);
				groupsExpanded=true;
			}
		}
	}
   
	@Override
	public void onClick(View v) {
		// The stop button cancels the running scan and the start button begins a new one.
		switch (v.getId()) {
		case R.id.saomiao_image_id2:
			cancelScan();
			break;
		case R.id.saomiao_image_id:
			startScan();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onekey_scan_activity);
		
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		
		layoutInflater = LayoutInflater.from(this);
		treeView=(TreeView) findViewById(R.id.saomiao_items);
		// Inflated with the tree as parent but not attached, so the header gets the tree's layout
		// parameters.
		treeView.setHeaderView(getLayoutInflater().inflate(R.layout.one_key_item_head, treeView,false));
		treeView.setGroupIndicator(null);
		treeAdapter=new TreeAdapter();
		// All five arrays are still null here; they are filled as the scan replies arrive.
		treeAdapter.setChildItems(new ScanItem[][] {conditionItems,behaviorItems,maintainItems,obdItems,systemItems});
		// The order of these names must match the order of the child arrays passed to
		// setChildItems.
		treeAdapter.setGroupNames(new String[]{"车况信息","驾驶行为","保养状态","OBD数据","系统故障"});
		treeAdapter.setTreeView(treeView);
		treeAdapter.setInflater(layoutInflater);
		treeView.setAdapter(treeAdapter);
		treeView.setOnChildClickListener(new OneKeyScanChildClickListener(this));
	
		
		scanButton = (ImageView) this.findViewById(R.id.saomiao_image_id);
		scanButton.setOnClickListener(this);
		stopButton = (ImageView) this.findViewById(R.id.saomiao_image_id2);
		stopButton.setOnClickListener(this);

		TextView textView_saomiao_info = (TextView) this.findViewById(R.id.textView_saomiao_info);// 扫描说明信息
		textView_saomiao_info.setText("检查您的车况，发动机，底盘等状态信息");
		
		//添加车牌号
		TextView plateNumberTextView = (TextView)findViewById(R.id.numberPlate_id);
		// The plate shown comes from VehicleConstants, not from the plate returned by the start
		// reply.
		plateNumberTextView.setText(VehicleConstants.numberPlate);
		
		TextView scoreTextView = (TextView) this.findViewById(R.id.grade_id);// 扫描结果分数展示
		scoreTextView.setText("");
		scoreTextView.setTextColor(Color.rgb(30,255, 30));//初始为绿色
		
		ratingBar=(RatingBar) this.findViewById(R.id.ratingBar1);
		
		roundProgressBar=(RoundProgressBar) this.findViewById(R.id.onekey_roundProgressBar);
		// These views are bound last, but startScan and onResult use them, which is safe because
		// onStart runs only after onCreate.
		progressBar=(ProgressBar) this.findViewById(R.id.progressBar1);
	}
	
	@Override
	protected void onDestroy() {
		// 停止ShareSDK
		ShareSDK.stopSDK(this);
		// The share SDK is stopped before the activity itself is torn down.
		super.onDestroy();   
	}
	
	// 界面启动时执行startScan
	@Override
	protected void onStart() {
		super.onStart();		
		// Runs on every return to the foreground, so coming back to this screen starts a new scan
		// and drops the replies of the earlier one.
		startScan();
	}
	
    /**
     * Starts MainActivity with a slide-right animation and finishes this screen, the same steps as
     * the back key.
     */
    public void getBack(View view)
    {
    	Intent intent = new Intent();
        intent.setClass(OneKeyScanActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        OneKeyScanActivity.this.finish();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean handled=false;
			// The back key is consumed and returns to MainActivity instead of just closing this
			// activity.
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
				// 返回键回到主界面
				Intent intent = new Intent();
		        intent.setClass(OneKeyScanActivity.this, MainActivity.class);
		        startActivity(intent);
		        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		        OneKeyScanActivity.this.finish();
				handled=true;
			}else
			{
				handled=super.onKeyDown(keyCode, event);// 其他按键交由父类处理
			}		 
			return handled;
	}
    
    /**
     * Builds the condition rows from name, result, resultStatus and infos; only a resultStatus of
     * exactly 1 counts as abnormal, though every status is stored on the item.
     */
    private void parseConditionItems(JSONArray array){
    	try {
    		ScanItem[] items = new ScanItem[array.length()];
    		for (int i = 0; i < array.length(); i++) {
				String obj = array.get(i).toString();
				JSONObject json = new JSONObject(obj);
				String itemName = json.getString("itemName");
				String result = json.getString("result");
				String resultStatus = json.getString("resultStatus");
				String infos = json.getString("infos");
				
				Integer resultStatusInteger =Integer.parseInt(resultStatus);
				ScanItem item=new ScanItem();
				item.setName(itemName);
				item.setStatus(resultStatusInteger);
				item.setValue(result);
				item.setInfo(infos);
				items[i]=item;
				
				// Counters grow per item as the loop runs, so a failure partway through leaves the
				// counts of the items already read.
				itemCount++;
				if(1==resultStatusInteger){
					this.abnormalCount++;
				}
			}
    		// The array is assigned only after the whole loop succeeds, so an error keeps the
    		// previous array, or null.
    		this.conditionItems=items;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Builds one row per system; only values equal to "01" is normal, and any other text,
     * including an empty one, is marked abnormal.
     */
    private void parseSystemItems(JSONArray array){
    	try {
    		ScanItem[] items = new ScanItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				String obj = array.get(i).toString();
				JSONObject json = new JSONObject(obj);
				String systemName = json.getString("systemName");
				String values = json.getString("values");
				
				ScanItem item=new ScanItem();
				item.setName(systemName);
				
				if("01".equals(values)){
					item.setStatus(0);//正常
					item.setInfo("正常");
				}else{
					item.setStatus(1);//异常
					item.setInfo("异常");
					abnormalCount++;
				}
				items[i]=item;
				itemCount++;
			}
			this.systemItems=items;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Builds one row per maintenance part, keeping the used mileage as the row's value.
     */
    private void parseMaintainItems(JSONArray array){
    	try {
    		ScanItem[] items = new ScanItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				String obj = array.get(i).toString();
				JSONObject json = new JSONObject(obj);
				String maintainItemName = json.getString("maintainItemName");
				String usedMileage = json.getString("usedMileage");
				// A mileage of "5000" is stored as "5000KM".
				usedMileage=usedMileage+"KM";
				String isChange=json.getString("isChange");
				
				Integer isChangeInt=Integer.parseInt(isChange);
				ScanItem item=new ScanItem();
				item.setName(maintainItemName);
				item.setValue(usedMileage);
				 
				// An isChange of 0 means no change is due; any other number marks the part as
				// needing maintenance and counts it as abnormal.
				if(isChangeInt==0){
					item.setInfo("正常");
					item.setStatus(0);//正常不用更换.
				}else{
					item.setInfo("需保养");
					item.setStatus(1);//需更换.
					abnormalCount++;
				}
				items[i]=item;
				itemCount++;
			}
			this.maintainItems=items;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Builds one row per OBD reading with its raw value as the row's value.
     */
    private void parseObdItems(JSONArray array){
    	try {
    		ScanItem[] items = new ScanItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				String obj = array.get(i).toString();
				JSONObject json = new JSONObject(obj);
				String itemName = json.getString("item");
				String value = json.getString("value");
				String isNormal = json.getString("isNormal");
				
				Integer isNormalInt=Integer.parseInt(isNormal);
				ScanItem item=new ScanItem();
				item.setName(itemName);
				item.setValue(value);
				
				// Here 1 means normal, the opposite of the condition and maintenance flags, where
				// 1 or any nonzero value is abnormal.
				if(isNormalInt==1){
					item.setInfo("正常");
					item.setStatus(0);
				}else{
					item.setInfo("异常");
					item.setStatus(1);
					abnormalCount++;
				}
				items[i]=item;
				itemCount++;
			}
			this.obdItems=items;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Builds one row per behavior with its result text as the info; behavior rows only raise
     * itemCount.
     */
    private void parseBehaviorItems(JSONArray array){
    	try {
    		ScanItem[] items = new ScanItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				String obj = array.get(i).toString();
				JSONObject json = new JSONObject(obj);
				String itemName = json.getString("itemName");
				String result = json.getString("result");
				ScanItem item=new ScanItem();
				item.setName(itemName);
				item.setInfo(result);
				
				// Both branches set status 0 and add nothing to abnormalCount, so no behavior
				// result ever counts as abnormal.
				if("--".equals(result)||"0次".equals(result)){
					item.setStatus(0);
				}else{
					item.setStatus(0);//行为记录次数不标示为异常.
					abnormalCount+=0;
				}
				items[i]=item;
				itemCount++;
			}
			this.behaviorItems=items;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Opens the share panel with fixed title, text and link, attaching a capture of the whole
     * window.
     */
    public void share(View v)
    {
    	OnekeyShare oks = new OnekeyShare();
 
    	// 在自动授权时禁用SSO方式
    	oks.disableSSOWhenAuthorize();
 
    			// title标题
    	oks.setTitle(getString(R.string.share));
    			// titleUrl是标题的网络链接
    	oks.setTitleUrl("http://203.0.113.10:9080/base/downloads/ExampleMobile.apk");
    			// text是分享文本
    	oks.setText("快来看哟，这是我通过示例出行车联网移动客户端一键扫描得出的车检状态！");
    	oks.setUrl("http://203.0.113.10:9080/base/downloads/ExampleMobile.apk");
    			// site是分享此内容的网站名称
    	oks.setSite("示例出行");
    			// siteUrl是分享此内容的网站地址
    	oks.setSiteUrl("http://203.0.113.10:9080/base/downloads/ExampleMobile.apk");
    	
    	// The decor view covers the entire window, so the shared image includes the score and
    	// result tree as currently shown.
    	oks.setViewToShare(getWindow().getDecorView());//截图分享
 
    			 oks.show(this);
    }
}
