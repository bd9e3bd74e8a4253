/*
 * Displays one day's driving records for a vehicle. bindViews sets the date to today,
 * requestRecords or refresh posts that date to the history URL, and onResult fills the summary
 * views and the list from the JSON reply. The previous-day and next-day buttons and the date
 * picker change currentDate and request again; the next day and a picked date must pass
 * DateUtils.isAfter against now. A recalculation request from repairGpsInfo reports through the
 * same onResult and is told apart by its flag. listView and the record arrays are static, so the
 * static getRecord and getRecordCount can read them without an instance.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.DatePickerCallback;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.DatePickerController;
import com.syvitix.mobile.view.PullToRefreshListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one day's driving records for the vehicle in VehicleConstants.numberPlate. It is the
 * listener for both the history request and the recalculation request, so a single onResult
 * handles both kinds of response.
 */
public class VehicleHistoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
    ResultCallback, DatePickerCallback {

    /**
     * Static, so it belongs to the class rather than one instance until onDestroy sets it back to
     * null; it shows currentDate and opens the date picker when tapped.
     */
    private static Button showDateButton = null;
    private RelativeLayout preDateLayout = null;
    private RelativeLayout nextDateLayout = null;
    private TextView noResultView = null;
    /**
     * Static so getRecordCount and getRecord can reach it without an instance. It is non-null only
     * between bindViews and onDestroy, and onResult and getRecord test for that null.
     */
    static PullToRefreshListView listView = null;
    private TextView plateNumberView = null;
    private TextView showDesView = null;
    private TextView mileageView = null;
    private TextView oilView = null;
    private TextView driveTimeView = null;
    private TextView stopTimeView = null;
    private TextView recordCountView = null;
    private SimpleAdapter adapter = null;
    /**
     * Set by refresh, and nothing in this class clears it, so once a pull-to-refresh has run,
     * every later reply that reaches the end of onResult also posts a handler message.
     */
    private boolean refreshRequested = false;
    /**
     * Decides which message onResult posts after a refresh: false gives 0 and true gives 1.
     * onResult clears it on entry, and the catch block or a failed refresh sets it again.
     */
    private boolean refreshFailed = true;
    /**
     * Holds the drivingTime of the last record parsed by onResult, because each loop pass
     * overwrites it; onItemClick passes this one value whichever row was tapped.
     */
    private String driveTimeSum;

    /**
     * The day being shown, in DateUtils.dateFormat. It is sent as the time and recountDate
     * parameters, and the day buttons parse it back, so it must stay in that format.
     */
    private String currentDate = "";

    /**
     * These four arrays are filled by onResult with the full server values. They are indexed the
     * same way as the list rows built from them, and they keep the last loaded day even after
     * onDestroy.
     */
    private static String[] startTimes = null;
    private static String[] startPlaces = null;
    private static String[] endTimes = null;
    private static String[] endPlaces = null;
    /**
     * Receives message 0 or 1 after a pull-to-refresh reply or failure; it is built with a
     * reference to this activity.
     */
    private Handler handler = new VehicleHistoryHandler(this);

    /**
     * 获取adapter的记录条数
     */
    public static int getRecordCount() {
        // Counts the rows in whatever adapter onResult last set. It depends on listView being
        // non-null, which holds only between bindViews and onDestroy.
        return listView.getAdapter().getCount();
    }

    /**
     * 显示单天的汇总数据
     */
    private void showSummary(String fuelCost, String count, String mileage,
            String driveTime, String stopTime) {
        // Used when the day has no records or parsing failed, so the time range in the count line
        // is shown as "--".
        showDesView.setText(currentDate + " " + "行驶数据");
        recordCountView.setText("-- ，" + " 共 " + count + " 条记录");
        String mil = "当天里程" + " : " + mileage;
        SpannableStringBuilder builderMil = new SpannableStringBuilder(mil);
        ForegroundColorSpan mspan = new ForegroundColorSpan(
                Color.rgb(233, 242, 115));
        // Offset 7 is the four-character label plus " : ", so the colour covers only the value.
        // For a mileage of "12.5" the text has 11 characters, and characters 7 to 11 are coloured.
        // SPAN_EXCLUSIVE_INCLUSIVE would also colour text appended at the end.
        builderMil.setSpan(mspan, 7, mil.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mileageView.setText(builderMil);

        // The three blocks below repeat the same labelled-value pattern with offset 7, which fits
        // only because every label is four characters long.
        String oil = "估算油耗" + " : " + fuelCost;
        SpannableStringBuilder builderOil = new SpannableStringBuilder(oil);
        ForegroundColorSpan ospan = new ForegroundColorSpan(
                Color.rgb(233, 242, 115));
        builderOil.setSpan(ospan, 7, oil.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        oilView.setText(builderOil);

        String stop = "停车时长" + " : " + stopTime;
        SpannableStringBuilder builderStop = new SpannableStringBuilder(stop);
        ForegroundColorSpan stspan = new ForegroundColorSpan(
                Color.rgb(233, 242, 115));
        builderStop.setSpan(stspan, 7, stop.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stopTimeView.setText(builderStop);

        String drive = "行驶时长" + " : " + driveTime;
        SpannableStringBuilder builderDrive = new SpannableStringBuilder(drive);
        ForegroundColorSpan dspan = new ForegroundColorSpan(
                Color.rgb(233, 242, 115));
        builderDrive.setSpan(dspan, 7, drive.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        driveTimeView.setText(builderDrive);
    }

    /**
     * 选定日期内起始记录不为空的话，显示该天的汇总数据
     */
    private void showSummaryDetail(String fuelCost, String count,
            String mileage, String driveTime, String stopTime, String startTime,
            String endTime) {
        // Works the same way as showSummary, except that the count line carries the first record's
        // start time and the last record's end time instead of "--".
        showDesView.setText(currentDate + " " + "行驶数据");
        recordCountView.setText(startTime + "-" + endTime + "，" + "共 " + count
                + " 条记录");

        String mil = "当天里程" + " : " + mileage;
        SpannableStringBuilder builder = new SpannableStringBuilder(mil);
        ForegroundColorSpan mspan = new ForegroundColorSpan(
                Color.rgb(233, 242, 115));
        builder.setSpan(mspan, 7, mil.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mileageView.setText(builder);

        String oil = "估算油耗" + " : " + fuelCost;
        SpannableStringBuilder builderOil = new SpannableStringBuilder(oil);
        ForegroundColorSpan ospan = new ForegroundColorSpan(
                Color.rgb(233, 242, 115));
        builderOil.setSpan(ospan, 7, oil.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        oilView.setText(builderOil);

        String stop = "停车时长" + " : " + stopTime;
        SpannableStringBuilder builderStop = new SpannableStringBuilder(stop);
        ForegroundColorSpan stspan = new ForegroundColorSpan(
                Color.rgb(233, 242, 115));
        builderStop.setSpan(stspan, 7, stop.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stopTimeView.setText(builderStop);

        String drive = "行驶时长" + " : " + driveTime;
        SpannableStringBuilder builderDrive = new SpannableStringBuilder(drive);
        ForegroundColorSpan dspan = new ForegroundColorSpan(
                Color.rgb(233, 242, 115));
        builderDrive.setSpan(dspan, 7, drive.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        driveTimeView.setText(builderDrive);

    }

    /**
     * 获得指定条数的开始时间、结束时间、起点和终点
     */
    public static String[] getRecord(int id) {
        // Returns four nulls when listView is null, in the order start time, end time, start
        // place, end place. When listView is set, id must lie within the arrays last filled by
        // onResult, or the access throws.
        String[] record = new String[4];
        if (listView != null) {
            record[0] = startTimes[id];
            record[1] = endTimes[id];
            record[2] = startPlaces[id];
            record[3] = endPlaces[id];
        }

        return record;
    }

    /**
     * 设置View
     */
    private void bindViews() {
        preDateLayout = (RelativeLayout) findViewById(R.id.preDate);
        nextDateLayout = (RelativeLayout) findViewById(R.id.nextDate);
        showDateButton = (Button) findViewById(R.id.showDate);
        noResultView = (TextView) findViewById(R.id.noResult);
        plateNumberView = (TextView) findViewById(R.id.tv_numberPlate);
        showDesView = (TextView) findViewById(R.id.tv_showDes);
        mileageView = (TextView) findViewById(R.id.tv_todayMileage);
        oilView = (TextView) findViewById(R.id.tv_todayOil);
        driveTimeView = (TextView) findViewById(R.id.tv_driveTimeSum);
        stopTimeView = (TextView) findViewById(R.id.tv_stopTimeSum);
        recordCountView = (TextView) findViewById(R.id.sum);
        // Assigns the static list, so a newer instance replaces the reference an earlier one set.
        listView = (PullToRefreshListView) findViewById(R.id.carmanagelist);
        // Taps go to onItemClick, which uses the row position as an index into the static record
        // arrays.
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new VehicleHistoryRefreshListener(this));

        preDateLayout.setOnClickListener(this);
        nextDateLayout.setOnClickListener(this);
        showDateButton.setOnClickListener(this);

        /* 初始化时间，将当前日期设置为默认查询日期 */
        Date date = new Date();
        // This has to happen before the first request, because onCreate calls requestRecords right
        // after bindViews and that request sends currentDate.
        currentDate = DateUtils.dateFormat.format(date);
        showDateButton.setText(currentDate);
        plateNumberView.setText(VehicleConstants.numberPlate);
    }

    /**
     * 请求选定日期的行车记录
     */
    private void requestRecords() {
        // When offline, no request is made, yet callers have already changed currentDate and the
        // button text, so the screen can name a day whose records were not loaded.
        if (!NetworkUtils.isNetworkConnected(this)) {
            CustomToast.showToast(this, "网络连接断开！");

        } else {
            String url = this.getString(R.string.vehicle_history_list);

            JSONObject params = new JSONObject();
            String parameters = "";

            try {
                params.put("time", currentDate);
                parameters = params.toString();

                HttpPostTask postTask = new HttpPostTask();
                postTask.setListener(this);
                // The loading dialog opened here is closed at the start of onResult, or in the
                // catch below if the body cannot be built.
                LoadingDialogHelper.showLoading(this, "正在获取行车记录...");
                postTask.execute(url, parameters);

            } catch (JSONException e) {
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToast(this, "请求数据出错！");
            }
        }
    }

    /**
     * 显示时间选择对话框
     */
    private void showDatePicker() {
        // 使用自定义的datePickerController
        @SuppressWarnings("unused")
        DatePickerController dateController = new DatePickerController(this,
                new Date(), this);
    }

    /**
     * 请求历史数据
     */
    final void refresh() {
        // Unlike requestRecords, it shows no loading dialog, and it marks the request as a
        // pull-to-refresh so that onResult posts a handler message once the reply is handled.
        refreshRequested = true;
        if (!NetworkUtils.isNetworkConnected(this)) {
            CustomToast.showToast(this, "网络连接断开！");
            refreshFailed = true;
            // When offline, the failure goes straight to the handler as message 1, since no reply
            // will reach onResult.
            handler.sendEmptyMessage(1);
        } else {
            String url = this.getString(R.string.vehicle_history_list);

            JSONObject params = new JSONObject();
            String parameters = "";

            try {
                params.put("time", currentDate);
                parameters = params.toString();

                HttpPostTask postTask = new HttpPostTask();
                postTask.setListener(this);
                postTask.execute(url, parameters);

            } catch (JSONException e) {
                // Marks the failure, but this path posts no handler message.
                refreshFailed = true;
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToast(this, "请求数据出错！");
            }
        }
    }

    @Override
    public void onDateSet2(DatePicker datePicker, int year, int month,
            int dayOfMonth) {
        String date = DateUtils.buildDateString(year, month, dayOfMonth);
        // The date is accepted only when the current moment is after it. The next-day button uses
        // the same rule, and a refused date leaves currentDate as it was.
        if (!DateUtils.isAfter(new Date(),
                DateUtils.parseDate(date, DateUtils.dateFormat))) {
            CustomToast.showToast(this, "不可超出当前日期！");
        } else {
            this.currentDate = date;
            showDateButton.setText(currentDate);
            // The picked day loads through requestRecords, with the loading dialog, not through
            // refresh.
            requestRecords();
        }
    }

    /**
     * 处理网络返回情况
     */
    @Override
    public void onResult(HttpPostTask postTask) {
        // Dismissed first, so every return below, including the early ones, closes the dialog
        // opened by requestRecords or repairGpsInfo.
        LoadingDialogHelper.dismissLoading();
        // An answer that comes after onDestroy finds no list to show it in.
        if (listView == null) {
            return;
        }
        String jsonStr = postTask.getResult();
        // Formats kilometres with one decimal place, rounding halves up; it is used for each row's
        // mileage below.
        DecimalFormat dFormat = new DecimalFormat("#0.0");
        dFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Cleared before parsing, and only the catch block sets it again, so a reply with an
        // unknown flag still counts as a success.
        refreshFailed = false;
        JSONObject jsObject;
        // Rows for the adapter. It stays empty for an empty day or an unknown flag, and the list
        // is then cleared when the adapter is set.
        List<Map<String, String>> carLocList = new ArrayList<Map<String, String>>();
        try {
            jsObject = new JSONObject(jsonStr);
            // The disconnect and service_expirate replies return before the adapter and the
            // handler step, so a pull-to-refresh that gets one of them posts no message.
            if (!jsObject.isNull("disconnect")) {
                DisconnectHandler.handleDisconnect(this);
                return;
            } else {
                if (!jsObject.isNull("service_expirate")) {
                    CustomToast.showToast(this, "服务已过期！");
                    return;
                } else {
                    // "11" and "10" answer the recalculation request. Those branches add no rows,
                    // so they return before the adapter and leave the list as it was.
                    String flag = jsObject.getString("flag");
                    if (flag.equals("11")) {

                        CustomToast.showToast(this, "重算失败，请稍后再试！");
                        return;
                    } else if (flag.equals("10")) {
                        CustomToast.showToast(this, "发起重算成功，"
                                + "请耐心等候2分钟之后刷新页面查看数据！");
                        return;
                    } else if (flag.equals("0")) {

                        // 获取的历史记录
                        JSONArray records = jsObject
                                .getJSONArray("drivingRecord");
                        // An empty day blanks the summary and hides the list behind the no-result
                        // text. carLocList stays empty, so the adapter set below has no rows.
                        if (records.length() == 0) {
                            showSummary("--", "--", "--", "--", "--");
                            noResultView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);

                        } else {
                            JSONObject countInfo = jsObject
                                    .getJSONObject("countInfo");
                            String costOil = countInfo.getString("costOil");
                            String count = countInfo.getString("count");
                            String mileage = countInfo.getString("mileage");
                            String totalRunTime = countInfo
                                    .getString("totalRunTime");
                            String totalStopTime = countInfo
                                    .getString("totalStopTime");
                            String firstRecordStartTime = countInfo
                                    .getString("firstRecordStartTime");
                            String lastRecordEndTime = countInfo
                                    .getString("lastRecordEndTime");

                            // Both summary times keep only the part after the first space of the
                            // server value. A value with no space makes index 1 throw, and control
                            // lands in the catch block.
                            String[] st = firstRecordStartTime.split(" ");
                            String startTime = st[1];
                            String[] et = lastRecordEndTime.split(" ");
                            String endTime = et[1];
                            showSummaryDetail(costOil, count, mileage,
                                    totalRunTime, totalStopTime, startTime,
                                    endTime);
                            noResultView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // The static arrays are replaced only when the day has records, so
                            // after an empty day they still hold the earlier day's records.
                            startTimes = new String[records.length()];
                            startPlaces = new String[records.length()];
                            endTimes = new String[records.length()];
                            endPlaces = new String[records.length()];

                            // 重新添加获取的历史数据
                            for (int i = 0; i < records.length(); i++) {
                                startTimes[i] = records.getJSONObject(i)
                                        .getString("startTime");
                                endTimes[i] = records.getJSONObject(i)
                                        .getString("endTime");
                                // Row times show only the part after the first space, while the
                                // arrays keep the full values that onItemClick passes on.
                                String stTime = startTimes[i].split(" ")[1];
                                String edTime = endTimes[i].split(" ")[1];
                                String m = records.getJSONObject(i).getString(
                                        "mileage");
                                String dTime = records.getJSONObject(i)
                                        .getString("drivingTime");
                                driveTimeSum = dTime;
                                String sTime = records.getJSONObject(i)
                                        .getString("stopTime");
                                String startPos = records.getJSONObject(i)
                                        .getString("startPosition");
                                // An empty position is replaced by the fallback text before it is
                                // stored, so the array and the row show the same place.
                                startPos = ("".equals(startPos)) ? "未能获取地址"
                                        : startPos;
                                startPlaces[i] = startPos;
                                String endPos = records.getJSONObject(i)
                                        .getString("endPosition");
                                endPos = ("".equals(endPos)) ? "未能获取地址"
                                        : endPos;
                                endPlaces[i] = endPos;

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("startTime", stTime);
                                map.put("startLocation", startPos);
                                map.put("endTime", edTime);
                                map.put("endLocation", endPos);
                                // The mileage is divided by 1000 before formatting, so a value of
                                // "1260" becomes 1.26 and is shown as "1.3Km". A non-numeric value
                                // throws into the catch block.
                                map.put("mileage", String.valueOf(
                                        dFormat.format(Double.parseDouble(m)
                                                / 1000)) + "Km");
                                map.put("drivingTime", dTime);
                                map.put("remainTime", sTime);
                                carLocList.add(map);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or field failure ends here. Rows added before the failure remain in
            // carLocList and are still shown by the adapter below, and the no-result text keeps
            // whatever visibility it had.
            showSummary("--", "--", "--", "--", "--");
            CustomToast.showToast(this, "获取行驶记录失败，请刷新重试");
            refreshFailed = true;
        }

        // The keys map in order onto the row layout's views, so a key added to the map needs a
        // matching id here before it is shown.
        adapter = new SimpleAdapter(this, carLocList,
                R.layout.carmanage_item_copy, new String[] { "startTime",
                        "startLocation", "endTime", "endLocation", "mileage",
                        "drivingTime", "remainTime" }, new int[] {
                        R.id.startTime, R.id.startLocation, R.id.endTime,
                        R.id.endLocation, R.id.tv_mileage, R.id.tv_drive,
                        R.id.tv_remain });
        listView.setAdapter(adapter);

        // 下拉刷新
        if (refreshRequested && !refreshFailed) {
            // Message 0 follows a good reply and message 1 a failed one. A request made before
            // refresh has ever run posts neither message.
            handler.sendEmptyMessage(0);

        } else if (refreshRequested && refreshFailed) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 回到位置概览界面
     */
    public void getBack(View view) {
        // Starts the location screen and then finishes this one. onKeyDown repeats the same steps
        // for the back key, so a change to one should also go to the other.
        Intent locIntent = new Intent(this, VehicleLocationMapActivity.class);
        startActivity(locIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Going back a day has no lower limit and is not checked against today.
        case R.id.preDate: {
            // 读取上一天数据
            Date date = DateUtils.parseDate(currentDate, DateUtils.dateFormat);
            date = DateUtils.getPreviousDay(date);

            this.currentDate = DateUtils.formatDate(date, DateUtils.dateFormat);
            showDateButton.setText(currentDate);
            requestRecords();
            break;
        }
        case R.id.nextDate: {
            // 读取下一天数据
            Date date = DateUtils.parseDate(currentDate, DateUtils.dateFormat);
            date = DateUtils.getNextDay(date);

            String tempCurrentDate = DateUtils.formatDate(date,
                    DateUtils.dateFormat);
            // Checks the candidate day rather than the current one, so currentDate changes only
            // once the move is allowed.
            if (!DateUtils.isAfter(new Date(),
                    DateUtils.parseDate(tempCurrentDate, DateUtils.dateFormat))) {
                CustomToast.showToast(this, "已到最后！");
            } else {
                currentDate = tempCurrentDate;
                showDateButton.setText(currentDate);
                requestRecords();
            }
            break;
        }
        case R.id.showDate: {
            // 显示datePickerController
            showDatePicker();
            break;
        }
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_history_layout);
        // bindViews must come first, because it sets the views and currentDate that requestRecords
        // and onResult use.
        bindViews();
        requestRecords();

    }

    @Override
    protected void onDestroy() {

        if (listView != null) {
            // Clearing the static view references stops them from keeping this activity alive
            // after it ends; a reply that arrives later sees the null and returns early in
            // onResult.
            listView = null;
        }

        if (showDateButton != null) {
            showDateButton = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Place names are read from the tapped row's text views, while the times come from the
        // static arrays at the same position, so the arrays must line up with the adapter rows.
        TextView startPs = (TextView) view.findViewById(R.id.startLocation);
        TextView endPs = (TextView) view.findViewById(R.id.endLocation);

        Intent intent = new Intent();
        intent.setClass(this, VehicleHistoryMapActivity.class);
        intent.putExtra("currentPos", position);
        intent.putExtra("startTime", startTimes[position]);
        intent.putExtra("endTime", endTimes[position]);
        intent.putExtra("startPlace", startPs.getText().toString());
        intent.putExtra("endPlace", endPs.getText().toString());
        intent.putExtra("driveTimeSum", driveTimeSum);
        startActivity(intent);
    }

    /**
     * 物理键处理，按返回键回到概览界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // Back leads to the location screen instead of the default behaviour and returns true to
        // consume the key; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent locIntent = new Intent(this, VehicleLocationMapActivity.class);
            startActivity(locIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            VehicleHistoryActivity.this.finish();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }

        return bool;
    }

    /**
     * 数据错误时，发起重算
     */
    public void repairGpsInfo(View view) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            CustomToast.showToast(this, "网络连接断开!");
        } else {
            // The reply arrives in onResult with flag 10 or 11, which only shows a message and
            // leaves the list unchanged.
            String url = this.getString(R.string.repair_gps);
            String parameters = "";
            JSONObject params = new JSONObject();
            try {

                params.put("recountDate", currentDate);
                parameters = params.toString();
            } catch (JSONException e) {
                // If building the body fails, the request is still sent, with an empty parameter
                // string.
                e.printStackTrace();
            }

            LoadingDialogHelper.showLoading(this, "正在发起重算请求，请稍后...");
            HttpPostTask task = new HttpPostTask();
            task.setListener(this);
            task.execute(url, parameters);
        }
    }

}
