/*
 * Shows the account's vehicles in a list and lets the user switch the current vehicle.
 * switchVehicle posts the vehicle id through an HttpPostTask with this activity as listener, and
 * onResult reads the reply. On success it writes the new vehicle's details into the static fields
 * of VehicleConstants, which ViolationQuery reads later. It also stores the token, rebuilds the
 * advertisement list with locally cached images, and refreshes the adapter. onCreate must set app
 * before initViews, because building the adapter reads the account from it.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.data.model.AdInfo;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultCallback so that the HttpPostTask started in switchVehicle can hand its
 * finished task back through onResult.
 */
public class VehicleManagerActivity extends Activity implements ResultCallback {

    /**
     * Package-private so that onResult can call notifyDataSetChanged on it after a successful
     * switch.
     */
    VehicleAdapter adapter;
    private TdcmApp app;
    private ListView listView;

    /**
     * 初始化界面
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.vehicles_listview);
        // The adapter is built over the vehicle list held by the account in app, so app must
        // already be set; onCreate assigns it first.
        adapter = new VehicleAdapter(this, this, app.getAccountInfo().getVehicles());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new VehicleManagerItemClickListener(this));
    }

    /**
     * 下载并缓存推广图片<br>
     * 如果本地已缓存，则返回缓存路径
     *
     * @param imageurl 图片的服务器相对路径
     */
    protected String cacheImage(String imageurl) throws IOException {
        String dir = getExternalFilesDir(null).getAbsolutePath();
        // Keeps the server path from the marker onward, so the cache mirrors the server layout
        // under dir. If the marker is absent, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException, which onResult catches and answers with the remote URL.
        String localPath = imageurl.substring(imageurl.indexOf("/upload/team//14"));
        localPath = dir + "/" + localPath;
        String result = null;
        File file = new File(localPath);
        // Both paths are made canonical, so segments such as "../" are resolved before the prefix
        // test; a path that lands outside dir throws before any file is created.
        String basePath = new File(dir).getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new IOException("Invalid image path: " + imageurl);
        }
        // An existing file counts as a cache hit and no request is made; the failure paths below
        // delete the file so that only complete downloads stay.
        if (file.exists()) {
            result = Uri.fromFile(file).toString().trim();
        } else {
            // This runs outside the try below, so an IOException here, for example from a missing
            // parent directory, goes straight to the caller without the delete.
            file.createNewFile();
            try {
                URL url = new URL("http://203.0.113.10:9080/base" + imageurl.replace("\\", "/"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set, at 5 seconds; reading the body has no timeout
                // of its own.
                conn.setConnectTimeout(5000);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    InputStream inputStream = conn.getInputStream();
                    byte[] buff = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    try {
                        while ((len = inputStream.read(buff)) != -1) {
                            fos.write(buff, 0, len);
                        }
                    } finally {
                        inputStream.close();
                        fos.flush();
                        fos.close();
                        conn.disconnect();
                    }
                    result = Uri.fromFile(file).toString().trim();
                } else {
                    // 下载失败时删除空文件，避免下次被当作缓存
                    file.delete();
                }
            } catch (IOException e) {
                // An empty or partial file would be taken for the cached copy next time.
                file.delete();
                // Rethrown so that onResult falls back to the remote image URL.
                throw e;
            }
        }
        // Null when the server answered something other than 200; onResult then stores a null
        // image URL for that ad.
        return result;
    }


