/*
 * Shows a vehicle dashboard with four rotating gauge needles (speed, engine speed, fuel and
 * coolant temperature) and a set of text readouts. onStart puts each needle at its rest angle,
 * fills the texts from the current fields and sends two HTTP POSTs. Both responses return through
 * onResult. A successful dashboard reply carrying a "location" object goes to applyVehicleData,
 * which parses, converts and clamps the values into fields, then refreshes the texts and restarts
 * the four timers. The float fields and the four tracked needle angles are shared state: the
 * one-degree step methods read and update the angles.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.mobile.R;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述：数据车况信息
 */

public class DashBordData extends Activity implements ResultCallback {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the destroyed
	 * activity, so a newer activity's reference is kept.
	 */
	public static DashBordData instance = null;
	private LinearLayout contentLayout;

/*****************************界面上的控件********************************/
	private TextView speedKmhText;
	private TextView speedMphText;
	private TextView fuelInstantText;
	private TextView runTimeText;
	private TextView coolantText;
	private TextView voltageText;
	private TextView rollText, mileageText, temperatureText, oilText;
	ImageView speedIndicator;
	ImageView oilIndicator;
	ImageView rollIndicator;
	ImageView temIndicator;
	

/*****************************油量参数********************************/
		private static int gaugeMax = 60;
		private final int levelHigh = 4;
		private final int levelNone = 0;
		private final int levelLow = 1;
		private final int levelMid = 2;

		private float instantFuel = 0.0f;

		private float runHours = 0.0f;

		private float mileage = 0.0f;

		private String voltage = "--";

		private float fuelLevel = 0.0f;

		private int oilCapacity = 60;

	/**
	 * Current needle angles in degrees, which the step methods update one degree at a time. The
	 * starting values are the rest angles used by applyIndicatorAngle.
	 */
	Float speedAngle = (float) -90.0;
	Float oilAngle = (float) -55.0;
	Float rollAngle = (float) -130.0;
	Float temAngle = (float) 55.0;

	/**
	 * Target values after conversion and clamping: speed as received, oilAmount in litres capped
	 * at gaugeMax, temperature capped at 120, and rpm in thousands capped at 10.
	 */
	float speed = 0.0f;
	float oilAmount = 0.0f;
	float temperature = 0.0f;
	float rpm = 0.0f;
	
	Timer speedTimer;
	Timer oilTimer;
	Timer rpmTimer;
	Timer tempTimer;

	/*
	 * string->float，无法解析时返回0
	 */
	public static float toFloat(String s) {
		// Null, empty or unparsable input all give 0, e.g. "12.5" gives 12.5 and "abc" gives 0, so
		// a missing or malformed reading shows as zero.
		float f = 0;
		try {
			if (s != null && !"".equals(s)) {
				f = Float.parseFloat(s);
			}
		} catch (Exception e) {
		}
		return f;

	}

	/**
	 * 旋转起始角度
	 */
	private void applyIndicatorAngle(ImageView imgView) {
		// From and to angles are equal, so each animation just places the needle at its rest
		// angle. setFillAfter keeps the rotation after the animation ends. Each gauge keeps its
		// own pivot fractions, which the step methods reuse so the needle turns about the same
		// point.
		if(imgView == speedIndicator) {
			RotateAnimation animation = new RotateAnimation(-90f,-90f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.9f);
			animation.setFillAfter(true);
		    speedIndicator.startAnimation(animation);
		}
		if(imgView == rollIndicator) {
			RotateAnimation animation = new RotateAnimation(-130f,-130f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.8f);
			animation.setFillAfter(true);
		    rollIndicator.startAnimation(animation);
		}
		if(imgView == oilIndicator) {
			RotateAnimation animation = new RotateAnimation(-55f,-55f, Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF,0.5f);
			animation.setFillAfter(true);
		    oilIndicator.startAnimation(animation);
		}
		if(imgView == temIndicator) {
			RotateAnimation animation = new RotateAnimation(55f,55f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.5f);
			animation.setFillAfter(true);
		    temIndicator.startAnimation(animation);
		}
	}

