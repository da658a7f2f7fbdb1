/*
 * Contract for a channel implementation: SDK init, login, account binding, payment, event tracking
 * and other calls that carry string or JSON payloads. It also has one method for each forwarded
 * Activity callback, so the host can pass lifecycle, permission, configuration and key events
 * through unchanged. ChannelNone implements every method as a no-op.
 */
package com.fenvivan.Xproject2D;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ChannelInterface {

    /**
     * sdk初始化
     */
    void channelSdkInit();

    /**
     * 渠道登录
     */
    void channelLogin();

    /**
     * 绑定账号
     */
    void bindAccount(final String BindType);
    /**
     * 支付
     * @param payInfo 支付信息
     */
    void payItem(final String payInfo);

    /**
     * 事件上报
     * @param eventType
     * @param eventParam
     */
    public void trackEvent(final String eventType, final String eventParam);

    /**
     * 其他回调，jsonObj里面封装所需要的数据
     */
    public void callChannelVoidFuntion(final String jsonObj);

    //--------------------Activity生命周期--------------------
    public void onCreate(Activity activity, Bundle savedInstanceState);

    public void onSaveInstanceState(Bundle outState);

    void onStart();

    void onRestart();

    void onResume();

    void onWindowFocusChanged(boolean hasFocus);

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackClick();
    /**
     * Returns whether the key press was handled; ChannelNone returns true for every key.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
