/*
 * Shows the recorded track of one vehicle trip on a Baidu map, along with the trip's fuel and
 * speed figures and an optional PM line chart. onStart reads the chosen trip's index and times
 * from the launching intent. requestTrack then posts the start and end time to the server, and
 * onResult parses the reply. From the reply it fills the summary views, draws the PM chart, sets
 * the zoom, converts the coordinates and hands them to drawTrack. The paging buttons move
 * currentIndex through the record list held by VehicleHistoryActivity and repeat the same request.
 * When autoTrack is set, drawTrack schedules a HistoryPlayTask on the shared timer, and onDestroy
 * cancels that timer.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.dacer.androidcharts.LineView;
import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.MultiDirectionSlidingDrawer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleHistoryMapActivity extends Activity implements View.OnClickListener, ResultCallback
{
    /**
     * Distance thresholds in km in ascending order, read by calcZoomLevel from index 1 onward: the
     * first threshold above the trip's rounded maximum distance decides the zoom level.
     */
    private static final double[] DISTANCE_STEPS = { 0.05, 0.1, 0.2, 0.5, 1.0, 2.0, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0 };
    MapView mapView = null;
    private BaiduMap baiduMap = null;
    private RelativeLayout preDateButton = null;
    private RelativeLayout nextDateButton = null;
    private TextView showDateView = null;

    /**
     * Index into VehicleHistoryActivity's records; it comes from the "currentPos" extra and is
     * moved by the paging buttons, and a negative value makes both buttons show the error toast.
     */
    private int currentIndex;// 当前的行程索引

    private TextView oilConsumeView;// 耗油量
    private TextView mileageView;// 行驶里程
    private TextView averageOilView;// 平均油耗
    private TextView referenceFuelView;// 参考燃油费
    private TextView averageSpeedView;// 平均速度
    private TextView driveTimeView;// 行驶时间
    private TextView maxSpeedView;// 最大速度

    private LinearLayout contentLayout = null;
    /**
     * 时间
     */
    private String startTime = null;
    private String endTime = null;

    /**
     * 地点
     */
    String startPlace = null;
    String endPlace = null;
    /**
     * Start and end of the last parsed track, in converted Baidu coordinates, set by
     * parseCoordinates.
     */
    LatLng startPoint = null;
    LatLng endPoint = null;


    private LineView lineView;
    private TextView pmLabel;
    private HorizontalScrollView pmLayout;


    MultiDirectionSlidingDrawer slidingDrawer;
    View overlayView;
    /**
     * Set by drawTrack to a fixed-size list view over the converted track array; it stays null
     * until a track has been drawn.
     */
    private List trackPoints;

    /**
     * One timer is shared by every playback task scheduled by drawTrack; onDestroy cancels it.
     */
    Timer timer = new Timer();
    /**
     * Gates playback scheduling in drawTrack; onDestroy clears it.
     */
    boolean autoTrack = true;
    Handler handler = new HistoryMapHandler(this);

    private void initViews()
    {
        slidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.slidingDrawer);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        lineView = (LineView) findViewById(R.id.pm_line);
        pmLabel = (TextView) findViewById(R.id.pm_la);
        pmLayout = (HorizontalScrollView) findViewById(R.id.pm_layout);
        // Gives the chart two bottom labels until showPmChart replaces them with time labels.
        ArrayList bottomList = new ArrayList();
        bottomList.add("1");
        bottomList.add("2");
        lineView.setBottomTextList(bottomList);

        preDateButton = (RelativeLayout) findViewById(R.id.preDate);
        nextDateButton = (RelativeLayout) findViewById(R.id.nextDate);
        showDateView = (TextView) findViewById(R.id.showDate);

        oilConsumeView = (TextView) findViewById(R.id.oilConsume);
        mileageView = (TextView) findViewById(R.id.mileageDrive);
        averageOilView = (TextView) findViewById(R.id.averageOilConsume);
        referenceFuelView = (TextView) findViewById(R.id.referenceFuel);
        averageSpeedView = (TextView) findViewById(R.id.averageSpeed);
        driveTimeView = (TextView) findViewById(R.id.driveTimeSum);
        maxSpeedView = (TextView) findViewById(R.id.maxSpeed);

        preDateButton.setOnClickListener(this);
        nextDateButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    /**
     * 实时显示时间段跨度
     */
    private void showDateRange(String startDate, String endDate)
    {
        // Shows the text after the first space of each time, so times ending in 08:00:00 and
        // 08:50:00 display as "08:00:00 - 08:50:00"; a time with no space throws
        // ArrayIndexOutOfBoundsException.
        showDateView.setText(startDate.split(" ")[1] + " - " + endDate.split(" ")[1]);
    }

    /**
     * 显示摘要信息
     */
    private void showSummary(String costOil, String costOilOfAverage, String averageSpeed, String referenceFuel, String drivingMileage, String drivingTime, String maxSpeed)
    {
        oilConsumeView.setText(costOil);
        mileageView.setText(drivingMileage);
        averageOilView.setText(costOilOfAverage);
        averageSpeedView.setText(averageSpeed);
        referenceFuelView.setText(referenceFuel);
        driveTimeView.setText(drivingTime);
        maxSpeedView.setText(maxSpeed);
    }

    @SuppressLint("InlinedApi")
    private void drawTrack(LatLng[] trackLatLngs, String midCoordinate)
    {
        // parseCoordinates returns null for an empty coordinate string, so a trip without points
        // ends here with an empty map recentred on the default point.
        if (trackLatLngs == null)
        {
            CustomToast.showToast(this, "此时间段无轨迹数据");
            baiduMap.clear();
            mapView.removeView(overlayView);
            LatLng gzPoint = new LatLng(23.05, 113.11);
            MapStatusUpdate mapCenter = MapStatusUpdateFactory.newLatLng(gzPoint);
            baiduMap.animateMapStatus(mapCenter);// 移到默认中心点
        }
        else
        {
            /** 所有的轨迹坐标 */
            trackPoints = Arrays.asList(trackLatLngs);
            /** 中心点坐标 */
            LatLng midPoint = null;
            // midCoordinate is a "lat,lng" pair in GPS coordinates; it is converted to the map's
            // coordinate type so the camera centre matches the converted track.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordType.GPS);
            converter.coord(new LatLng(Double.parseDouble(midCoordinate.split(",")[0]), Double.parseDouble(midCoordinate.split(",")[1])));
            midPoint = converter.convert();
            // Clearing the overlays and removing the old overlay view first keeps the previous
            // trip's line and markers off the new track.
            baiduMap.clear();
            if (overlayView != null)
            {
                mapView.removeView(overlayView);
            }
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
            mapStatusBuilder.target(midPoint);
            // This zoom comes from the point count and is animated after the distance-based zoom
            // set in onResult, so it is the one that takes effect; for example, 35 points give
            // zoom 16 and 150 points give 12.
            int pointCount = trackPoints.size();
             if (pointCount <= 20) mapStatusBuilder.zoom(18f);
             if (pointCount > 20 && pointCount <= 50) mapStatusBuilder.zoom(16f);
             if (pointCount > 50 && pointCount <= 100) mapStatusBuilder.zoom(14f);
             if (pointCount > 100) mapStatusBuilder.zoom(12f);
            MapStatusUpdate mapCenter = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build());
            baiduMap.animateMapStatus(mapCenter);

            PolylineOptions polyLine = new PolylineOptions();
            polyLine.visible(true);
            polyLine.color(this.getResources().getColor(android.R.color.holo_red_light));
            // The track array is already converted by parseCoordinates, so the line and both
            // markers use the same coordinate type as the centre.
            polyLine.points(trackPoints);
            polyLine.width(10);

            baiduMap.addOverlay(polyLine);
            mapView.refreshDrawableState();
            // 起点图片
            MarkerOptions startMarkerOptions = new MarkerOptions();
            startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.tdx_location_icon_location_first));
            startMarkerOptions.position(trackLatLngs[0]);
            // The start marker's higher zIndex keeps it above the end marker when both sit on the
            // same point.
            startMarkerOptions.zIndex(1);
            baiduMap.addOverlay(startMarkerOptions);
            // 终点图片
            MarkerOptions endMarkerOptions = new MarkerOptions();
            endMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.tdx_location_icon_location_end));
            endMarkerOptions.position(trackLatLngs[trackLatLngs.length - 1]);
            endMarkerOptions.zIndex(0);
            baiduMap.addOverlay(endMarkerOptions);

            mapView.refreshDrawableState();
            baiduMap.setOnMarkerClickListener(new HistoryMarkerClickListener(this));
            // 设置自动播放历史轨迹的线程
            if (autoTrack)
            {
                HistoryPlayTask task = new HistoryPlayTask(this);
                // The first tick comes after a 1000 ms delay and then repeats every 1000 ms.
                timer.schedule(task, 1000, 1000);// 启动Timer,，每隔1秒跳动一次
            }
        }
    }

    /**
     * 显示PM折线图
     */
    private void showPmChart(String[] pmStages)
    {
        // Empty strings are skipped and the rest are truncated to ints, so the chart is left
        // unchanged when no value remains.
        ArrayList values = toIntList(pmStages);
        if (values != null && !values.isEmpty())
        {
            // The labels are built from the raw array, so there is one label slot per entry, empty
            // entries included.
            ArrayList bottomTextList = buildBottomLabels(pmStages);
            lineView.setBottomTextList(bottomTextList);
            lineView.setDataList(values);
        }
    }

    private LatLng[] parseCoordinates(String coordinates)
    {
        LatLng[] latLngs = null;
        if (null != coordinates && coordinates.length() > 0)
        {
            // The expected format is "lat,lng~lat,lng~…" in GPS coordinates; each pair is
            // converted separately, keeping the array order as the track order.
            String[] split = coordinates.split("~");
            latLngs = new LatLng[split.length];
            // gps坐标类型
            for (int i = 0; i < split.length; i++)
            {
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordType.GPS);
                // A pair without a comma or with a non-numeric part throws here; onResult's catch
                // then resets the map and shows the failure toast.
                converter.coord(new LatLng(Double.parseDouble(split[i].split(",")[0]), Double.parseDouble(split[i].split(",")[1])));
                latLngs[i] = converter.convert();
            }
            // 起止点
            this.startPoint = latLngs[0];
            this.endPoint = latLngs[latLngs.length - 1];
        }
        return latLngs;

    }

    /**
     * 根据最远两点的距离（km）计算地图的缩放级别
     */
    private int calcZoomLevel(String maxDistance)
    {
        // 12 is returned for an empty string, for text that does not parse, and when no threshold
        // is found.
        int zoomLevel = 12;
        if (!maxDistance.equals(""))
        {
            // 百度地图SDK缩放地图方法，参数值为(0~18)
            DecimalFormat df = new DecimalFormat("#0");
            // HALF_UP rounds to a whole km before comparing, so "3.4" becomes 3 and "0.3" becomes
            // 0.
            df.setRoundingMode(RoundingMode.HALF_UP);

            try
            {
                double dbMaxDistance = Double.parseDouble(maxDistance);
                int iMaxDistance = Integer.parseInt(df.format(dbMaxDistance));// 最大距离(km)
                for (int i = 0; i < 16; i++)
                {
                    // Example for 3 km: the loop first passes at i = 5 (3 < 5.0), giving 18 − 6 =
                    // 12; 3 / 5.0 = 0.6 is below 0.7, so 3 is added, which returns 15.
                    if (iMaxDistance < DISTANCE_STEPS[i + 1])
                    {
                        zoomLevel = 18 - (i + 1);
                        // 当最远两点的距离，超过每个级别距离的70%时，地图显示缩小一级
                        if (iMaxDistance / DISTANCE_STEPS[i + 1] < 0.7)
                        {
                            zoomLevel += 3;
                        }
                        else
                        {
                            zoomLevel += 2;
                        }
                        // For 0 km the loop stops at i = 0, which gives 17 + 3 = 20; the cap
                        // brings this back to 18, the top of the SDK's 0–18 range.
                        if (zoomLevel >= 19)
                        {
                            zoomLevel = 18;
                        }
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
            }
        }
        return zoomLevel;
    }

    // 轨迹播放的总时间轴，以分为单位
    private ArrayList buildBottomLabels(String[] array)
    {
        ArrayList stringArrayList = new ArrayList();
        // Only the time-of-day part is parsed, so the span is measured within one day; a
        // ParseException leaves both ends at 0, making every label "0.0".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        long start = 0L;
        long end = 0L;
        try
        {
            Date s = sdf.parse(startTime.split(" ")[1]);
            Date e = sdf.parse(endTime.split(" ")[1]);
            start = s.getTime();
            end = e.getTime();

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Integer division drops partial minutes: a span from 08:00:00 to 08:50:30 gives 50.
        long totalTime = (end - start) / (1000 * 60);// 总时间，分
        // 预先获取插入序号和时间
        String[] textArray = new String[10];
        int[] indeces = new int[10];
        for (int j = 0; j < textArray.length; j++)
        {
            double tmpTime = totalTime / 10.0 * (j + 1);
            textArray[j] = String.format("%.1f", tmpTime);
            // The ten label positions are multiples of length / 10. With 25 values and 50 minutes,
            // positions 2, 4, …, 20 get "5.0", "10.0", …, "50.0" and every other slot stays empty.
            // With fewer than 10 values every position is 0, so only slot 0 is labelled, with
            // "5.0".
            indeces[j] = (array.length / 10) * (j + 1);
        }
        // 逐个添加
        for (int i = 0; i < array.length; i++)
        {
            String value = "";
            for (int k = 0; k < indeces.length; k++)
            {
                if (i == indeces[k])
                {
                    value = textArray[k];
                    break;
                }
            }
            stringArrayList.add(value);
        }
        return stringArrayList;
    }

    private void requestTrack()
    {
        // Without a connection only a toast is shown; the map and summary keep the previous trip.
        if (!NetworkUtils.isNetworkConnected(this))
        {
            CustomToast.showToast(this, "网络连接断开！");
        }
        else
        {
            // The reply comes back through onResult, because this activity is the task's listener.
            String url = this.getResources().getString(R.string.vehicle_history_item_locations);

            JSONObject json = new JSONObject();
            try
            {
                json.put("startTime", startTime);
                json.put("endTime", endTime);
                String params = json.toString();
                HttpPostTask httpTask = new HttpPostTask();
                httpTask.setListener(this);
                // The loading dialog is shown before execute and is dismissed in onResult, or here
                // when building the JSON fails.
                LoadingDialogHelper.showLoading(this, "正在获取轨迹...");
                httpTask.execute(new String[] { url, params });
            }
            catch (JSONException e)
            {
                LoadingDialogHelper.dismissLoading();
                
            }
        }
    }

    private ArrayList toIntList(String[] array)
    {
        ArrayList intList = new ArrayList();
        for (int i = 0; i < array.length; i++)
        {
            String ele = array[i];
            if (!StringUtils.isEmpty(ele))
            {
                // The cast truncates toward zero, so "35.8" becomes 35 and "-2.5" becomes -2.
                intList.add((int) Float.parseFloat(ele));
            }
        }
        return intList;
    }

    @Override
    public void onResult(HttpPostTask httpTask)
    {
        String msg = httpTask.getResult();
        // The dialog is dismissed before parsing, so it also closes when the reply cannot be
        // parsed.
        LoadingDialogHelper.dismissLoading();
        
        try
        {

            JSONObject jsonObject = new JSONObject(msg); // 整体JSON

            // Any non-null "disconnect" value is treated as an expired login, and the screen
            // closes without drawing.
            if (!jsonObject.isNull("disconnect"))
            {
                CustomToast.showToast(VehicleHistoryMapActivity.this, "登录过期，请重新登录！");
                this.finish();
            }

            else
            {
                // Only flag "0" updates the screen; any other flag leaves the map and views as
                // they were.
                if (jsonObject.getString("flag").equals("0"))
                {
                    JSONObject vehicleDetails = jsonObject.getJSONObject("map");// 车辆坐标和行驶里程
                    JSONObject vehicleSummary = jsonObject.getJSONObject("detailInfo");// 表头信息
                    // 油耗摘要信息
                    String costOil = vehicleSummary.getString("costOil");// 行驶油耗
                    String averageSpeed = vehicleSummary.getString("averageSpeed");// 平均速度
                    String costOilOfAverage = vehicleSummary.getString("costOilOfAverage");// 平均油耗
                    String drivingMileage = vehicleSummary.getString("drivingMileage");// 行驶里程
                    String referenceFuel = vehicleSummary.getString("referenceFuel");// 参考燃油费
                    String drivingTime = vehicleSummary.getString("drivingTime");// 行驶时间
                    String maxSpeed = vehicleSummary.getString("maxSpeed");// 最大速度

                    showSummary(costOil, costOilOfAverage, averageSpeed, referenceFuel, drivingMileage, drivingTime, maxSpeed);
                    String coordinates = "";
                    String maxDistance = "";
                    String midCoordinate = "";
                    // An empty "map" object leaves coordinates and maxDistance empty. The result
                    // is zoom 12 and the no-data toast from drawTrack.
                    if (vehicleDetails.length() >= 1)
                    {
                        coordinates = vehicleDetails.getString("coordinate");
                        maxDistance = vehicleDetails.getString("maxDistance");
                        midCoordinate = vehicleDetails.getString("midCoordinate");
                        // PM相关数据
                        if (!vehicleDetails.isNull("pms"))
                        {
                            String pms = vehicleDetails.getString("pms");
                            if (StringUtils.isEmpty(pms))
                            {
                                pmLabel.setVisibility(View.GONE);
                                pmLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                pmLabel.setVisibility(View.VISIBLE);
                                pmLayout.setVisibility(View.VISIBLE);
                                showPmChart(pms.split("~"));
                            }

                        }
                        else
                        {
                            pmLabel.setVisibility(View.GONE);
                            pmLayout.setVisibility(View.GONE);
                        }
                    }

                    /** 自适应缩放级别 */
                    int zoomLevel = calcZoomLevel(maxDistance);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));

                    LatLng[] ptArray = parseCoordinates(coordinates);
                    drawTrack(ptArray, midCoordinate);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            baiduMap.clear();
            mapView.refreshDrawableState();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(12f));
            LatLng gzPoint = new LatLng(23.05, 113.11);
            MapStatusUpdate mapCenter = MapStatusUpdateFactory.newLatLng(gzPoint);
            baiduMap.animateMapStatus(mapCenter);// 移到默认中心点
            CustomToast.showToast(this, "获取轨迹失败，请重试");
        }

    }

    public void getBack(View v)
    {
        this.finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Tapping the content area opens or closes the sliding drawer.
        case R.id.content:
            slidingDrawer.toggle();
            break;
        case R.id.preDate:
            // A negative index means "currentPos" was missing or was not an int (getIntExtra then
            // returns -999), so there is no position to page from.
            if (currentIndex < 0)
            {
                CustomToast.showToast(this, "获取位置错误");
            }
            else if (currentIndex == 0)
            {
                CustomToast.showToast(this, "已经到第一个了，不能再往前按了~");
            }
            else
            {
                currentIndex--;
                // getRecord returns {startTime, endTime, startPlace, endPlace} for the given
                // trip index.
                startTime = VehicleHistoryActivity.getRecord(currentIndex)[0];
                endTime = VehicleHistoryActivity.getRecord(currentIndex)[1];
                startPlace = VehicleHistoryActivity.getRecord(currentIndex)[2];
                endPlace = VehicleHistoryActivity.getRecord(currentIndex)[3];
                showDateRange(startTime, endTime);
                requestTrack();
            }
            break;
        case R.id.nextDate:
            if (currentIndex < 0)
            {
                CustomToast.showToast(this, "获取位置错误");
            }
            else if (currentIndex == VehicleHistoryActivity.getRecordCount() - 2)
            {
                CustomToast.showToast(this, "已经到最后一个了，不能再往后按了~");
            }
            else
            {
                currentIndex++;
                startTime = VehicleHistoryActivity.getRecord(currentIndex)[0];
                endTime = VehicleHistoryActivity.getRecord(currentIndex)[1];
                startPlace = VehicleHistoryActivity.getRecord(currentIndex)[2];
                endPlace = VehicleHistoryActivity.getRecord(currentIndex)[3];
                showDateRange(startTime, endTime);
                requestTrack();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 显示地图布局
        super.setContentView(R.layout.vehicle_history_map);

        initViews();

        // 地图控件的id为mapcarmanage_view
        mapView = (MapView) findViewById(R.id.mapcarmanage_view);
        // 隐藏缩放控件
        mapView.showZoomControls(false);

        // The map is taken only after the MapView is found, and initViews does not use it, so the
        // order of the two calls does not matter.
        baiduMap = mapView.getMap();
        // 默认中心点
        LatLng point = new LatLng(23.05, 113.11);
        // The screen opens at the default point, zoom 14, until a track arrives.
        MapStatusUpdate mapCenter = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(14f).build());
        baiduMap.animateMapStatus(mapCenter);
    }

    @Override
    protected void onDestroy()
    {
        // Playback ends with the screen, so the timer's thread does not outlive it.
        timer.cancel();
        // Scheduling on a cancelled Timer throws IllegalStateException, so clearing autoTrack
        // stops drawTrack from scheduling if a reply arrives after this point.
        autoTrack = false;
        if (mapView != null)
        {
            baiduMap.clear();
            mapView.removeAllViews();
            mapView.destroyDrawingCache();
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 单击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and still passes the key to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        // The Baidu MapView needs its own pause and resume calls to follow the activity's
        // lifecycle.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        Intent intent = getIntent();
        // onStart runs every time the screen becomes visible again; the extras are read once, so a
        // return keeps the trip paged to.
        if(intent.hasExtra("currentPos"))
        {
            // The extra is removed only after it is read.
            currentIndex = intent.getIntExtra("currentPos", -999);
            intent.removeExtra("currentPos");
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
            startPlace = intent.getStringExtra("startPlace");
            endPlace = intent.getStringExtra("endPlace");
            // The times must contain a space before this call, or showDateRange throws before the
            // request is made.
            showDateRange(startTime, endTime);
            requestTrack();
        }
        super.onStart();
    }
}
