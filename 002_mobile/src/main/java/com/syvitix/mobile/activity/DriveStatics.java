/*
 * Shows a bar chart of driving mileage and fuel use from the server. The view can cover one week
 * by day, one year by month, or a span of years. The fields beginDate, endDate, currentDate,
 * navType and scroll_weeks hold the date window being viewed. A horizontal fling on the chart area
 * moves that window through shiftForward or shiftBackward, shows a loading dialog and starts a
 * DriveStaticsThread. requestData posts the window as JSON, and onResult parses the reply into the
 * mileage and fuel arrays before drawChart passes them to the BarGraphView. Screen size is written
 * into the shared Dimensions class before the layout is inflated.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.common.config.Dimensions;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.DensityUtil;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.BarGraphView;
import com.syvitix.mobile.view.CustomToast;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveStatics extends Activity implements OnGestureListener,
        OnTouchListener, ResultCallback {

    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy only while it
     * still points to this object.
     */
    public static DriveStatics instance = null;
    /* 切換視圖 **/
    private static final int SWIPE_MIN_DISTANCE = 50;// 最小滑动距离为50
    /**
     * Zero means any fling with non-zero horizontal speed passes the speed check, so only the
     * 50-pixel distance filters swipes.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 0;// 滑动速度阈值
    private GestureDetector detGes;
    /* 初始化 **/
    private LinearLayout myLinearLayout;
    private RadioGroup radioGroup;
    RadioButton year, month, day;
    private Spinner spinner;
    BarGraphView barGraph;

    private ImageView loadingImage;

    String beginDate;// 开始日期
    String endDate;// 截至日期
    String currentDate;// 查询当前的日期

    /* 各項参数 */

    private TextView curdate;
    /**
     * Chart kind passed to drawChart; flings only move the window while it is 2, the mileage and
     * fuel chart.
     */
    int type = 2; // 当前图表类型
    /**
     * Mode string "day", "month" or "year". It picks the branch in drawChart, buildDateArray,
     * isDateBeyondLimit and the shift methods, and is sent as the server's dateType field.
     */
    String navType = "day"; // 当前日期类型(年,月,日)
    /**
     * Filled by onResult with one entry per period in the reply and handed to the BarGraphView as
     * is.
     */
    private float[] mailage = null; // 里程(服务器取)
    private float[] oils = null; // 油耗(服务器取)
    /**
     * Week offset used in day mode. Each left fling adds one and each right fling subtracts one in
     * every mode, but only the day branches of the shift methods read it.
     */
    int scroll_weeks = 0;

    private Handler handler = new DriveStaticsHandler(this);

    final void showLoading() {
        LoadingDialogHelper.showLoading(this, "正在加载数据...");
    }

    public void getBack(View view) {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /** 绘制图表 **/
    private void drawChart(int chartType, String dateType) {

        // Sets the X label and data arrays by mode, then the Y labels by chart kind. An unknown
        // mode leaves the data unset with an empty X label, and an unknown chart kind leaves the Y
        // labels as they were.
        barGraph.setType(dateType);

        if (dateType.equals("day")) { // 年月日导航
            barGraph.setXZ("日期(日)");
            barGraph.setDayOfMileage(mailage);
            barGraph.setDayOfGasoline(oils);

            int[] date_array = buildDateArray(dateType);
            barGraph.setDateArray(date_array);
        } else if (dateType.equals("month")) {
            barGraph.setXZ("日期(月)");
            barGraph.setMonthOfMileage(mailage);
            barGraph.setMonthOfGasoline(oils);

            int[] date_Of_Month = buildDateArray(dateType);
            barGraph.setDateArray(date_Of_Month);
        } else if (dateType.equals("year")) {
            barGraph.setXZ("日期(年)");
            barGraph.setYearOfMileage(mailage);
            barGraph.setYearOfGasoline(oils);

            int[] date_Of_Year = buildDateArray(dateType);
            barGraph.setDateArray(date_Of_Year);
        } else
            barGraph.setXZ("");

        switch (chartType) {
            case 0: // 费用

                barGraph.setLeftY("费用(元)");
                barGraph.setChartType(chartType);
                break;
            case 1: // 耗油
                barGraph.setLeftY("耗油(升)");
                barGraph.setChartType(chartType);
                break;
            case 2: // 里程(公里)、耗油(升)
                barGraph.setLeftY("里程(公里)");
                barGraph.setRightY("耗油(升)");
                barGraph.setChartType(chartType);
                break;
            case 3:
                barGraph.setLeftY("油耗(L)");
                // This replaces the X label set by the mode branch above, so it must stay after
                // that branch.
                barGraph.setXZ("速度(Km/h)");
                barGraph.setChartType(chartType);
                break;
        }
    }

    // 更新标题
    void updateTitle(String navType) {
        // Day mode prints currentDate, the year-month of the shown week's Monday; month mode
        // prints only its year.
        if (navType.equals("day")) {
            curdate.setText(currentDate + "月按日统计");
        } else if (navType.equals("month")) {
            curdate.setText(currentDate.split("-")[0] + "年按月统计");
        } else if (navType.equals("year")) {
            // Index 2 is printed as the start of the span and index 0 as its end, the same order
            // the shift methods use for beginDate and endDate.
            String[] date = DateUtils.getPreviousYearDates(currentDate + "-1");
            curdate.setText(date[2].split("-")[0] + "~" + date[0].split("-")[0]
                    + "年总里程和油耗");
        } else {
            curdate.setText("error..");
        }
    }

    // 获取日期类型
    final String dateTypeOf(String label) {
        // Any other label gives "", which matches no branch in the methods that test the mode
        // string.
        String result = "";
        if (label.equals("年")) {
            result = "year";
        } else if (label.equals("月")) {
            result = "month";
        } else if (label.equals("日")) {
            result = "day";
        }
        return result;
    }

    private void initSpinner() {
        spinner = (Spinner) super.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new DriveStaticsItemSelectedListener(
                this));
    }

    /**
     * 获取图表的索引
     *
     * @param title 图表名称: 费用时间图, 里程油耗图, 速度油耗图
     * @return 图表索引, 未知名称为 -1
     */
    final int chartTypeIndex(String title) {
        // The three known titles give 0, 2 or 3; an unknown title keeps -1, which no case of
        // drawChart's switch handles.
        int index = -1;
        if (title.equals("费用时间图"))
            index = 0;
        else if (title.equals("里程油耗图"))
            index = 2;
        else if (title.equals("速度油耗图"))
            index = 3;
        return index;
    }

    private void initRadioGroup() {
        radioGroup = (RadioGroup) super.findViewById(R.id.radiogroup);
        year = (RadioButton) super.findViewById(R.id.year);
        month = (RadioButton) super.findViewById(R.id.month);
        day = (RadioButton) super.findViewById(R.id.day);
        radioGroup
                .setOnCheckedChangeListener(new DriveStaticsCheckListener(this));
    }

    /**
     * Sends the current window as JSON. The reply reaches onResult because this activity is set as
     * the task's listener.
     */
    final void requestData() {
        if (NetworkUtils.isNetworkConnected(this)) {
            String serverUrl = getString(R.string.car_get_mail_url);

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("startTime", beginDate);
                jsonObj.put("endTime", endDate);
                jsonObj.put("dateType", navType);
                String data = jsonObj.toString();

                HttpPostTask mPostTask = new HttpPostTask();
                mPostTask.setListener(this);
                mPostTask.execute(serverUrl, data);
            } catch (JSONException e) {
            }
        } else {
            // No reply will come to onResult, so the dialog shown before this request closes here.
            LoadingDialogHelper.dismissLoading();
            CustomToast.showToast(this, "网络连接断开！");
        }
    }

    /**
     * 查询的日期是否超出当前日期
     *
     * @param dateType
     * @return true 超出限定日期
     * @return false 日期合法
     */
    private boolean isDateBeyondLimit(String dateType) {

        // Only forward swipes check this; backward swipes never do. Year mode blocks once
        // endDate's year reaches the current year. Month mode blocks once beginDate's year does.
        // Day mode blocks once the week shown ends on the current week's Sunday or later.
        String[] bDate = beginDate.split("-");
        // Only the year part of the current year-month is compared in year and month modes.
        String[] currentYearMonth = getCurrentYearMonth().split("-");
        String[] eDate = endDate.split("-");
        if (dateType.equals("year")) {
            if (Integer.parseInt(eDate[0]) >= Integer.parseInt(currentYearMonth[0])) {
                return true;
            } else {
                return false;
            }
        } else if (dateType.equals("month")) {
            if (Integer.parseInt(bDate[0]) >= Integer.parseInt(currentYearMonth[0])) {
                return true;
            } else {
                return false;
            }
        } else if (dateType.equals("day")) {
            // Both dates are zero-padded yyyy-MM-dd, so they compare as text.
            if (endDate.compareTo(DateUtils.getCurrentWeekSunday()) >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void initDates() {
        // The first window is the current week, which matches scroll_weeks starting at 0.
        String beginDate = DateUtils.getCurrentWeekMonday();
        String endDate = DateUtils.getCurrentWeekSunday();

        this.beginDate = beginDate;
        this.endDate = endDate;
        this.currentDate = getCurrentYearMonth(); // 当前年月
    }

    /**
     * 图表 X 坐标的日期数值
     *
     * @param date 日期类型
     * @return 日期数组
     */
    private int[] buildDateArray(String dateType) {
        // An unknown mode returns null.
        int[] date_array = null;
        if (dateType.equals("day")) {
            date_array = new int[7];
            String[] beginDays = beginDate.split("-");

            // Builds the day numbers of the seven days from beginDate, wrapping to 1 after the
            // last day of the month. For example, a week starting on the 29th of a 31-day month
            // gives 29, 30, 31, 1, 2, 3, 4. max comes only from beginDate's month. After one wrap,
            // seven days can't reach another month's end.
            int day = Integer.parseInt(beginDays[2]);
            int month = Integer.parseInt(beginDays[1]);
            Calendar ca = Calendar.getInstance();
            // The day is set to 1 before the year and month so the Calendar can't roll into the
            // next month when today's day number is past the end of the target month, e.g. the
            // 31st against a 30-day month.
            ca.set(Calendar.DAY_OF_MONTH, 1);
            ca.set(Calendar.YEAR, Integer.valueOf(beginDays[0]));
            ca.set(Calendar.MONTH, Integer.valueOf(beginDays[1]) - 1);
            int max = ca.getActualMaximum(Calendar.DATE);
            for (int i = 0; i < date_array.length; i++) {
                date_array[i] = day;
                if (day < max) {
                    day++;
                } else {
                    if (month < 12) {
                        month++;
                        day = 1;
                    } else {
                        month = 1;
                        day = 1;
                    }
                }
            }
        } else if (dateType.equals("month")) {
            // Month mode always labels twelve bars, one per month.
            date_array = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        } else if (dateType.equals("year")) {
            String[] years = DateUtils.getPreviousYearDates(currentDate
                    + "-1");
            date_array = new int[years.length]; // 年度数组

            // Copies the years in reverse of getPreviousYearDates' order, keeping only the year
            // number of each date.
            for (int i = years.length - 1, j = 0; i >= 0; i--, j++)
                date_array[j] = Integer.parseInt(years[i].split("-")[0]);
        }

        return date_array;
    }

    // 获取当前年月
    final String getCurrentYearMonth() {
        // The month is 1-based and not zero-padded, e.g. March gives "YYYY-3", so callers split
        // the result instead of comparing it as text.
        String currentDate = "";
        Calendar c = Calendar.getInstance();
        int currentMonth;
        int currentYear = c.get(Calendar.YEAR); // 当前年份
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDate = currentYear + "-" + currentMonth;
        return currentDate;
    }

    // 以"开发中"图片替换图表区域的图片
    final void showDevelopingImage() {
        // Removing first keeps addView from failing when the image already has a parent from an
        // earlier call.
        myLinearLayout.removeView(loadingImage);
        loadingImage.setBackgroundResource(R.drawable.devolop);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The top margin is 30% of the screen height, which init stores in dp.
        params.topMargin = DensityUtil.dip2px(Dimensions.screenHeight * 0.3F);
        loadingImage.setLayoutParams(params);
        myLinearLayout.addView(loadingImage);
    }

    // 向后翻
    private void shiftForward(String dateType) {
        // Year mode moves three years, matching the three-year span of getPreviousYearDates. Day
        // mode uses scroll_weeks, so the caller must update it first. Month mode moves one year
        // and sets begin and end to the same first-of-month date.
        int currentYear = Integer.parseInt(currentDate.split("-")[0]);
        int currentMonth = Integer.parseInt(currentDate.split("-")[1]);

        if (dateType.equals("year")) {
            currentYear += 3;
            currentDate = currentYear + "-" + currentMonth; // CurrentYear:后
            // 三年
            // 的日期
            String[] beginEndDate = DateUtils
                    .getPreviousYearDates(currentDate + "-1");
            // Index 2 becomes the start and index 0 the end, the same order updateTitle prints.
            beginDate = beginEndDate[2];
            endDate = beginEndDate[0];
        } else if (dateType.equals("day")) {
            // Day mode discards the old currentDate and rebuilds it from the new Monday, so the
            // title follows the week into a new month.
            beginDate = DateUtils.getMondayOfWeek(scroll_weeks);
            endDate = DateUtils.getSundayOfWeek(scroll_weeks);
            int beginMonth = Integer.parseInt(beginDate.split("-")[1]);
            int beginYear = Integer.parseInt(beginDate.split("-")[0]);
            currentDate = beginYear + "-" + beginMonth;
        } else if (dateType.equals("month")) {
            currentYear += 1;
            currentDate = currentYear + "-" + currentMonth;
            // Both ends are the first of the same month, so the request carries one date twice,
            // with dateType "month".
            beginDate = currentYear + "-" + currentMonth + "-" + "1";
            endDate = currentYear + "-" + currentMonth + "-" + "1";
        }
    }

    // 向前翻
    private void shiftBackward(String dateType) {
        // Mirror of shiftForward. scroll_weeks must already be decremented before the day branch
        // reads it.
        int currentYear = Integer.parseInt(currentDate.split("-")[0]);
        int currentMonth = Integer.parseInt(currentDate.split("-")[1]);
        if (dateType.equals("year")) {
            currentYear -= 3; // 前三年
            currentDate = currentYear + "-" + currentMonth;
            String[] beginEndDate = DateUtils
                    .getPreviousYearDates(currentDate + "-1");
            beginDate = beginEndDate[2];
            endDate = beginEndDate[0];
        } else if (dateType.equals("day")) {
            beginDate = DateUtils.getMondayOfWeek(scroll_weeks);
            endDate = DateUtils.getSundayOfWeek(scroll_weeks);
            int bMonth = Integer.parseInt(beginDate.split("-")[1]);
            int bYear = Integer.parseInt(beginDate.split("-")[0]);
            currentDate = bYear + "-" + bMonth;
        } else if (dateType.equals("month")) {
            currentYear -= 1;
            currentDate = currentYear + "-" + currentMonth;
            beginDate = currentYear + "-" + currentMonth + "-" + "1";
            endDate = currentYear + "-" + currentMonth + "-" + "1";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init reads the window's display metrics into Dimensions before the layout is inflated.
        init();
        setContentView(R.layout.drive_static_activity); // 必须放在下面
        instance = this;
        // With this handler, the detector posts its timed callbacks on the handler's thread.
        detGes = new GestureDetector(this, this, handler);
        loadingImage = new ImageView(this);
        myLinearLayout = (LinearLayout) findViewById(R.id.myviewlayout);
        barGraph = (BarGraphView) super.findViewById(R.id.myview);
        try {
            ViewTreeObserver vto = barGraph.getViewTreeObserver();
            // Registration sits in a try block so a failure here doesn't stop the rest of
            // onCreate.
            vto.addOnGlobalLayoutListener(new DriveStaticsLayoutListener(this));

        } catch (Exception e) {
        }

        initDates();
        curdate = (TextView) super.findViewById(R.id.curdate);
        initRadioGroup();
        initSpinner();
        // The detector's onDown returns false. Being long-clickable makes the layout consume the
        // down event itself, so it keeps receiving the move and up events that a fling needs.
        myLinearLayout.setOnTouchListener(this);
        myLinearLayout.setLongClickable(true);
    }

    @Override
    protected void onDestroy() {
        // If an older instance is destroyed after a newer one was created, the newer reference
        // stays in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Flings on other chart kinds do nothing.
        if (type == 2) { // 里程油耗的图表
            // A leftward swipe of more than 50 px moves to a later window. A toast refuses it when
            // isDateBeyondLimit says the window already reaches the present.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // 向左滑动
                if (isDateBeyondLimit(navType)) {
                    Toast.makeText(getApplicationContext(), "超过可查询日期", Toast.LENGTH_SHORT).show();
                } else {
                    scroll_weeks++;
                    shiftForward(navType);
                    showLoading();
                    new DriveStaticsThread(this).start();
                }
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // 向右滑动
                // A rightward swipe moves earlier with no lower limit. scroll_weeks changes first
                // because shiftBackward's day branch reads it.
                scroll_weeks--;
                shiftBackward(navType);
                showLoading();
                new DriveStaticsThread(this).start();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 返回键物理事件
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens MainActivity with a new Intent and finishes this screen, the same as
            // getBack.
            startActivity(new Intent(DriveStatics.this, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            finish();
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);

        return flag;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /* 切换图表 */
        return detGes.onTouchEvent(event);
    }

    /** 获取设备屏幕参数 */
    private void init() {

        // ------> 获取设备参数
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);

        // Height and width are stored in dp; showDevelopingImage converts the height back to
        // pixels.
        Dimensions.screenHeight = DensityUtil
                .px2dip(this, displayMetrics.heightPixels);
        Dimensions.screenWidth = DensityUtil
                .px2dip(this, displayMetrics.widthPixels);
        Dimensions.density = this.getResources()
                .getDisplayMetrics().density;
    }

    /**
     * 查询
     */
    public void update(View v) {
        // Same loading dialog and thread start as a fling, but the date window stays where it is.
        showLoading();
        new DriveStaticsThread(this).start();
    }

    @Override
    public void onResult(HttpPostTask task) {
        // The dialog closes before any branch runs, so every reply closes the dialog opened by
        // showLoading.
        LoadingDialogHelper.dismissLoading();
        String result = task.getResult();
        if (StringUtils.isEmpty(result)) {
            CustomToast.showToast(this, "数据获取失败");// 服务器异常
        } else {
            if (StringUtils.isErrorCode(result)) {
                CustomToast.showToast(this, "请求失败，请稍后再试！");
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A "disconnect" key is checked first, then a "service_expirate" key. Only a
                    // reply with neither key is parsed and drawn.
                    if (jsonObj.isNull("disconnect")) {
                        if (jsonObj.isNull("service_expirate")) {
                            String json = jsonObj.getString("data");
                            // The data string loses its first and last characters and is split on
                            // commas. Each item then loses its outer characters and is split on
                            // "~" into mileage and fuel. For example, ["10~2",null] gives mileage
                            // {10, 0} and fuel {2, 0}, and an empty list gives zero-length arrays.
                            json = json.substring(1, json.length() - 1);
                            String[] all = json.isEmpty() ? new String[0] : json.split(",");
                            oils = new float[all.length]; // 根据日期数量来定,和里程
                            mailage = new float[all.length];

                            for (int i = 0; i < all.length; i++) {
                                if (all[i] == null || all[i].equals("null")) {
                                    mailage[i] = 0f;
                                    oils[i] = 0f;
                                } else {
                                    String str = all[i].substring(1,
                                            all[i].length() - 1);
                                    String[] one = str.split("~");
                                    mailage[i] = Float
                                            .parseFloat(one[0]);
                                    oils[i] = Float
                                            .parseFloat(one[1]);
                                }
                            }
                            this.drawChart(type, navType);
                            handler.sendEmptyMessage(0);
                        } else {
                            CustomToast.showToast(this, "服务已过期！");
                        }
                    } else {
                        DisconnectHandler.handleDisconnect(this);
                    }
                } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
                    // Malformed JSON, an item without "~" or a non-numeric value all end here with
                    // the same failure toast.
                    CustomToast.showToast(this, "数据获取失败");
                }
            }
        }
    }
}
