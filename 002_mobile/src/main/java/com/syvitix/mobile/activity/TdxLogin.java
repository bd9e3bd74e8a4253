/*
 * Drives sign-in: on start it may restore saved credentials from shared preferences, check for a
 * newer app version at most once a day, and log in automatically when the saved auto-login flag is
 * set. Both the version check and the login post JSON through an HttpPostTask. The task's result
 * code (1 for update, 2 for login) routes the reply in onResult to handleUpdateResult or
 * handleLoginResult. A successful login hands off to vehicleTask on a background thread, while
 * failures dismiss the loading dialog and show a toast. The fields username, password, autoLogin
 * and loginResult carry state between these steps and the listener objects built with this
 * activity.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.AppInfoUtil;
import com.syvitix.mobile.util.DateUtils;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class TdxLogin extends Activity implements ResultCallback {
    /**
     * Set from the login reply's "userType" when flag is 9; the value 3 triggers an extra download
     * prompt before vehicle data is fetched.
     */
    protected int userType;
    private CheckBox autoLoginBox;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView versionText;
    /**
     * True only when onStart restored a saved password because "AL" was set; it decides whether a
     * finished update check continues into login().
     */
    boolean autoLogin = false;
    private SharedPreferences prefs;
    String username;
    private String password;
    JSONObject loginResult;
    Handler handler = new LoginHandler(this);
    TdcmApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // 初始化应用
        app = TdcmApp.getInstance();
        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a connection only a toast is shown, so neither the update check nor auto-login
        // runs on this start.
        if (!NetworkUtils.isNetworkConnected(this)) {
            CustomToast.showToastWithDuration(
                    this, "当前无可用网络，请先连接至网络！", 0);
            return;
        }
        // 获取应用启动信息
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Saved values are restored only when arriving from the welcome or register screen, which
        // put these extras; if prefs is still null because AppPrefs.PrefsHolder was never set,
        // nothing below runs.
        if (intent.hasExtra("welcome") || intent.hasExtra("register")) {
            if (prefs != null) {
                // 读启动应用配置信息
                usernameInput.setText(prefs.getString("UN", ""));
                if (prefs.getBoolean("AL", false)) {
                    autoLoginBox.setChecked(true);
                    passwordInput.setText(prefs.getString("PW", ""));
                    autoLogin = true;
                }

                // The update check is throttled to once per 24 hours: 1000 * 60 * 60 * 24 =
                // 86,400,000 ms, so a check stamped 25 hours ago runs again while one stamped 2
                // hours ago skips straight to auto-login. With no stamp yet the check always runs,
                // and auto-login then waits for its reply in handleUpdateResult.
                String checkTime = prefs.getString("check_time", "");
                if (checkTime.equals("")) {
                    checkUpdate();
                } else {
                    Date preDate = DateUtils.parseDate(checkTime, DateUtils.dateFormat);
                    Date currentDate = new Date();
                    if (currentDate.getTime() - preDate.getTime()  > 1000 * 60 * 60 * 24) {
                        checkUpdate();
                    } else {
                        if (autoLogin) {
                            login();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the current version name and app name to the update URL with result code 1, so the
     * reply arrives in onResult. If building the JSON fails, the flow continues as if no update
     * were needed.
     */
    private void checkUpdate() {
        // 检测网络连接状态
        if (!NetworkUtils.isNetworkConnected(this)) {
            CustomToast.showToastWithDuration(this,
                    "网络连接断开！", 0);
        } else {
            // 获取服务器触发地址
            String updateUrl = getString(R.string.login_check_update);

            // 生成数据体
            JSONObject requestJson = new JSONObject();

            try {

                requestJson.put("currentVersion",
                        AppInfoUtil.getVersionName(this));
                requestJson.put("appName", AppInfoUtil.getAppName(this));
                String postBody = requestJson.toString();
                // 显示加载界面
                LoadingDialogHelper.showLoading(this, "检测版本更新...");
                HttpPostTask task = new HttpPostTask();
                task.setListener(this);
                task.setResultCode(1);
                task.execute(updateUrl, postBody);
            } catch (JSONException e) {
                // 数据错误，继续登录操作
                LoadingDialogHelper.dismissLoading();
                if (autoLogin) {
                    login();
                }
            }

        }
    }

    private void initViews() {
        // 登陆背景
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.login_layout);

        try {
            // From API level 16 the background is a bitmap decoded as RGB_565 by decodeRawBitmap,
            // and older levels use the resource directly. Any exception falls back to
            // setBackgroundDrawable with the same decoded bitmap.
            if (Build.VERSION.SDK_INT >= 16) {

                layout.setBackground(new BitmapDrawable(getResources(),
                        decodeRawBitmap(R.drawable.login_back)));
            } else {
                layout.setBackgroundResource(R.drawable.login_back);
            }

        } catch (Exception e) {
            layout.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    decodeRawBitmap(R.drawable.login_back)));
        }

        autoLoginBox = (CheckBox) this.findViewById(R.id.auto_login);
        usernameInput = (EditText) this.findViewById(R.id.username);
        passwordInput = (EditText) this.findViewById(R.id.password);
        versionText = (TextView) this.findViewById(R.id.version_v);
        versionText.setText("V"
                + AppInfoUtil.getVersionName(this));
        // Shares the preferences instance stored in AppPrefs.PrefsHolder, which TdxWelcome assigns
        // before opening this screen; onStart reads saved values from it.
        prefs = AppPrefs.PrefsHolder;
    }

    /**
     * 登录操作
     */
    final void login() {
        // 检测网络连接状态
        if (!NetworkUtils.isNetworkConnected(this)) {
            CustomToast.showToastWithDuration(this,
                    "网络连接断开！", 0);
        } else {

            // 获取登录用户名
            username = usernameInput.getText().toString().trim();
            // 获取登录用户密码并进行加密
            password = passwordInput.getText().toString().trim();
            // The password is trimmed and hashed with StringUtils.md5 before being sent. The plain
            // trimmed text stays in the password field because saveLoginState may store it under
            // "PW".
            String md5Password = StringUtils.md5(password);
            // 获取服务器触发地址
            String loginUrl = getString(R.string.login_server_url);
            // 生成数据体
            JSONObject requestJson = new JSONObject();

            try {

                // The request carries the operator name, hashed password, version name and a fixed
                // app value "0"; result code 2 sends the reply to handleLoginResult.
                requestJson.put("operator", username);
                requestJson.put("password", md5Password);
                requestJson.put("version", AppInfoUtil.getVersionName(this));
                requestJson.put("app", "0");
                String postBody = requestJson.toString();
                // 显示加载界面
                LoadingDialogHelper.showLoading(this, "正在验证用户名与密码...");
                HttpPostTask task = new HttpPostTask();
                task.setListener(this);
                task.setResultCode(2);
                task.execute(loginUrl, postBody);
            } catch (JSONException e) {
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToastWithDuration(this,
                        "数据错误，请求取消！", 0);
            }

        }

    }

    /**
     * 读取资源获取Bitmap
     * 
     * @param resId
     *            资源Id
     * @return Bitmap
     */
    public Bitmap decodeRawBitmap(int resId) {
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1080 x 1920 background takes about 4
        // MB rather than 8 MB.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream rawBitmapIs = this.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(rawBitmapIs, null, options);
        // The stream is closed after decoding; a close failure is only printed and the bitmap is
        // still returned.
        try {
            rawBitmapIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 下载并缓存图片
     * 
     * @param imageUrl
     *            图片url
     * @throws IOException
     */
    protected String downloadCachedImage(String imageUrl) throws IOException {
        // The cache file name is the part of imageUrl from the first "/upload/team//14" onward. If
        // that text is absent, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        String imageName = imageUrl.substring(imageUrl
                .indexOf("/upload/team//14"));
        String cachedFilePath = this.getExternalFilesDir(null).getAbsolutePath()
                + "/" + imageName;
        File cachedFile = new File(cachedFilePath);
        String imagePath = null;
        // An existing file counts as a cached image, and its file URI is returned without any
        // network access.
        if (cachedFile.exists()) {
            imagePath = Uri.fromFile(cachedFile).toString().trim();
        } else {
            // The empty file is created first, and every path below that does not fill it deletes
            // it. A later call therefore never mistakes a failed download for a cache hit.
            cachedFile.createNewFile();
            try {
                // Backslashes in imageUrl are turned into forward slashes before it is appended to
                // the fixed base address.
                URL imgUrl = new URL("http://203.0.113.10:9080/base"
                        + imageUrl.replace("\\", "/"));
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                conn.setConnectTimeout(1000 * 5);// 设置超时间为5秒
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                // Only an HTTP 200 reply is written to disk; any other status leaves imagePath
                // null, so the caller gets null rather than a path.
                if (conn.getResponseCode() == 200) {
                    // 获取远程连接的输入流
                    InputStream inputStream = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int length = -1;
                    FileOutputStream outputStream = new FileOutputStream(cachedFile);
                    try {
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                    } finally {
                        // These close both streams and the connection even when a read or write
                        // fails. The IOException then reaches the outer catch, which deletes the
                        // partial file.
                        inputStream.close();
                        outputStream.flush();
                        outputStream.close();
                        conn.disconnect();
                    }
                    imagePath = Uri.fromFile(cachedFile).toString().trim();
                } else {
                    // 下载失败时删除空文件，避免下次被当作缓存
                    cachedFile.delete();
                }
            } catch (IOException e) {
                cachedFile.delete();
                throw e;
            }

        }
        return imagePath;

    }

    protected void showDataError() {
        LoadingDialogHelper.dismissLoading();
        CustomToast.showToastWithDuration(this,
                "数据错误，请稍后重试！", 0);
    }

    /**
     * The check time is stamped before the reply is parsed, so even a malformed reply suppresses
     * another automatic check for 24 hours. When an update is offered, the dialog's listeners take
     * over. Otherwise auto-login continues, and the loading dialog stays up until the login reply
     * arrives.
     */
    private void handleUpdateResult(String updateResult) {
        try {
            // 记录检测时间
            SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
            editor.putString("check_time",
                    DateUtils.formatDate(new Date(), DateUtils.dateFormat));
            editor.commit();

            JSONObject resultJson = new JSONObject(updateResult);
            boolean isNeedUpdate = resultJson.getBoolean("isNeedUpdate");
            if (isNeedUpdate) {
                // 需要更新
                final String updateUrl = resultJson.getString("TdcmLoadUrl");
                new CommonDialogBuilder(TdxLogin.this)
                        .setTitle("系统提醒")
                        .setMessage("检测到有新版本，是否立即更新？")
                        .setNegativeButton("暂不更新", new LoginRetryListener(this))
                        .setPositiveButton("下载安装", new LoginDownloadListener(this, updateUrl))
                        .build().show();

            } else {
                if (autoLogin) {
                    login();
                } else {
                    LoadingDialogHelper.dismissLoading();
                }
            }
        } catch (JSONException e) {
            // 数据解析错误
            LoadingDialogHelper.dismissLoading();
            CustomToast.showToastWithDuration(TdxLogin.this,
                    "数据解析异常！", 0);
        }
    }

    private void handleLoginResult(String loginResultStr) {
        try {
            JSONObject resultJson = new JSONObject(loginResultStr);

            // The "flag" value picks the outcome: 1 to 5 and 7 are refusals shown as toasts, 6
            // means the version is too old and offers the "appUrl" download, and 9 is success. Any
            // other flag is ignored.
            int result = resultJson.getInt("flag");
            String message;

            switch (result) {
            case 5:
                message = "该账号不允许在当前软件登录！";
                // 登录失败
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToastWithDuration(TdxLogin.this, message, 0);
                break;
            case 2:
                message = "密码错误！";
                // 登录失败
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToastWithDuration(TdxLogin.this, message, 0);
                break;
            case 3:
                message = "该账号已注销！";
                // 登录失败
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToastWithDuration(TdxLogin.this, message, 0);
                break;
            case 1:
                message = "用户名不存在！";
                // 登录失败
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToastWithDuration(TdxLogin.this, message, 0);
                break;
            case 4:
                message = "没有绑定车辆,请致电客服中心进行车辆绑定！";
                // 登录失败
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToastWithDuration(TdxLogin.this, message, 0);
                break;
            case 7:
                message = "车辆资料不完整，请联系客服补充完整！";
                // 登录失败
                LoadingDialogHelper.dismissLoading();
                CustomToast.showToast(TdxLogin.this, message);
                break;
            case 6:
                // 登录失败
                LoadingDialogHelper.dismissLoading();
                // 返回最后升级地址
                final String updateUrl = resultJson.getString("appUrl");
                showUpgradeDialog(updateUrl);
                break;
            case 9:
                // On success the reply is kept in loginResult before branching. A userType of 3
                // stops at a dialog whose listeners either start a download with "loadUrl" or
                // continue with the vehicle fetch. Every other user type, or a missing one, goes
                // straight to a new thread running vehicleTask.
                loginResult = resultJson;
                if (!resultJson.isNull("userType")) {
                    // Whenever userType is present, "loadUrl" must be too; otherwise getString
                    // throws and the catch below shows the connection error toast.
                    String loadUrl = resultJson.getString("loadUrl");
                    userType = resultJson.getInt("userType");
                    if (userType == 3) {
                        LoadingDialogHelper.dismissLoading();
                        CommonDialogBuilder mDialog = new CommonDialogBuilder(
                                TdxLogin.this);
                        mDialog.setTitle("系统提示");
                        mDialog.setMessage("为了方便您第一时间掌握4S店的信息，也为了更好的服务于您，推荐您下载安装易行车助手!");
                        mDialog.setPositiveButton("下载",
                                new UpdateDownloadListener(TdxLogin.this,
                                        loadUrl));
                        mDialog.setNegativeButton("忽略",
                                new VehicleInfoFetchListener(this));
                        mDialog.build().show();
                        break;
                    }
                }
                // 登录成功
                LoadingDialogHelper.setLoadingMessage("正在获取车辆信息...");
                // 获取车辆信息
                new Thread(vehicleTask).start();

                break;
            default:
                break;
            }
        } catch (JSONException e) {
            // 数据解析异常
            LoadingDialogHelper.dismissLoading();
            // Both malformed JSON and missing keys land here, since getInt and getString throw
            // JSONException when a key is absent.
            CustomToast.showToastWithDuration(TdxLogin.this, "连接异常,请稍后重试！", 0);
        }
    }

    /**
     * Created once per activity during construction and run on a new Thread for each successful
     * login; LoginDataParser receives this activity.
     */
    Runnable vehicleTask = new LoginDataParser(this);

    /**
     * 保存登录状态
     */
    protected void saveLoginState() {
        // Re-points the shared AppPrefs.PrefsHolder at the "TDX" preferences in mode 0 (private),
        // the same file TdxWelcome opens. Writing first_login false and the current version here
        // is what lets TdxWelcome skip the guide on the next launch.
        AppPrefs.PrefsHolder = this.getSharedPreferences("TDX", 0);
        SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
        editor.putString("UN", username);
        editor.putBoolean("first_login", false);
        editor.putString("version", AppInfoUtil.getVersionName(this));
        editor.putString("NP", VehicleConstants.numberPlate);
        // "PW" is stored only while the auto-login box is checked. Unchecking clears both "AL" and
        // "PW", so onStart restores no password next time.
        if (autoLoginBox.isChecked()) {
            editor.putBoolean("AL", true);
            editor.putString("PW", password);
        } else {
            editor.putBoolean("AL", false);
            editor.remove("PW");
        }
        editor.commit();
    }

    /**
     * 跳转主界面
     */
    protected void gotoMain() {
        // finish() removes this screen from the back stack, so Back from MainActivity does not
        // return to the login form.
        LoadingDialogHelper.dismissLoading();
        Intent mainIntent = new Intent(TdxLogin.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * 版本过低，提示升级
     * 
     * @param updateUrl
     */
    private void showUpgradeDialog(final String updateUrl) {
        CommonDialogBuilder mDialog = new CommonDialogBuilder(TdxLogin.this);
        mDialog.setTitle("系统提示");
        mDialog.setMessage("版本过低，请点击升级按钮下载更新！");
        mDialog.setPositiveButton("升级", new DownloadStartListener(this, updateUrl));
        mDialog.setNegativeButton("取消", new LoginCancelListener(this));
        mDialog.build().show();
    }

    /**
     * 找回密码
     *
     * @param v
     */
    public void findPwd(View v) {
        CommonDialogBuilder mDialog = new CommonDialogBuilder(TdxLogin.this);
        mDialog.setTitle("系统提示");
        mDialog.setMessage("是否致电客服中心重置密码？");
        mDialog.setNegativeButton("否", new LoginDismissListener(this));
        mDialog.setPositiveButton("是", new DialServiceListener(this));
        mDialog.build().show();
    }

    /**
     * 登录服务器
     * 
     * @param v
     */
    public void login(View v) {
        // 获取登录用户名
        username = usernameInput.getText().toString().trim();
        // 获取登录用户密码
        password = passwordInput.getText().toString().trim();
        // Trimming first means input made only of spaces counts as empty and is rejected before
        // any request.
        if (username == null || password == null || "".equals(username)
                || "".equals(password)) {
            CustomToast.showToastWithDuration(this,
                    "用户名和密码不得为空！", 0);
            return;
        }

        login();

    }

    /**
     * 注册新用户
     * 
     * @param v
     */
    public void register(View v) {
        // 跳转用户注册页面
        startActivity(new Intent(TdxLogin.this, RegisterActivity.class));
        // Finishing here means the login screen is rebuilt when reopened; onStart restores saved
        // values only if that Intent carries the "register" extra.
        finish();
    }

    /**
     * 更新信息
     * 
     * @param v
     */
    public void update(View v) {
        // Manual trigger for the same check as onStart; its reply also runs auto-login when
        // autoLogin is true.
        checkUpdate();
    }

    @Override
    public void onResult(HttpPostTask task) {
        String result = task.getResult();
        // A null or empty result is ignored. A result that StringUtils.isErrorCode flags always
        // ends with the timeout toast before either handler runs.
        if (result == null || "".equals(result)) {
            return;
        }
        if (StringUtils.isErrorCode(result)) {
            // 请求失败
            LoadingDialogHelper.dismissLoading();
            CustomToast.showToastWithDuration(this,
                    "请求超时或者服务器异常,请稍后重试！", 0);
            return;
        }
        // The code set on the task by checkUpdate (1) or login (2) selects the handler; unknown
        // codes are ignored.
        switch (task.getResultCode()) {
        case 1:
            handleUpdateResult(result);
            break;
        case 2:
            handleLoginResult(result);
            break;
        default:
            break;
        }
    }

    /**
     * 进入服务网点
     * 
     * @param v
     */
    public void readServer(View v) {
        startActivity(new Intent(TdxLogin.this, ServerContent.class));
        finish();
    }
}
