/*
 * Abstract base for per-channel SDK adapters that keeps the current game role's data for
 * subclasses to use. The constructor stores the activity and saved state, reports the device API
 * level to Unity through JavaCSharpBridge, and then runs the InitSDKManager hook. Role fields
 * start as "无". setRoleData overwrites them from a JSON string, logEvent updates whichever
 * optional keys an event carries before passing the parsed object to onLogEvent, and claerRoleData
 * resets them. Subclasses supply login, payment, account and lifecycle handling through the
 * abstract methods.
 */
package com.fenvivan.Xproject2D;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk基类
 *
 */

public abstract class BaseSDKManager {

    /**
     * Kept for subclasses to use as the host activity of channel SDK calls.
     */
    protected Activity activity;
    protected Bundle savedInstanceState;
    protected String roleId = "无";//游戏角色ID
    protected String roleName = "无";//游戏角色名
    protected String roleLevel = "无";//游戏角色等级
    protected String serverId = "无";//服务器ID
    protected String serverName = "无";//服务器名
    protected String vipLevel = "无";//角色VIP等级，无则传0
    protected String clanId = "无";//角色所在帮派ID，无则传无
    protected String clanName = "无";//角色所在帮派，无则传无
    protected String money = "无";//现有货币
    protected String gender = "无";//性别
    protected String career = "无";//职业
    protected String fightPower = "无";//战力
    protected boolean isNewGameRole;//是否新角色
    protected int createTime;//秒时间戳

    /**
     * InitSDKManager is called here, so an override of it runs before the subclass's field
     * initializers and constructor body.
     */
    public BaseSDKManager(Activity activity,Bundle savedInstanceState){
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        // SDK_INT is sent as a decimal string, for example "33" on API level 33.
        JavaCSharpBridge.SendMsgToUnity("AndroidVersion",String.valueOf(Build.VERSION.SDK_INT));
        InitSDKManager();
    }

    /**
     * 各渠道sdk初始化
     */
    public abstract void init();

    /**
     * 各渠道统一登录接口
     */
    public abstract void login();

    /**
     * 各渠道统一登出接口
     */
    public abstract void logOut();

    /**
     * 各渠道统一支付接口
     * @param json_data
     * @throws JSONException
     */
    public abstract void vnPay(final String json_data) throws JSONException;


    /**
     * Default no-op, so only channels that react to a completed payment need to override it.
     */
    public void vnPaySuccess(final String json_data) {};

    /**
     * 各渠道绑定/修改帐号
     */
    public abstract void bindAccount();

    /**
     * 注销账号
     */
    public abstract void deleteAccount();

    /**
     * 玩家角色事件上报
     */
    public abstract void onLogEvent(final JSONObject eventJson) throws JSONException;

    /**
     * 返回
     */
    public abstract void onBackPressed();

    /**
     * 公告
     */
    public void notice(){};


    /**
     * 常见问题
     */
    public void FAQSections(){};

    /**
     * 用户协议
     */
    public abstract void userAgreement();

    /**
     * 隐私政策
     */
    public abstract void privacyAgreement();


    /**
     * 横竖屏切换事件
     * @param newConfig
     */
    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * 权限请求结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     *activity生命周期
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    protected abstract void onStart();
    protected abstract void onRestart();
    protected abstract void onResume();
    protected abstract void onPause();
    protected abstract void onStop();
    protected abstract void onNewIntent(Intent intent);
    protected abstract void onDestroy();
    protected abstract void attachBaseContext(Context newBase);

    /**
     * Every key is required: JSONObject.get throws JSONException on a missing key, and fields
     * assigned before that key keep their new values. createTime and isNewGameRole must be JSON
     * integers, because the cast from Object throws ClassCastException otherwise.
     */
    public void setRoleData(String jsonStr) throws JSONException {
        JSONObject Role = new JSONObject(jsonStr);
        roleId = Role.get("roleId").toString();
        roleName = Role.get("roleName").toString();
        roleLevel = Role.get("roleLevel").toString();
        serverId = Role.get("serverId").toString();
        serverName = Role.get("serverName").toString();
        vipLevel = Role.get("vipLv").toString();
        clanId = Role.get("clanId").toString();
        clanName = Role.get("clanName").toString();
        money = Role.get("money").toString();
        createTime = (int)Role.get("createTime");
        gender = Role.get("gender").toString();
        career = Role.get("career").toString();
        fightPower = Role.get("fightPower").toString();
        // Only 1 means a new role; for example, 0 or 2 both give false.
        int nGameRole = (int)Role.get("isNewGameRole");
        isNewGameRole = nGameRole == 1;
    }

    /**
     * Sets most role fields to null, not back to "无", and resets the flag and timestamp.
     */
    public void claerRoleData(){
        roleId = null;
        roleName = null;
        roleLevel = null;
        serverId = null;
        serverName = null;
        vipLevel = null;
        clanName = null;
        isNewGameRole = false;
        createTime = 0;
    }

    /**
     * userExtraDataType must be present and an integer, or the method throws before any field is
     * updated. Each other key is optional: when it is absent, its try block swallows the
     * JSONException and the field keeps its previous value.
     */
    public void logEvent(String str) throws JSONException {
        Log.i("platformsdk", "eventType:" + str);
        JSONObject eventJSon = new JSONObject(str);
        int eventType = (int)eventJSon.get("userExtraDataType");
        try {
            money = eventJSon.get("money").toString();
        }catch (JSONException e){

        }
        try {
            serverId = eventJSon.get("serverId").toString();
        }catch (JSONException e){

        }
        try {
            // The event's "level" key feeds roleLevel, unlike setRoleData, which reads
            // "roleLevel".
            roleLevel = eventJSon.get("level").toString();
        }catch (JSONException e){

        }
        try {
            roleId = eventJSon.get("roleId").toString();
        }catch (JSONException e){

        }

        try {
            int revenueShare = eventJSon.getInt("revenueShare");
        }catch (JSONException e){

        }

        try {
            vipLevel = eventJSon.get("vipLv").toString();
        }catch (JSONException e){

        }

        try {
            clanName = eventJSon.get("clanName").toString();
        }catch (JSONException e){

        }
        try {
            clanId = eventJSon.get("clanId").toString();
        }catch (JSONException e){

        }
        try {
            gender = eventJSon.get("gender").toString();
        }catch (JSONException e){

        }
        try {
            career = eventJSon.get("career").toString();
        }catch (JSONException e){

        }
        try {
            fightPower = eventJSon.get("fightPower").toString();
        }catch (JSONException e){

        }

        // The subclass receives the whole parsed object, including keys that were not copied into
        // fields.
        onLogEvent(eventJSon);
    }

    //通知Unity返回键事件
    public void onReturnKey(){
        // Sends an empty payload; the message name alone signals the back key to Unity.
        JavaCSharpBridge.SendMsgToUnity("OnReturnKey","");
    }

    /**
     * Empty hook that the constructor calls once; subclasses override it for setup.
     */
    public void InitSDKManager(){};
}
