/*
 * Builds a traffic-violation lookup form with three modes held in queryMode. Mode 1 (sql) needs no
 * captcha. Mode 2 (foshan) needs a 5-character captcha. Mode 3 (gd) needs a 4-character captcha
 * plus the last 7 characters of the registration certificate, and is blocked near midnight and
 * noon. The form is prefilled from the static fields of VehicleConstants, and the plate prefix
 * picks the starting mode. Captcha and query requests both go through HttpPostTask and come back
 * to onResult, which tells them apart by result code 1 or 2. A successful query opens
 * ViolationResultActivity with the raw reply.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ViolationQuery extends Activity implements View.OnClickListener,
        ResultCallback {

    PopupWindow popupWindow;
    /**
     * Created as a field initializer, so it exists before onCreate runs.
     */
    Handler handler = new BitmapHandler(this);
    private TextView provinceSpinner;
    private TextView vercodeLabel, licenseLabel; // 验证码,登记证书
    private Button sqlButton, foshanButton, gdButton;
    private Button queryButton, drivingButton, drivingTextButton; // 驾驶证图片
    private EditText licenseEdit, plateEdit, chassisEdit, engineEdit,
            vercodeEdit; // 登记证号, 车牌号, 车架号, 发动机号, 验证码
    private LinearLayout vercodeLayout;
    private ImageView vercodeImage;
    /**
     * Holds 1, 2 or 3 once the form is set up. It stays 0 when the plate is empty, and submitQuery
     * treats 0 like mode 1.
     */
    private int queryMode;
    /**
     * First filled from VehicleConstants, then overwritten from the edit fields on each submit.
     */
    private String plateNumber, chassisNo, engineNo;

    /**
     * 配置弹出窗口
     */
    @SuppressLint("InflateParams")
    private void setupPopup() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.wzcx_driving, null);
        // The popup covers the whole window; it is created unfocusable here and made focusable
        // below.
        popupWindow = new PopupWindow(parent, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, false);
        // A non-null background is what lets outside touches and the back key close a PopupWindow
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.wzcx_popupwindow);
        popupWindow.setFocusable(true);
        parent.setOnTouchListener(new DismissTouchListener(ViolationQuery.this));
    }

    /**
     * 显示弹出窗口
     */
    private void showPopup(View view) {
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 读取车辆信息
     */
    private void loadVehicleInfo() {
        plateNumber = VehicleConstants.numberPlate;
        // With no stored plate, nothing below runs: no views are looked up and no click listeners
        // are set, so no request can start from the form.
        if (!StringUtils.isEmpty(plateNumber)) {
            queryMode = 1;
            provinceSpinner = (TextView) this.findViewById(R.id.shortprovincename_spinner);
            // The first character is the province short name and the rest goes into the plate
            // field; for example "粤A00000" becomes "粤" and "A00000".
            provinceSpinner.setText(plateNumber.substring(0, 1));
            plateEdit = (EditText) this.findViewById(R.id.numberplate_edit);
            plateEdit.setText(plateNumber.substring(1));
            chassisEdit = (EditText) this.findViewById(R.id.chejiano_edit);
            engineEdit = (EditText) this.findViewById(R.id.engineno_edit);
            chassisNo = VehicleConstants.frame;
            // Only the last 6 characters of the frame number are shown. For a 17-character frame
            // these are the characters at indexes 11 to 16. The engine number below keeps its last
            // 4 characters.
            if (!StringUtils.isEmpty(chassisNo) && chassisNo.length() >= 6) {
                chassisEdit.setText(chassisNo
                        .substring(chassisNo.length() - 6));
            }
            engineNo = VehicleConstants.engine;
            if (!StringUtils.isEmpty(engineNo) && engineNo.length() >= 4) {
                engineEdit.setText(engineNo.substring(engineNo.length() - 4));
            }

            vercodeLabel = (TextView) this.findViewById(R.id.vercode_tv);
            vercodeLayout = (LinearLayout) this
                    .findViewById(R.id.vercode_layout);
            sqlButton = (Button) this.findViewById(R.id.violation_query_sql);
            foshanButton = (Button) this
                    .findViewById(R.id.violation_query_foshan);
            gdButton = (Button) this.findViewById(R.id.violation_query_gd);
            licenseLabel = (TextView) this.findViewById(R.id.lisence_tv);
            licenseEdit = (EditText) this.findViewById(R.id.lisence_edit);

            queryButton = (Button) this.findViewById(R.id.button1);
            drivingButton = (Button) this.findViewById(R.id.showdrivingb);
            drivingTextButton = (Button) this.findViewById(R.id.showdrivingt);
            vercodeEdit = (EditText) this.findViewById(R.id.vercode_edit);
            vercodeImage = (ImageView) this.findViewById(R.id.vercode_image);
            vercodeImage.setOnClickListener(this);
            sqlButton.setOnClickListener(this);
            gdButton.setOnClickListener(this);
            foshanButton.setOnClickListener(this);
            queryButton.setOnClickListener(this);
            drivingButton.setOnClickListener(this);
            drivingTextButton.setOnClickListener(this);

            // 粤E, 粤Y and 粤X plates show both channel buttons and start in foshan mode. Any other 粤
            // plate shows only the gd button. Other plates hide both buttons and use sql mode. The
            // first two choices request a captcha at once.
            if ("粤E".equals(plateNumber.substring(0, 2))
                    || "粤Y".equals(plateNumber.substring(0, 2))
                    || "粤X".equals(plateNumber.substring(0, 2))) {
                gdButton.setVisibility(View.VISIBLE);
                foshanButton.setVisibility(View.VISIBLE);
                switchToFoshan();
            } else if ("粤".equals(plateNumber.substring(0, 1))) {
                gdButton.setVisibility(View.VISIBLE);
                foshanButton.setVisibility(View.INVISIBLE);
                switchToGd();
            } else {
                gdButton.setVisibility(View.INVISIBLE);
                foshanButton.setVisibility(View.INVISIBLE);
                switchToSql();
            }

        }
    }

    /**
     * 申请验证码
     */
    private void requestCaptcha() {
        if (NetworkUtils.isNetworkConnected(this)) {
            // The URL stays empty for any mode other than 2 or 3.
            String url = "";
            if (queryMode == 2) {
                url = getString(R.string.violation_vercode_foshan);
            } else if (queryMode == 3) {
                url = getString(R.string.violation_vercode_gd);
                // The window check comes before the loading dialog, so returning here leaves no
                // dialog open.
                if (isInMaintenanceWindow()) {
                    CustomToast.showToast(this, "数据更新，在0~2、12~14点之间该渠道无法进行违章查询！");
                    return;
                }
            }

            //提示请求中...
            LoadingDialogHelper.showLoading(this, "正在获取验证码...");

            //网络操作利用异步线程来访问
            HttpPostTask task = new HttpPostTask();
            task.setListener(this);
            // Result code 1 tells onResult that this reply carries captcha data.
            task.setResultCode(1);
            // The captcha request carries an empty JSON body.
            task.execute(url, "{}");
        } else {
            CustomToast.showToast(this, "当前无可用网络！");
        }
    }

    /**
     * 判断是否为数据维护时间
     */
    private boolean isInMaintenanceWindow() {
        boolean flag = false;
        // Formatting now as "HH:mm:ss" and parsing it back puts every time on the same base date,
        // so the comparisons use only the time of day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        try {
            String cur = dateFormat.format(date);
            Date d1 = dateFormat.parse("02:05:00");
            Date d2 = dateFormat.parse("11:55:00");
            Date d3 = dateFormat.parse("14:05:00");
            Date d4 = dateFormat.parse("23:55:00");
            Date currentTime = dateFormat.parse(cur);
            System.out.println("cur=" + cur);
            // The open intervals 02:05:00–11:55:00 and 14:05:00–23:55:00 are allowed, and
            // everything else is blocked, including the exact boundary seconds. For example,
            // 12:30:00 gives true and 15:00:00 gives false.
            if (currentTime.getTime() > d1.getTime()
                    && currentTime.getTime() < d2.getTime()) {
                flag = false;
            } else if(currentTime.getTime() > d3.getTime()
                    && currentTime.getTime() < d4.getTime()){
                flag = false;
            } else {
                flag = true;
            }
        } catch (ParseException e1) {
            // On a parse failure flag stays false, so the query is allowed.
            e1.printStackTrace();
        }
        return flag;
    }

    /**
     * 提交查询
     */
    private void submitQuery() {
        //验证网络状态
        if (!NetworkUtils.isNetworkConnected(this)) {
            CustomToast.showToast(this, "当前无可用网络，请连接至网络后重试！");
            return;
        }
        // These three values are only checked here; the JSON body built below carries only the
        // captcha and certificate fields.
        plateNumber = plateEdit.getText().toString();
        chassisNo = chassisEdit.getText().toString();
        engineNo = engineEdit.getText().toString();
        if (StringUtils.isEmpty(plateNumber) || StringUtils.isEmpty(chassisNo) || StringUtils.isEmpty(engineNo)
                || engineNo.length() < 4 || chassisNo.length() < 6) {
            CustomToast.showToast(this, "数据不完整，请致电我司客服中心补齐资料再进行查询！");
            return;
        }
        try {
            String url;
            String param;
            JSONObject json = new JSONObject();
            // Mode 3 checks the time window, then a 4-character captcha, then a 7-character
            // certificate, and stops at the first failure.
            if (queryMode == 3) {
                if (isInMaintenanceWindow()) {
                    CustomToast.showToast(this, "数据更新，在0~2、12~14点之间该渠道无法进行违章查询！");
                    return;
                }
                String vercode = vercodeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(vercode) || vercode.length() != 4) {
                    CustomToast.showToast(this, "验证码有误，请重新输入！");
                    return;
                }
                String lisence = licenseEdit.getText().toString().trim();
                if (StringUtils.isEmpty(lisence) || lisence.length() != 7) {
                    CustomToast.showToast(this, "请输入登记证书编号后7位！");
                    return;
                }
                json.put("vercode", vercode);
                json.put("lisence", lisence);
                param = json.toString();
                url = getString(R.string.violation_query_from_gd);
            } else if (queryMode == 2) {
                String vercode = vercodeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(vercode) || vercode.length() != 5) {
                    CustomToast.showToast(this, "验证码有误，请重新输入！");
                    return;
                }
                json.put("vercode", vercode);
                param = json.toString();
                url = getString(R.string.violation_query_from_foshan);
            } else {
                // Mode 1, and mode 0, send an empty JSON object to the sql endpoint.
                param = json.toString();
                url = getString(R.string.violation_query_from_sql);
            }

            //提示请求中...
            LoadingDialogHelper.showLoading(this, "正在请求查询...");

            //网络操作利用异步线程来访问
            HttpPostTask task = new HttpPostTask();
            task.setListener(this);
            // Result code 2 tells onResult that this reply is a query result.
            task.setResultCode(2);
            task.execute(url, param);
        } catch (Exception ex) {
            LoadingDialogHelper.dismissLoading();
            CustomToast.showToast(this, "数据异常！");
        }
    }

    /**
     * Switching clears the old captcha text and asks for a new one, so a code shown for one
     * channel is not sent to another.
     */
    private void switchToFoshan() {
        queryMode = 2;
        vercodeLabel.setVisibility(View.VISIBLE);
        vercodeLayout.setVisibility(View.VISIBLE);
        licenseLabel.setVisibility(View.GONE);
        licenseEdit.setVisibility(View.GONE);
        vercodeEdit.setText("");
        requestCaptcha();
    }

    private void switchToGd() {
        queryMode = 3;
        vercodeLabel.setVisibility(View.VISIBLE);
        vercodeLayout.setVisibility(View.VISIBLE);
        licenseLabel.setVisibility(View.VISIBLE);
        licenseEdit.setVisibility(View.VISIBLE);
        vercodeEdit.setText("");
        // A literal "null" is skipped; org.json's getString returns that text when the server sent
        // JSON null.
        if (!StringUtils.isEmpty(VehicleConstants.license)
                && !"null".equals(VehicleConstants.license)) {
            licenseEdit.setText(VehicleConstants.license);
        }
        requestCaptcha();
    }

    /**
     * Sql mode hides the captcha and certificate rows and sends no request.
     */
    private void switchToSql() {
        queryMode = 1;
        vercodeLabel.setVisibility(View.GONE);
        vercodeLayout.setVisibility(View.GONE);
        licenseLabel.setVisibility(View.GONE);
        licenseEdit.setVisibility(View.GONE);
    }

    /**
     * Clears the entry along with the image, so a code typed for an older image is not submitted.
     */
    protected void showCaptcha(Bitmap bitmap) {
        vercodeEdit.setText("");
        vercodeImage.setImageBitmap(bitmap);
    }

    @Override
    public void onResult(HttpPostTask task) {
        // The result code set before execute tells which request this reply answers.
        int resultCode = task.getResultCode();
        String result = task.getResult();
        LoadingDialogHelper.dismissLoading();
        if (!StringUtils.isEmpty(result)) {
            if (StringUtils.isErrorCode(result)) {
                CustomToast.showToast(this, "请求失败，请稍后再试！");
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.isNull("disconnect")) {
                        DisconnectHandler.handleDisconnect(this);
                        return;
                    }

                    // A non-null "service_expirate" takes precedence over both result codes.
                    if (!json.isNull("service_expirate")) {
                        CustomToast.showToast(this, "服务已过期！");
                    } else if (resultCode == 1) {
                        // Captcha success is the string "true"; on success "message" is handed to
                        // CaptchaLoader on a new thread rather than handled in this callback.
                        if ("true".equals(json.getString("status"))) {

                            String message = json.getString("message");
                            new Thread(new CaptchaLoader(this, message)).start();

                        } else {
                            CustomToast.showToast(this,
                                    json.getString("message"));
                        }
                    } else if (resultCode == 2) {
                        // Query success is status "0", and on failure the error text is under
                        // "msg", not "message".
                        if ("0".equals(json.getString("status"))) {
                            Intent it = new Intent(this, ViolationResultActivity.class);
                            // The raw reply is passed whole, and this activity finishes, so back
                            // from the result screen does not return here.
                            it.putExtra("violation.result", result);
                            this.startActivity(it);
                            this.finish();
                        } else {
                            CustomToast.showToast(this, json.getString("msg"));
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    CustomToast.showToast(this, "解析出错，请刷新重试！");
                }
            }
        }
    }

    public void getBack(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.violation_query_sql:
                switchToSql();
                break;
            case R.id.violation_query_gd:
                switchToGd();
                break;
            case R.id.violation_query_foshan:
                switchToFoshan();
                break;
            case R.id.showdrivingt:
                showPopup(view);
                break;
            // Both driving buttons open the same popup.
            case R.id.showdrivingb:
                showPopup(view);
                break;
            case R.id.vercode_image:
                requestCaptcha();
                break;
            case R.id.button1:
                submitQuery();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.violation);
        setupPopup();
        loadVehicleInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts MainActivity and finishes this activity, the same as getBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(ViolationQuery.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
