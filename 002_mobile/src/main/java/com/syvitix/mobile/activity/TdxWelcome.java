/*
 * Chooses where the app goes at launch: the guide screen on a first launch or after an upgrade,
 * otherwise the login screen, optionally after an advertisement with a countdown. It also assigns
 * the shared AppPrefs.PrefsHolder that TdxLogin later reads, and starts DownLoadAdvertiseService
 * on every launch that does not show the guide.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.service.DownLoadAdvertiseService;
import com.syvitix.mobile.util.AppInfoUtil;
import com.syvitix.mobile.util.StringUtils;

/**
 * 欢迎界面。
 */
public class TdxWelcome extends Activity {
    private SharedPreferences prefs;
    // 广告图片组件
    private ImageView adImage;
    // 广告图片布局
    private RelativeLayout adLayout;
    // 倒计时
    int countdown = 5;
    /**
     * Set true whenever the user skips the advertisement or taps it, or the activity is destroyed.
     */
    boolean skipped = false;
    Handler handler = new WelcomeCountdownHandler(this);

    /**
     * 跳转至登录页面
     */
    final void openLogin() {
        Intent mIntent = new Intent();
        mIntent.setClass(TdxWelcome.this, TdxLogin.class);
        // The "welcome" extra is what makes TdxLogin.onStart restore saved credentials and run its
        // update check.
        mIntent.putExtra("welcome", "welcome");
        startActivity(mIntent);
        finish();
    }

    private void initViews() {
        adLayout = (RelativeLayout) findViewById(R.id.advertise_layout);
        adImage = (ImageView) findViewById(R.id.advertise);
        // Must run before onStart, which reads prefs; TdxLogin also reads this shared instance.
        AppPrefs.PrefsHolder = TdxWelcome.this.getSharedPreferences("TDX",
                Context.MODE_PRIVATE);
        prefs = AppPrefs.PrefsHolder;

    }

    /**
     * 进入登录界面
     * 
     * @param v
     */
    public void gotoLogin(View v) {
        skipped = true;
        // 移除广告图片，隐藏广告图片布局
        adLayout.removeView(adImage);
        adLayout.setVisibility(View.GONE);
        openLogin();
    }

    /**
     * 点击广告图片，进入指定URL
     * 
     * @param v
     */
    public void gotoUrl(View v) {
        skipped = true;
        String url = prefs.getString("advertise", "");
        if (!StringUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initViews();
    }

    @Override
    protected void onDestroy() {
        skipped = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the whole process immediately rather than only this activity.
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /** Compares the dotted parts as numbers, so "1.10" is newer than "1.9". */
    private static boolean isNewer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as 0, so "1.0" against "1" is equal and returns false; a
            // non-numeric part such as "1.0b" throws NumberFormatException.
            int d = Integer.parseInt(i < a.length ? a[i] : "0") - Integer.parseInt(i < b.length ? b[i] : "0");
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        String currentVersion = AppInfoUtil.getVersionName(this);
        // The guide shows unless first_login is explicitly false and the installed version is not
        // newer than the stored one. For example, stored "2.3" with installed "2.4" makes isNewer
        // true, so the guide shows. Without a stored version, "0.0" is compared.
        if (!prefs.getBoolean("first_login", true) && !isNewer(currentVersion,
                prefs.getString("version", "0.0"))) {
            if (prefs.getBoolean("hasAD", false)) {
                // 广告下载服务
                Intent service = new Intent(this, DownLoadAdvertiseService.class);
                service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(service);
                // 显示广告布局
                adLayout.setVisibility(RelativeLayout.VISIBLE);
                // 显示图片
                Uri adImageUri = Uri.parse(prefs.getString("image", ""));
                adImage.setImageURI(adImageUri);
                SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
                // Clearing "hasAD" means this ad is shown once; a later launch goes straight to
                // login unless the flag is set true again.
                editor.putBoolean("hasAD", false);
                editor.commit();
                // 广告倒计时
                WelcomeTickThread tickThread = new WelcomeTickThread(this);
                tickThread.start();
                // Returning here skips the direct openLogin call below, so this screen stays up
                // until gotoLogin or other code opens login.
                return;
            }
            // 广告下载服务
            Intent service = new Intent(this, DownLoadAdvertiseService.class);
            service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(service);
            openLogin();
        } else {
            startActivity(new Intent(this, TdxGuide.class));
            finish();
        }
    }

}
