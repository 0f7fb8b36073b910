/*
 * Common base for the app's screens. It applies the theme, starts push setup and records the
 * foreground screen and pause state in App. It also offers shared helpers for logout, form error
 * display, navigation, closing all screens and login checks. Subclasses override failure and wait,
 * which do nothing here.
 */
package com.sysavia.readygo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.MessageDisplay;
import com.umeng.analytics.MobclickAgent;
import com.sysavia.readygo.App;
import com.sysavia.readygo.uiinterface.BaseIview;
import com.sysavia.readygo.util.Helper;
import com.sysavia.readygo.util.ThemeUtil;
import com.sysavia.readygo.util.UmengPushTool;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.utils.KJLoger;

public abstract class BaseActivity extends KJActivity implements BaseIview {
    protected FireEye fireEye;
    protected WaitingDialog _waiting = null;
    protected ReadygoDialog _readygo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Themes are applied before super.onCreate so the views created afterwards pick them up. A
        // failure in push setup is only logged and does not stop the screen from opening.
        ThemeUtil.initTheme(this);
        ThemeUtil.setResourceTheme(this);
        try{
            UmengPushTool.getInstance(this).initInBaseActivity();
        } catch (Exception e) {
            KJLoger.debug(e.toString());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause both write the class name, so App names the last screen that passed
        // through either state, and appPause tells which state it was.
        App.currentActivityName = this.getClass().getSimpleName();
        App.appPause = false;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.currentActivityName = this.getClass().getSimpleName();
        App.appPause = true;
        MobclickAgent.onPause(this);
    }

    /**
     * Clears the stored user and cookie before opening the login screen, so the login screen
     * starts signed out.
     */
    @Override
    public void logout(Object result) {
        App.setUser(null);
        App.setCookie("");
        showActivity(aty, LoginActivity.class);
    }

    @Override
    public void failure(Object key, Object result) {

    }

    @Override
    public void wait(Object result) {

    }

    /**
     * Validators show each message as the field's error popup and clear it by setting the error to
     * null.
     */
    protected MessageDisplay messageDisplay = new MessageDisplay() {
        @Override
        public void dismiss(TextView field) {
            field.setError(null);
        }

        @Override
        public void show(TextView field, String message) {
            field.setError(message);
        }
    };

    /**
     * The start is the current App position and the end is the given point, both converted with
     * Helper. This screen's own intent is retargeted and reused, so any extras it already carries
     * also reach the navigation screen.
     */
    protected void guide(double lat, double lng, boolean isDriveMode) {
        Bundle extras = new Bundle();
        NaviLatLng endLatlng = Helper.convertFromGPS_navi(lat, lng);
        LatLng from = Helper.convertFromGPS(App.g_lat, App.g_lng);
        NaviLatLng startLatlng = new NaviLatLng(from.latitude, from.longitude);
        extras.putParcelable("endLatlng", endLatlng);
        extras.putParcelable("startLatlng", startLatlng);
        extras.putBoolean("isDriveMode", isDriveMode);
        getIntent().setClass(aty, GPSNaviActivity.class);
        getIntent().putExtras(extras);
        startActivity(getIntent());
    }

    /**
     * Screens that register this receiver finish when exitApp broadcasts the shared action, so
     * they close together.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.sysavia.readygo.ExitApp".equals(intent.getAction())) {
                finish();
            }
        }
    };
    protected void exitApp() {
        if (broadcastReceiver != null) {
            Intent intent = new Intent();
            intent.setAction("com.sysavia.readygo.ExitApp");
            sendBroadcast(intent);
        }
    }
    protected ColorDrawable getTransparent() {
        return new ColorDrawable(getResources().getColor(
                android.R.color.transparent));
    }
    /**
     * Returns true when the user is signed in. Otherwise it opens the login screen and returns
     * false, so callers can stop.
     */
    protected boolean isLogin() {
        boolean b=true;
        if(!App.isLogin()){
            Intent intent = new Intent(aty, LoginActivity.class);
            startActivity(intent);
            b= false;
        }
        return b;
    }
}
