package com.fenvivan.Xproject2D;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Fallback channel with no SDK behind it. Every call is accepted and ignored, so callers need no
 * null checks, but onKeyDown still returns a result.
 */
public class ChannelNone implements ChannelInterface{
    /**
     * sdk初始化
     */
    @Override
    public void channelSdkInit() {

    }

    /**
     * 渠道登录
     */
    @Override
    public void channelLogin() {

    }

    /**
     * 绑定账号
     *
     * @param BindType
     */
    @Override
    public void bindAccount(String BindType) {

    }

    /**
     * 支付
     *
     * @param payInfo 支付信息
     */
    @Override
    public void payItem(String payInfo) {

    }

    /**
     * 事件上报
     *
     * @param eventType
     * @param eventParam
     */
    @Override
    public void trackEvent(String eventType, String eventParam) {

    }

    /**
     * 其他回调，jsonObj里面封装所需要的数据
     *
     * @param jsonObj
     */
    @Override
    public void callChannelVoidFuntion(String jsonObj) {

    }

    /**
     * 创建
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * 存储
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 启动
     */
    @Override
    public void onStart() {

    }

    /**
     * 重启
     */
    @Override
    public void onRestart() {

    }

    /**
     * 恢复
     */
    @Override
    public void onResume() {

    }

    /**
     *焦点改变
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {

    }

    /**
     * 停止
     */
    @Override
    public void onStop() {

    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 新意图
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Results are dropped here, so no request code started elsewhere is answered by this channel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 配置改变
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     *权限请求结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 返回键
     */
    @Override
    public void onBackClick() {

    }

    /**
     * 按下
     *
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key, back included, as handled even though nothing is done with it.
        return true;
    }
}
