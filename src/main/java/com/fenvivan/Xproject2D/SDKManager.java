/*
 * Adapter from the game's SDK requests to the channel SDK. It forwards Activity lifecycle events,
 * runs initialisation, login, logout, payment, role reporting and the back-key flow, and turns SDK
 * callbacks into Unity messages through JavaCSharpBridge.SendMsgToUnity. init() must run first: it
 * loads the product code and key from string resources, installs one notifier per SDK event, and
 * only then calls the SDK's onCreate and init. Role details such as serverId, roleName and
 * vipLevel are fields held by BaseSDKManager, and they are copied into a new GameRoleInfo for each
 * payment or role event. Login and account-switch results reach the game as uid#seconds#token,
 * while successful logouts and cancelled or failed logins send SDKOutLogin and clear the stored
 * role data.
 */
package com.fenvivan.Xproject2D;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.hnjwuc.Extend;
import com.hnjwuc.Payment;
import com.hnjwuc.Platform;
import com.hnjwuc.Sdk;
import com.hnjwuc.User;
import com.hnjwuc.entity.GameRoleInfo;
import com.hnjwuc.entity.OrderInfo;
import com.hnjwuc.entity.UserInfo;
import com.hnjwuc.notifier.ExitNotifier;
import com.hnjwuc.notifier.InitNotifier;
import com.hnjwuc.notifier.LoginNotifier;
import com.hnjwuc.notifier.LogoutNotifier;
import com.hnjwuc.notifier.PayNotifier;
import com.hnjwuc.notifier.SwitchAccountNotifier;
import com.unity3d.player.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager extends BaseSDKManager{
    /**
     * Permission results carrying this code, and no other, lead to an SDK init call in
     * onRequestPermissionsResult.
     */
    private final int REQUESTCODE=1811124;
    /**
     * Filled by init() from string resources; the permission path reuses whatever is stored at
     * that moment.
     */
    private String Product_Code="";
    private String Product_Key="";
    private String TAG="demouser(sdk)";
    /**
     * Set by the login and account-switch callbacks, and reset to an empty string on logout.
     */
    private String userId;
    /**
     * Channel type as text, stored when SDK init succeeds and sent to Unity as SetPFByApp before
     * each login result.
     */
    private String PF;




    public SDKManager(Activity _activity, Bundle savedInstanceState) {
        super(_activity,savedInstanceState);
    }




    /*----------------------------生命周期-------------------------------------*/
    @Override
    protected void onStart() {
        // The lifecycle methods forward the matching Activity event to the SDK with the stored
        // activity; onConfigurationChanged, onBackPressed and attachBaseContext are left empty.
        Log.i(TAG,"java onStart线程id："+android.os.Process.myTid());
        Sdk.getInstance().onStart(activity);
    }

    @Override
    protected void onPause() {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    protected void onResume() {
        Log.i(TAG,"java onResume线程id："+android.os.Process.myTid());
        Sdk.getInstance().onResume(activity);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // Both branches initialise the SDK, so init happens whether or not the first
            // permission was granted, and also when an interrupted request leaves grantResults empty.
            case    REQUESTCODE:{
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Sdk.getInstance().init(activity, Product_Code, Product_Key);
                }else{
                    Sdk.getInstance().init(activity, Product_Code, Product_Key);
                }
            }
            // Requests with any other code fall through the switch and are ignored.
            return;
        }


    }
    @Override
    public void FAQSections() {
    }

    @Override
    protected void onRestart() {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void userAgreement() {//用户协议
    }

    @Override
    public void privacyAgreement() {//隐私协议
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // The SDK sees the intent before the game-centre check, which may then send a
        // launch-source message to Unity.
        Sdk.getInstance().onNewIntent(intent);
        checkStartFromGameCenter(intent);
    }

    @Override
    public  void  bindAccount(){
    }

    @Override
    public  void  deleteAccount(){
    }

    @Override
    protected void onStop() {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void attachBaseContext(Context base) {

    }

    @Override
    public void init() {
        // Code and key must be loaded before the Sdk init call further down, which passes them to
        // the SDK.
        Product_Code=activity.getResources().getString(R.string.ProductCode);
        Product_Key=activity.getResources().getString(R.string.ProductKey);
        // All notifiers are installed before Sdk onCreate and init run, so results reported during
        // init have a listener in place.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                //初始化成功
                PF=Extend.getInstance().getChannelType()+"";
                Log.i(TAG, "渠道初始化成功:"+PF);
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e(TAG, "渠道初始化失败");
            }
        });

        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String channelId = Extend.getInstance().getChannelType()+"";
                userId = userInfo.getUID();
                String token = userInfo.getToken();
                String extra = userInfo.getExtra();
                Log.i(TAG,"extra="+extra);
                // Whole seconds, because integer division drops the milliseconds: 1234567 ms
                // becomes 1234.
                long  timeLast=System.currentTimeMillis()/1000;

                Log.i(TAG,"初始化成功 channelId login:"+PF);
                // PF is sent before LoginByApp so the game has the channel when it handles the
                // login; it is still null if the init success callback has not run yet.
                JavaCSharpBridge.SendMsgToUnity("SetPFByApp",PF);

                // Payload format is uid#seconds#token, e.g. user 42 at second 1234 with token t
                // gives 42#1234#t.
                JavaCSharpBridge.SendMsgToUnity("LoginByApp",userId+"#"+Long.toString(timeLast)+"#"+token);

                Log.i(TAG, "登录成功  userId=="+userId+"    channelid=="+channelId);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "登录失败-取消");
                JavaCSharpBridge.SendMsgToUnity("SDKOutLogin","");
                // Cancelled and failed logins both return the game to a logged-out state.
                claerRoleData();
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e(TAG, "登录失败");
                JavaCSharpBridge.SendMsgToUnity("SDKOutLogin","");
                claerRoleData();
            }
        });

        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // userId is cleared before Unity is told, so later reads see no user.
                userId="";
                Log.i(TAG, "退出成功");
                JavaCSharpBridge.SendMsgToUnity("SDKOutLogin","");
                claerRoleData();
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.i(TAG, "退出失败  s="+s+"   s1=="+s1);
            }
        });

        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String channelId = Extend.getInstance().getChannelType()+"";
                userId = userInfo.getUID();
                String token = userInfo.getToken();
                userInfo.getExtra();
                long  timeLast=System.currentTimeMillis()/1000;
                // The old session is ended and its role data cleared before the new account's
                // LoginByApp is sent, so the game logs out first and then receives the new user.
                JavaCSharpBridge.SendMsgToUnity("SDKOutLogin","");
                claerRoleData();
                JavaCSharpBridge.SendMsgToUnity("LoginByApp",userId+"#"+Long.toString(timeLast)+"#"+token);
                Log.i(TAG, "SDK要求切换登录  userId=="+userId+"    channelid=="+channelId);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "切换取消");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e(TAG, "切换失败  s="+s+"   s1=="+s1);
            }
        });

        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String s1, String s2) {
                // Payment results are only logged; nothing in these callbacks informs Unity.
                Log.i(TAG, "支付成功 s="+s+";s1="+s1+";s2="+s2);
            }

            @Override
            public void onCancel(String s) {
                Log.i(TAG, "支付失败-"+s);
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                Log.i(TAG, "支付失败 s="+s+";s1="+s1+";s2="+s2);
            }
        });

        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Quit is sent only on the SDK's exit success; a failure just logs.
                JavaCSharpBridge.SendMsgToUnity("Quit","");
                Log.i(TAG, "退出成功");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.i(TAG, "退出失败");
            }
        });
        /*
         * 调用SDK初始化接口
         */
        Sdk.getInstance().onCreate(activity);
        Sdk.getInstance().init(activity, Product_Code, Product_Key);


        // Covers a launch from the game centre that arrived with the first intent, before any
        // onNewIntent.
        checkStartFromGameCenter(activity.getIntent());
    }
    @Override
    public void login(){
        Log.i(TAG," JJYXUser.getInstance().login();");
        Log.i(TAG,"java 登录线程id："+android.os.Process.myTid());
        // The result comes back through the LoginNotifier installed in init(), not as a return
        // value.
        User.getInstance().login(activity);
    }

    @Override
    public void logOut() {
        User.getInstance().logout(activity);
    }

    @Override
    public void vnPay(String json_data) throws JSONException {
        //pay
        JSONObject payData=new JSONObject(json_data);
        Log.i(TAG,"vnPay:"+json_data);

        GameRoleInfo gameRoleInfo=new GameRoleInfo();

        gameRoleInfo.setServerID(this.serverId);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleName(roleName);
        gameRoleInfo.setGameRoleID(roleId);
        gameRoleInfo.setRoleCreateTime(createTime+"");
        gameRoleInfo.setGameUserLevel(roleLevel);
        gameRoleInfo.setVipLevel(vipLevel);
        gameRoleInfo.setGameBalance(money);
        gameRoleInfo.setPartyName(clanName);

        OrderInfo orderInfo = new OrderInfo();
        // Each get throws JSONException if its key is absent, so gameCno, productName, price,
        // productId, productDesc and mobileTrans must all be present.
        orderInfo.setCpOrderID(payData.get("gameCno").toString());
        orderInfo.setGoodsName(payData.get("productName").toString());
        orderInfo.setCount(1);
        // price arrives in hundredths, e.g. "600" gives 6.0; the same value is used as amount and
        // unit price because count is fixed at 1.
        double price = Double.parseDouble(payData.get("price").toString()) / 100;
        orderInfo.setAmount(price);

        //添加支付具体商品ID //添加支付具体商品描述
        orderInfo.setGoodsID(payData.get("productId").toString());
        orderInfo.setGoodsDesc(payData.get("productDesc").toString());
        orderInfo.setPrice(price);
        orderInfo.setExtrasParams(payData.get("mobileTrans").toString());


        Log.i(TAG, String.format("ExtrasParams=%s, CpOrderID=%s", orderInfo.getExtrasParams(), orderInfo.getCpOrderID()));

        // The outcome arrives through the PayNotifier, which only logs it.
        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
    }

    @Override
    public void onLogEvent(JSONObject eventJson) throws JSONException {
        Log.i(TAG,"fuckfuck");
        // The cast needs an Integer in the JSON; a string value such as "2" throws
        // ClassCastException.
        int action = (int) eventJson.get("userExtraDataType");
        // 2 reports a role login, 3 and 4 report level and VIP changes, and any other value does
        // nothing.
        switch (action){
            case 2://登录角色
                GameRoleInfo gameRoleInfo = new GameRoleInfo();

                gameRoleInfo.setServerID(this.serverId);
                gameRoleInfo.setServerName(serverName);
                gameRoleInfo.setGameRoleName(roleName);
                gameRoleInfo.setGameRoleID(roleId);
                gameRoleInfo.setGameBalance(money);
                gameRoleInfo.setVipLevel(vipLevel);
                gameRoleInfo.setGameUserLevel(roleLevel);
                gameRoleInfo.setPartyName(clanName);
                gameRoleInfo.setRoleCreateTime(createTime + "");

                gameRoleInfo.setPartyId(clanId);
                gameRoleInfo.setGameRoleGender(gender);
                gameRoleInfo.setGameRolePower(fightPower);
                gameRoleInfo.setPartyRoleId(roleId);
                gameRoleInfo.setPartyRoleName(roleName);
                gameRoleInfo.setProfessionId(career);
                gameRoleInfo.setProfession(career);

                // Case 2 reports the same role twice, with the flag false and then true; the level
                // cases send only the false call.
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true);
                break;
            case 3://等级提升
            case 4://vip等级提升
                GameRoleInfo gameRoleInfo2 = new GameRoleInfo();

                gameRoleInfo2.setServerID(this.serverId);
                gameRoleInfo2.setServerName(serverName);
                gameRoleInfo2.setGameRoleName(roleName);
                gameRoleInfo2.setGameRoleID(roleId);
                gameRoleInfo2.setGameBalance(money);
                gameRoleInfo2.setVipLevel(vipLevel);
                gameRoleInfo2.setGameUserLevel(roleLevel);
                gameRoleInfo2.setPartyName(clanName);
                gameRoleInfo2.setRoleCreateTime(createTime + "");

                gameRoleInfo2.setPartyId(clanId);
                gameRoleInfo2.setGameRoleGender(gender);
                gameRoleInfo2.setGameRolePower(fightPower);
                gameRoleInfo2.setPartyRoleId(roleId);
                gameRoleInfo2.setPartyRoleName(roleName);
                gameRoleInfo2.setProfessionId(career);
                gameRoleInfo2.setProfession(career);

                User.getInstance().setGameRoleInfo(activity, gameRoleInfo2, false);
                break;
        }
    }

    @Override
    public void onReturnKey() {
        // When the platform shows its own exit dialog, the SDK handles the exit and success
        // returns as Quit through the ExitNotifier; otherwise Unity gets OnReturnKey and shows the
        // game's own dialog.
        if(Platform.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(activity);
        }else{
            Log.i(TAG,"显示自己的对话框");
            JavaCSharpBridge.SendMsgToUnity("OnReturnKey","");
        }
    }

    private void openVivoCenter() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.hnjw.zxzl.vivo&t_from=Privilege_com.hnjw.zxzl.vivo"));
        intent.putExtra("privilege_start_uri", "game://com.hnjw.zxzl.vivo");
        activity.startActivity(intent);
    }

/**
     * 特权适配接口调用：如果是从游戏中心打开，则有fromPackage参数
     */
    private void checkStartFromGameCenter(Intent intent) {
        // Null intents are skipped, and the constant-first equals also handles a missing
        // fromPackage extra.
        if (intent != null) {
            String fromPackage = intent.getStringExtra("fromPackage");
            if ("com.vivo.game".equals(fromPackage)) {
                JavaCSharpBridge.SendMsgToUnity("VivoOpenGame","");
            }
        }
    }
}