    /**
     * Posts {"vehicleId": vehicleId}. The loading dialog stays up until onResult dismisses it.
     */
    protected void switchVehicle(long vehicleId) {

        //验证网络状态
        if (NetworkUtils.isNetworkConnected(this)) {
            // The endpoint comes from a string resource, so it can change without touching this
            // code.
            String url = getString(R.string.changeVehicle);
            JSONObject json = new JSONObject();
            try {
                json.put("vehicleId", vehicleId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String param = json.toString();

            //提示请求中...
            LoadingDialogHelper.showLoading(this, "正在切换...");

            //网络操作利用异步线程来访问
            HttpPostTask task = new HttpPostTask();
            task.setListener(this);
            task.execute(url, param);
        } else {
            // With no network, no task starts and no dialog is shown.
            CustomToast.showToast(this, "网络连接断开，请稍后重试!");
        }
    }

    @Override
    public void onResult(HttpPostTask task) {
        // Dismissed first, so the dialog closes even when the reply is empty, an error code or
        // unparsable.
        LoadingDialogHelper.dismissLoading();
        String result = task.getResult();
        // An empty result returns silently, with no toast.
        if (!StringUtils.isEmpty(result)) {
            if (StringUtils.isErrorCode(result)) {
                CustomToast.showToast(this, "请求失败，请检查网络后重试！");
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    // A present, non-null "disconnect" key overrides everything else, and nothing
                    // of the account is changed.
                    if (!json.isNull("disconnect")) {
                        DisconnectHandler.handleDisconnect(this);
                        return;
                    }
                    // A missing "flag" throws JSONException, which is caught below; only the stack
                    // trace is printed and the list is not refreshed.
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        // "currentVehicle" arrives as a string that holds JSON, so it is parsed a
                        // second time.
                        String currentVehicle = json.getString("currentVehicle");
                        JSONObject jsonCurrentVehicle = new JSONObject(currentVehicle);
                        // These static fields are shared state; ViolationQuery prefills its form
                        // from numberPlate, frame, engine and license.
                        VehicleConstants.numberPlate = jsonCurrentVehicle.getString("numberPlate");
                        // The server's key is spelled "lisence", and ViolationQuery sends the same
                        // spelling.
                        VehicleConstants.license = jsonCurrentVehicle.getString("lisence");
                        VehicleConstants.frame = jsonCurrentVehicle.getString("frame");
                        VehicleConstants.engine = jsonCurrentVehicle.getString("engine");
                        VehicleConstants.repairTel = jsonCurrentVehicle.getString("repairTel");
                        VehicleConstants.rescueTel = jsonCurrentVehicle.getString("rescueTel");
                        VehicleConstants.saleTel = jsonCurrentVehicle.getString("saleTel");
                        VehicleConstants.callLetter = jsonCurrentVehicle.getString("callLetter");
                        // The token stored in app is taken from the vehicle's "deadLine" value.
                        app.setToken(jsonCurrentVehicle.getString("deadLine"));

                        // The ad list is replaced only when the reply carries "advertise";
                        // otherwise the account keeps its previous ads.
                        if (!json.isNull("advertise")) {
                            List<AdInfo> adInfos = new ArrayList<AdInfo>();
                            JSONArray array = json.getJSONArray("advertise");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                AdInfo info = new AdInfo();
                                info.setId(obj.getLong("id"));
                                info.setTitle(obj.getString("title"));
                                info.setTeamId(obj.getLong("teamId"));
                                info.setStartTime(obj.getString("startTime"));
                                info.setEndTime(obj.getString("endTime"));
                                info.setContentUrl(obj.getString("contentUrl"));
                                String imageurl = obj.getString("imageUrl");
                                // An empty image URL is stored as it is, without any download.
                                if (imageurl != null && !"".equals(imageurl)) {
                                    try {
                                        imageurl = cacheImage(imageurl);
                                    } catch (Exception ex) {
                                        // If caching fails for any reason, the ad points at the
                                        // server copy, built the same way cacheImage builds its
                                        // download URL.
                                        imageurl = "http://203.0.113.10:9080/base" + imageurl.replace("\\", "/");
                                    }
                                }
                                info.setImageUrl(imageurl);
                                adInfos.add(info);
                            }
                            app.getAccountInfo().setAdvertises(adInfos);
                        }

                        // Called only when flag is true.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * The view argument is unused, so onKeyDown can pass null. A fresh MainActivity is started and
     * this one is finished, with a slide animation.
     */
    public void getBack(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vehicle_manager);
        app = TdcmApp.getInstance();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through getBack, so it behaves the same as the on-screen back control.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