	void decrementIndicator(ImageView imgView) {
		// Each call rotates the matching needle from its tracked angle to one degree lower, then
		// lowers the tracked angle so the next step continues from there. An ImageView that is not
		// one of the four is ignored.
		if(imgView == speedIndicator) {
			RotateAnimation animation = new RotateAnimation(speedAngle ,speedAngle - 1, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.9f);
			animation.setFillAfter(true);
		    imgView.startAnimation(animation);
		    speedAngle--;
		}
		if(imgView == rollIndicator) {
			RotateAnimation animation = new RotateAnimation(rollAngle ,rollAngle - 1, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.8f);
			animation.setFillAfter(true);
		    imgView.startAnimation(animation);
		    rollAngle--;
		}
		if(imgView == oilIndicator) {
			RotateAnimation animation = new RotateAnimation(oilAngle ,oilAngle - 1, Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF,0.5f);
			animation.setFillAfter(true);
		    imgView.startAnimation(animation);
		    oilAngle--;
		}
		if(imgView == temIndicator) {
			RotateAnimation animation = new RotateAnimation(temAngle ,temAngle - 1, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.5f);
			animation.setFillAfter(true);
		    imgView.startAnimation(animation);
		    temAngle--;
		}
	}
		
		/**
		 * Mirror of decrementIndicator: one degree higher per call, using the same pivots.
		 */
		void incrementIndicator(ImageView imgView) {
			if(imgView == speedIndicator) {
				RotateAnimation animation = new RotateAnimation(speedAngle ,speedAngle + 1, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.9f);
				animation.setFillAfter(true);
			    imgView.startAnimation(animation);
			    speedAngle++;
			}
			if(imgView == rollIndicator) {
				RotateAnimation animation = new RotateAnimation(rollAngle ,rollAngle + 1, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.8f);
				animation.setFillAfter(true);
			    imgView.startAnimation(animation);
			    rollAngle++;
			}
			if(imgView == oilIndicator) {
				RotateAnimation animation = new RotateAnimation(oilAngle ,oilAngle + 1, Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF,0.5f);
				animation.setFillAfter(true);
			    imgView.startAnimation(animation);
			    oilAngle++;
			}
			if(imgView == temIndicator) {
				RotateAnimation animation = new RotateAnimation(temAngle ,temAngle + 1, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.5f);
				animation.setFillAfter(true);
			    imgView.startAnimation(animation);
			    temAngle++;
			}
		}

		/**
		 * Splits a count into two-digit minutes and seconds, e.g. 125 gives 2 and 5, so "02:05".
		 * Minutes are not capped, so 6000 gives "100:00".
		 */
		private String formatTime(int totalSecond) {
			int minute = totalSecond / 60;
			int second = totalSecond % 60;
			String moduleMinute = (minute >= 10 ? minute + "" : "0" + minute);
			String moduleSecond = (second < 10 ? "0" + second : second + "");
			return moduleMinute + ":" + moduleSecond;
		}

