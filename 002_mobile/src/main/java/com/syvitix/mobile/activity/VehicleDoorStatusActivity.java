/*
 * Shows a vehicle diagram whose door, tail and light images follow comma-separated status codes
 * fetched from a server. Each start or refresh checks connectivity, shows a loading dialog and
 * sends two POST tasks with empty JSON bodies. Both tasks report back to onResult on this
 * activity, which filters error, disconnect and expiry replies and, when flag is "0", passes the
 * "location" string to the parser. Every parsed status first resets the diagram to closed doors
 * and blank lights, so each response replaces the previous display instead of adding to it.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class VehicleDoorStatusActivity extends Activity implements ResultCallback {
	private ImageView vehicleBody;
	/**
	 * initViews gives the tail and light views no bitmap, so they show whatever the layout defines
	 * until a status arrives; after that, resetDoorImages clears them.
	 */
	private ImageView rightBackDoor, leftBackDoor, rightFrontDoor, leftFrontDoor, vehicleTail, leftFrontLight,
			rightFrontLight;
	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_door_status);
		initViews();
	}

	private void initViews() {
		rightBackDoor = (ImageView) this.findViewById(R.id.right_back_door);
		leftBackDoor = (ImageView) this.findViewById(R.id.left_back_door);
		rightFrontDoor = (ImageView) this.findViewById(R.id.right_front_door);
		leftFrontDoor = (ImageView) this.findViewById(R.id.left_front_door);
		vehicleTail = (ImageView) this.findViewById(R.id.vehicle_tail);
		rightFrontLight = (ImageView) this.findViewById(R.id.right_front_light);
		leftFrontLight = (ImageView) this.findViewById(R.id.left_front_light);
		vehicleBody = (ImageView) this.findViewById(R.id.vehicle_body);
		statusText = (TextView) this.findViewById(R.id.vehicle_status_textview);
		vehicleBody.setImageBitmap(decodeBitmapResource(R.drawable.vehicle_body));
		rightBackDoor.setImageBitmap(decodeBitmapResource(R.drawable.right_back_close));
		leftBackDoor.setImageBitmap(decodeBitmapResource(R.drawable.left_back_close));
		rightFrontDoor.setImageBitmap(decodeBitmapResource(R.drawable.right_front_close));
		leftFrontDoor.setImageBitmap(decodeBitmapResource(R.drawable.left_front_close));
	}

	/* 处理响应的JSONObject */
	private void handleLocationData(String jsonStr) {
		boolean sucess = false;
		String text = "数据异常";
		JSONObject jso;
		try {
			// Empty strings and strings of 1000 or more characters are rejected and report "数据错误"
			// without being parsed.
			if (!jsonStr.equals("") && jsonStr.length() < 1000) {
				jso = new JSONObject(jsonStr);
				String callLetter = jso.getString("callLetter");
				// This compares against the literal text "null", not JSON null; it shows its own
				// toast and returns before the final toast.
				if ("null".equals(callLetter)) {
					CustomToast.showToast(VehicleDoorStatusActivity.this, "数据错误");
					return;
				}
				// Success is set only when a status value exists; a reply without one falls
				// through to the "update failed" text.
				if (!jso.isNull("status")) {
					if (jso.getString("status") != null) {
						String status = jso.getString("status");
						applyStatusCodes(status.split(","));
						sucess = true;
						text = "数据已更新！";
					}
				}
				if (!sucess) {
					text = "数据更新失败!";
				}
			} else {
				text = "数据错误";
			}
		} catch (JSONException e) {

		}
		// A JSONException is swallowed above, so in that case the toast still appears with the
		// initial "数据异常" text.
		CustomToast.showToast(VehicleDoorStatusActivity.this, text);
	}

	private void applyStatusCodes(String[] statusCodes) {
		// The reset runs first so that any part not named in this response reverts. For example,
		// "301,22" opens only the right front door and sets the label to "设防状态：车辆设防".
		resetDoorImages();
		String text = "设防状态：";
		// Codes that match no branch are ignored. If both 22 and 32 appear, both labels are
		// appended in the order received.
		for (int i = 0; i < statusCodes.length; i++) {
			if (statusCodes[i].equals("40")) {
				leftFrontLight.setImageBitmap(decodeBitmapResource(R.drawable.left_front_light));
			} else if (statusCodes[i].equals("41")) {
				rightFrontLight.setImageBitmap(decodeBitmapResource(R.drawable.right_front_light));
			} else if (statusCodes[i].equals("19")) {
				vehicleTail.setImageBitmap(decodeBitmapResource(R.drawable.tail_open));
			} else if (statusCodes[i].equals("301")) {
				rightFrontDoor.setImageBitmap(decodeBitmapResource(R.drawable.right_front_open));
			} else if (statusCodes[i].equals("302")) {
				leftBackDoor.setImageBitmap(decodeBitmapResource(R.drawable.left_back_open));
			} else if (statusCodes[i].equals("303")) {
				rightBackDoor.setImageBitmap(decodeBitmapResource(R.drawable.right_back_open));
			} else if (statusCodes[i].equals("304")) {
				leftFrontDoor.setImageBitmap(decodeBitmapResource(R.drawable.left_front_open));
			} else if (statusCodes[i].equals("22")) {
				text += "车辆设防";
			} else if (statusCodes[i].equals("32")) {
				text += "车辆撤防";
			}
		}
		statusText.setText(text);
	}

	private void fetchStatus() {
		if (!NetworkUtils.isNetworkConnected(VehicleDoorStatusActivity.this)) {
			CustomToast.showToast(VehicleDoorStatusActivity.this, "当前无可用网络！");
		} else {
			// One dialog covers both requests, and the first onResult to arrive dismisses it.
			LoadingDialogHelper.showLoading(this, "正在获取车辆信息...");
			sendStatusCommand();
			sendDashBoardRequest();
		}
	}

	/* 发送获取车辆状态的请求 */
	private void sendStatusCommand() {
		String url = getString(R.string.send_car_status_commond);
		// The body is always "{}", since nothing is put into the object.
		JSONObject jso = new JSONObject();
		String requestData = jso.toString();
		HttpPostTask task = new HttpPostTask();
		task.setListener(this);
		task.execute(url, requestData);
	}

	private void sendDashBoardRequest() {
		String url = getString(R.string.dash_bord_data);
		JSONObject jso = new JSONObject();
		String requestData = jso.toString();
		HttpPostTask task = new HttpPostTask();
		task.setListener(this);
		task.execute(url, requestData);
	}

	private void resetDoorImages() {
		rightFrontLight.setImageBitmap(null);
		leftFrontLight.setImageBitmap(null);
		vehicleTail.setImageBitmap(null);
		rightBackDoor.setImageBitmap(decodeBitmapResource(R.drawable.right_back_close));
		leftBackDoor.setImageBitmap(decodeBitmapResource(R.drawable.left_back_close));
		rightFrontDoor.setImageBitmap(decodeBitmapResource(R.drawable.right_front_close));
		leftFrontDoor.setImageBitmap(decodeBitmapResource(R.drawable.left_front_close));
	}

	private void getBack() {
		Intent intent = new Intent(VehicleDoorStatusActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	/* 节约内存方式解码图片资源 */
	public Bitmap decodeBitmapResource(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888. The
		// purgeable and shareable flags let older platforms reclaim the pixel memory.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding. A close failure is only logged, and the decoded
			// bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onResult(HttpPostTask task) {
		LoadingDialogHelper.dismissLoading();
		String response = task.getResult();
		// A null or empty response is ignored silently, with no toast.
		if (response != null && !"".equals(response)) {
			if (StringUtils.isErrorCode(response)) {
				CustomToast.showToast(VehicleDoorStatusActivity.this, "请求失败，请检查网络后重试！");
				return;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The checks run in priority order: disconnect, then service expiry, then
					// flag. Each early return skips the later checks.
					if (!jsonObject.isNull("disconnect")) {
						DisconnectHandler.handleDisconnect(VehicleDoorStatusActivity.this);
						return;
					}
					if (!jsonObject.isNull("service_expirate")) {
						CustomToast.showToast(VehicleDoorStatusActivity.this, "服务已过期！");
						return;
					}
					if (!jsonObject.isNull("flag")) {
						String flag = jsonObject.getString("flag");
						// Only flag "0" leads to parsing; any other flag value, or a missing
						// "location", leaves the display unchanged.
						if ("0".equals(flag)) {
							if (!jsonObject.isNull("location")) {
								handleLocationData(jsonObject.getString("location"));
							}
						}
					}
				} catch (JSONException e) {
					CustomToast.showToast(VehicleDoorStatusActivity.this, "数据错误！");
				}
			}
		}
	}

	/**
	 * This overload takes a View so it can serve as a click handler from the layout.
	 */
	public void getBack(View v) {
		getBack();
	}

	/* 返回键处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish is replaced by navigation to
		// MainActivity with a slide animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching in onStart refreshes the status every time the activity becomes visible again,
		// not only on first creation.
		fetchStatus();
	}

	public void refresh(View v) {
		fetchStatus();
	}
}