		/**
		 * Same navigation as the back key in onKeyDown: opens MainActivity with a slide transition
		 * and finishes this one.
		 */
		public void getBack(View v) {
			Intent i = new Intent(DashBordData.this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}

		/**
		 * 绑定界面控件
		 */
		private void bindViews() {
			// Must run before refreshTexts, which dereferences every one of these views.
			speedKmhText = (TextView) super.findViewById(R.id.speedKmh);
			speedMphText = (TextView) super.findViewById(R.id.speedMph);
			rollText = (TextView) super.findViewById(R.id.rollText);
			coolantText = (TextView) super.findViewById(R.id.lqytv);
			temperatureText = (TextView) super.findViewById(R.id.temData);
			oilText = (TextView) super.findViewById(R.id.oilData);
			fuelInstantText = (TextView) super.findViewById(R.id.ssyhtv);
			mileageText = (TextView) super.findViewById(R.id.totalMileage);
			runTimeText = (TextView) super.findViewById(R.id.runTime);
			voltageText = (TextView) super.findViewById(R.id.dytv);
			speedIndicator = (ImageView) super.findViewById(R.id.speed_indicator); //速度表
			rollIndicator = (ImageView) super.findViewById(R.id.roll_indicator); //转速表
			oilIndicator = (ImageView) super.findViewById(R.id.oil_indicator); //油量表
			temIndicator = (ImageView) super.findViewById(R.id.tem_indicator); //水温表
		}
		
		/**
		 *刷新界面数据
		 */
		private void refreshTexts() {

			// Adding 0.5 before the int cast rounds non-negative values to the nearest whole, e.g.
			// 36.6 gives 37.
			oilText.setText((int)(fuelLevel+0.5)+"L");
			temperatureText.setText((int)(temperature + 0.5f) + "℃"); // 水温
 			coolantText.setText("冷却液：" + (int)(temperature+0.5f) + "℃");  //冷却温度
			mileageText.setText("总里程：" + (int)(mileage + 0.5f) + " KM"); //总里程
			runTimeText.setText("运行时间：" + formatTime((int) (runHours + 0.5f))); //运行时间
			fuelInstantText.setText("瞬时油耗：" + (int)(instantFuel + 0.5f) + "L");//瞬时油耗
			voltageText.setText("电压：" + voltage);//电压
			// rpm is stored in thousands, so 2.5 shows as 2500.
			rollText.setText((int)(rpm * 1000 + 0.5f) + "转/分"); //转速
			speedKmhText.setText(speed + ""); //速度
			DecimalFormat df = new DecimalFormat( "##0.0" );
			// Converts km/h to mph with a factor of 1.61 and one decimal, e.g. 80 gives "49.7".
			speedMphText.setText(df.format(speed/1.61f) + ""); //英里
		}
		
		private void applyAllIndicators() {
			// The tracked angles go back to rest with the needles, so each start sweeps them again.
			speedAngle = -90f; oilAngle = -55f; rollAngle = -130f; temAngle = 55f;
			applyIndicatorAngle(speedIndicator);
			applyIndicatorAngle(rollIndicator);
			applyIndicatorAngle(oilIndicator);
			applyIndicatorAngle(temIndicator);
		}
		
		/**
		 * 磁片旋转起始角度---速度表
		 */
		public int speedToAngle(float speed) {
			int angle = 0;
			
			// The speed is first divided by 1.56. At 39 the scaled value is 25, so the angle is
			// (int)(90 - 50 - 0.5) = 39, negated to -39. At 117 it is 75, giving (int)(150 - 90 +
			// 0.5) = 60. Negative values, and scaled values above 120, fall through to 0.
			float spd = speed/1.56f;
			
			if (spd == 0) {
				angle = -90;
				
			} else if (spd < 45 && spd > 0) {
				angle = (int) (90 - spd * 90 / 45-0.5);
				angle = -angle;
				
			} else if (spd >= 45 && spd <= 120) {
				angle = (int) (spd * 90 / 45 - 90+0.5);
				
			}
			return angle;
		}
		
		/**
		 * 磁片旋转起始角度---转速表
		 */
		public int rpmToAngle(float rpm) {
			int angle = 0;
			
			if (rpm == 0) {
				// Zero maps to -130, the same as the rest angle. At 2.5 the angle is (int)(130 -
				// 65 - 0.5) = 64, negated to -64. At 7.5 it is (int)(195 - 130 + 0.5) = 65. Values
				// above 10 or below 0 give 0.
				angle =-138+ 8;
				
			} else if (rpm < 5 && rpm > 0) {
				angle = (int) (130 - rpm * 130 / 5-0.5);
				angle = -angle;
			} else if (rpm >= 5 && rpm <= 10) {
				angle = (int) (rpm * 130 / 5 - 130+0.5);
			}
			return angle;
		}
		
		/**
		 * 磁片旋转起始角度---油量表
		 */
		public int oilToAngle(float level) {
			int angle = 0;
			// gaugeMax/2 is an integer division, giving 30 for the default 60. With that midpoint,
			// 15 L gives (int)(55 - 27.5) = 27, negated to -27, and 45 L gives (int)(82.5 - 55) =
			// 27. Levels above gaugeMax give 0.
			if (level == 0) {
				angle = -55;
			} else if (level < gaugeMax/2 && level > 0) {
				angle = (int)(55 - level * 55 / (gaugeMax/2));
				angle = -angle;
				
			} else if (level >= gaugeMax/2 && level <= gaugeMax) {
				angle = (int)(level * 55 / (gaugeMax/2)-55);
			}
			return angle;
		}
		
		/**
		 * This scale runs the other way: 0 gives +55 and higher temperatures give smaller angles.
		 * For example, 30 gives (int)(55 - 27.5 + 0.5) = 28 and 90 gives -(int)(82.5 - 55 - 0.5) =
		 * -27. Values above 120 give 0.
		 */
		public int temperatureToAngle(float temp) {
			int angle = 0;
			
			if (temp == 0) {
				angle = 55;
				
			} else if (temp < 60 && temp > 0) {
				angle = (int) (55 - temp * 55 / 60 + 0.5);
				
			} else if (temp >= 60 && temp <= 120) {
				angle = -(int) (temp * 55 /60 - 55 - 0.5);
			}
			return angle;
		}
		
		/**
		 * 界面背景加载
		 * @param imageid
		 * @return
		 */
		public Bitmap loadBitmap(int imageid) {  
	        BitmapFactory.Options opt = new BitmapFactory.Options();  
	        // RGB_565 stores two bytes per pixel and no alpha, which halves memory against
	        // ARGB_8888 for the full-screen background.
	        opt.inPreferredConfig = Bitmap.Config.RGB_565;   
	        opt.inPurgeable = true;  
	        opt.inInputShareable = true;    
	        InputStream is = getResources().openRawResource(imageid);  
	        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
	        try {
	            // The stream is closed after decoding. A close failure is only logged and the
	            // decoded bitmap is still returned.
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return bitmap;
	    }  

		/**
		 * 定时器控制
		 */
		public void startTimers() {
			// The period is 10 ms when the target is above the threshold and 20 ms otherwise. Each
			// call cancels the four timers of the call before (their tasks only cancel the newest)
			// and creates four new ones, and each starts after 500 ms.
			if (speedTimer != null) {
				// All four timers are always created together below, so checking speedTimer alone
				// tells whether a previous set exists.
				speedTimer.cancel();
				oilTimer.cancel();
				rpmTimer.cancel();
				tempTimer.cancel();
			}
			speedTimer = new Timer();
			if (speed > 60) {
				speedTimer.schedule(new DashBordSpeedTimerTask(this), 500, 10);
			} else {
				speedTimer.schedule(new DashBordSpeedTimerTask(this), 500, 20);
			}
			
			oilTimer = new Timer();
			if (oilAmount > 30) {
				oilTimer.schedule(new DashBordOilTimerTask(this), 500, 10);
			} else {
				oilTimer.schedule(new DashBordOilTimerTask(this), 500, 20);
			}
			
			rpmTimer = new Timer();
			if (rpm > 5) {
				rpmTimer.schedule(new DashBordRpmTimerTask(this), 500, 10);
			} else {
				rpmTimer.schedule(new DashBordRpmTimerTask(this), 500, 20);
			}
			
			tempTimer = new Timer();
			if (temperature > 55) {
				tempTimer.schedule(new DashBordTempTimerTask(this), 500, 10);
			} else {
				tempTimer.schedule(new DashBordTempTimerTask(this), 500, 20);
			}
		}
		
		
		/*************************************handler相关*************************************/
		Handler handler = new DashBordHandler(DashBordData.this);
		
		
		String bufferA = "";
		String bufferB = "";
		String bufferC = "";
		String bufferD = "";
		
		@Override
		public void onResult(HttpPostTask task) {
			// Both requests report here, so the loading dialog shown by requestDashData is
			// dismissed by whichever response arrives first. A null or empty result is ignored
			// with no message.
			LoadingDialogHelper.dismissLoading();
			String result = task.getResult();
			if (result != null && !"".equals(result)) {
				if (StringUtils.isErrorCode(result)) {

					CustomToast.showToastWithDuration(DashBordData.this, "请求失败，请稍后重试！",
							Toast.LENGTH_SHORT);

				} else {
					try {
						JSONObject js = new JSONObject(result);
						// The checks take precedence in order: a disconnect marker, then service
						// expiry, then flag "0". A reply without "flag" throws JSONException and
						// shows the data-error toast. Only a reply that also has "location"
						// updates the gauges.
						if (!js.isNull("disconnect")) {
							DisconnectHandler.handleDisconnect(DashBordData.this);
						} else if (!js.isNull("service_expirate")) {
							CustomToast.showToast(DashBordData.this,
									"服务已过期！");
						} else if ("0".equals(js.getString("flag"))) {
							if (!js.isNull("location")) { // 获取最新数据成功
								applyVehicleData(result);
							}
						}
					} catch (JSONException e) {
						CustomToast.showToastWithDuration(DashBordData.this, "数据错误！",
								Toast.LENGTH_SHORT);
					}
				}
			}
		}
		
		public void update(View v) {
			requestCarStatus();
			requestDashData();
		}
		
		public void requestCarStatus() {
			if (!NetworkUtils.isNetworkConnected(DashBordData.this)) { // 网络连接断开
				CustomToast.showToastWithDuration(DashBordData.this, "网络连接断开！",
						Toast.LENGTH_SHORT);

			} else { // 网络连接正常
				String url = getString(R.string.send_car_status_commond);
				// The body is an empty JSON object "{}". Unlike requestDashData, no loading dialog
				// is shown for this request.
				JSONObject js = new JSONObject();
				String data = js.toString();
				HttpPostTask task = new HttpPostTask();
				task.setListener(this);
				task.execute(url, data);
			}
		}
				
		public void requestDashData() {
			if (!NetworkUtils.isNetworkConnected(DashBordData.this)) { // 网络连接断开
				CustomToast.showToastWithDuration(DashBordData.this, "网络连接断开！",
						Toast.LENGTH_SHORT);

			} else { // 网络连接正常
				String url = getString(R.string.dash_bord_data);
				JSONObject js = new JSONObject();
				String data = js.toString();
				
				// 打开等待框
				LoadingDialogHelper.showLoading(DashBordData.this, "正在获取车况信息...");

				HttpPostTask task = new HttpPostTask();
				task.setListener(this);
				task.execute(url, data);
			}
		}
		
		private void applyVehicleData(String jsString) {
			String msg;
			try {
				// Replies of 1000 characters or more are rejected with "数据错误" without parsing.
				if (!"".equals(jsString) && jsString.length() < 1000) {
					JSONObject js = new JSONObject(jsString);
					JSONObject item = js.getJSONObject("location");
					// Compares against the literal text "null". A missing key makes getString
					// throw instead, which ends in the "数据异常" toast.
					if(item.getString("callLetter").equals("null")){
						CustomToast.showToastWithDuration(DashBordData.this, "数据错误！", Toast.LENGTH_SHORT);
						return;
					}
					// Any of these keys missing throws JSONException, so no field is changed.
					// Fields assigned before a later throw keep their new values.
					String v_fuel = item.getString("oilLeave");
					String v_vss = item.getString("vss"); // 速度
					String v_ect = item.getString("ECT"); // 水温
					String v_rpm = item.getString("RPM"); // 转速
					String v_ife = item.getString("IFE"); // 瞬时油耗
					String v_runtime = item.getString("runtime"); // 运行时间
					String v_spwr = item.getString("spwr"); // 电压
					String v_mileOBD = item.getString("mileOBD"); // 总里程
					speed = toFloat(v_vss);
					oilCapacity = (int) toFloat(item.getString("oilboxCapacity")); // 油箱容量
					// A capacity of zero or less, empty, null or not a number falls back to 60.
					if (oilCapacity <= 0) {
						oilCapacity = 60;
					}
					
					// 最后一位是单位，'%'表示按油箱容量的百分比
					fuelLevel = toFloat(v_fuel.length() > 0 ? v_fuel.substring(0, v_fuel.length() - 1) : "");
					char unit = v_fuel.length() > 0 ? v_fuel.charAt(v_fuel.length() - 1) : 'L';
					
					if (unit == '%') {
						fuelLevel = fuelLevel / 100.0f * oilCapacity;
					}
					// gaugeMax is static, so the tank capacity from the latest reply also applies
					// to later instances until another reply changes it.
					gaugeMax = oilCapacity;
					if (fuelLevel > gaugeMax) {
						oilAmount = gaugeMax;
					} else {
						oilAmount = fuelLevel;
					}
					
					if (toFloat(v_ect) > 120) {
						temperature = 120;
					} else {
						temperature = toFloat(v_ect);
					}
					
					// The raw value is in revolutions per minute and is stored in thousands,
					// capped at 10, e.g. 12000 gives 10. Negative values are not clamped.
					if (toFloat(v_rpm) / 1000 > 10) {
						rpm = 10;
					} else {
						rpm = toFloat(v_rpm) / 1000;
					}
					
					instantFuel = toFloat(v_ife);
					// Divided by 60, so a raw 7500 gives 125, which formatTime shows as "02:05".
					runHours = toFloat(v_runtime)/60;
					
					DecimalFormat df = new DecimalFormat( "##0.0" );
					// One decimal place, e.g. "12.34" shows as "12.3". Unparsable text gives
					// "0.0".
					voltage = df.format(toFloat(v_spwr)) ;
					
					mileage = toFloat(v_mileOBD);
					// The texts are refreshed before the timers restart, and startTimers picks
					// each period from the fields just set.
					refreshTexts();
					
					startTimers();
					msg = "您的车况数据已更新";
				} else {
					msg = "数据错误";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg = "数据异常";
			}
			// Runs for every path except the callLetter early return, which has already shown its
			// own toast.
			CustomToast.showToastWithDuration(DashBordData.this, msg, Toast.LENGTH_SHORT);
		}
		
		/***************************************界面重写方法**************************************/

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dash_bord);
			contentLayout = (LinearLayout) findViewById(R.id.Layout);
			
			try {
			   // API 16 introduced setBackground. Older versions load the resource directly. If
			   // anything throws, the fallback uses setBackgroundDrawable with the same decoded
			   // bitmap.
			   if(Build.VERSION.SDK_INT >= 16) {
			       contentLayout.setBackground(new BitmapDrawable(getResources(),loadBitmap(R.drawable.dash_back)));
			    } else {
			       contentLayout.setBackgroundResource(R.drawable.dash_back);
			    }
			} catch(Exception e) {
				contentLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),loadBitmap(R.drawable.dash_back)));
			}
			
			// bindViews runs here, before onStart, which calls refreshTexts.
			instance = this;
			bindViews();
		}

		@Override
		protected void onDestroy() {
			if (instance == this) {
				instance = null;
			}
			// Requests a garbage collection before teardown, after any reference to this activity
			// in the static field has been dropped.
			System.gc();
			super.onDestroy();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 // Back returns to MainActivity with the same transition as getBack and consumes the
			 // event, so the default back handling does not run.
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent i = new Intent(DashBordData.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onStart() {
			super.onStart();
			// Both requests are asynchronous, so the needles are reset and the texts show the
			// existing field values (zeros and "--" on a fresh activity) until a reply arrives.
			requestCarStatus();
			requestDashData();	
			applyAllIndicators();
			refreshTexts();
		}
	}
