/*
 * Static entry points, as public static methods, through which the Unity side reaches Android
 * code; replies go back through UnityPlayer.UnitySendMessage to the GameObjects named Launcher or
 * UpdatePanel. The static fields are shared singletons filled by the init methods, so initXGame,
 * initHandler, initContext and the downloader or micro-client initializers must run before the
 * calls that use them. Game-feature calls are forwarded to XGame. SDK requests are packed as an
 * Object array, whose first item is a command name, and posted to MainThreadHandler, leaving
 * dispatch to that handler's owner. The incremental downloader and the micro client both work in
 * the Download2 folder under the app's external files directory.
 */
package com.fenvivan.Xproject2D;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.fenvivan.Xproject2D.DownLoader.IncrementalDownloader;
import com.fenvivan.Xproject2D.DownLoader.MicroClient;

import java.io.File;

public class JavaCSharpBridge {
    /**
     * Created by initXGame; the methods that call it without a null check throw
     * NullPointerException while it is still unset.
     */
    static XGame xGame;
    static Context context;
    static BaseSDKManager platformSDKManager;
    static IncrementalDownloader incrementalDownloader;
    static MicroClient microClient;
    /**
     * Set by initHandler; MainThreadSDKFunc posts every SDK request to it, so it must be set
     * before any SDK* call.
     */
    static Handler MainThreadHandler;
    public static String  callJavaTest( String args)
    {
        return xGame.callJavaTest(args);
    }

    public static void installApp(String newApkPath) throws Exception {
        xGame.installApp(newApkPath);
    }
    public static void restartApplication() {
        xGame.restartApplication();
    }
    public static void InitRegisteBattryChange()
    {
        Utils.Loge("Nokey","InitRegisteBattryChange");
        if(xGame==null)
        {
            Utils.Loge("Nokey","xGame==null");
        }
        else
        {
            Utils.Loge("Nokey","xGame!=null");
            xGame.initBatteryChangeReceiver();
        }
    }
    public static void unRegisterBatteryChange() {
        // Unlike the register call, there is no null check here, so a missing XGame throws
        // NullPointerException instead of logging.
        xGame.unRegisterBatteryChangeReceiver();
    }

    /**
     * Each call replaces the stored reference, so the previous XGame is no longer reachable from
     * this bridge.
     */
    public static void initXGame(Activity activity) {
        xGame = new XGame(activity);
    }
    public static void initHandler(Handler handler) {
        MainThreadHandler = handler;
    }

    public static void initContext(Context obj) {
        context = obj;
    }
    public static void initPlatformSDK(Activity activity,Bundle savedInstanceState )
    {
        Utils.Loge("initPlatformSDK","设置初始平台！！！！！！");
        // Each call builds a fresh SDKManager and overwrites the stored one.
        platformSDKManager = new SDKManager(activity,savedInstanceState);
    }

    public static void initIncrementalDownloader(Activity activity)
    {
        // getExternalFilesDir(null) returns null when shared storage is unavailable, which would
        // throw here; the Download2 folder is the same one initMicroClient uses.
        incrementalDownloader=new IncrementalDownloader(activity.getExternalFilesDir(null).getAbsolutePath() + "/Download2");

    }
    public static void InitIncrementalDownloaderServerPath(String serverPathTrends,String serverPath)
    {
        // This and the other Init* downloader calls silently do nothing until
        // initIncrementalDownloader has created the downloader.
        if(incrementalDownloader!=null)
        {
            incrementalDownloader.InitServerPath(serverPathTrends,serverPath);
        }
    }
    public static void InitIncrementalDownloaderLoadDiffFromLocal()
    {
        Utils.Loge("InitIncrementalDownloader","LoadDiffFromLoca");
        if(incrementalDownloader!=null)
        {
            incrementalDownloader.LoadDiffFromLocal();
        }
    }
    public static void InitIncrementalDownloaderPrepareForDownload(String manifestContent)
    {
        if(incrementalDownloader!=null)
        {
            incrementalDownloader.PrepareForDownload(manifestContent);
        }
    }



    public static void initMicroClient(Activity activity,boolean swapDriver)
    {
        microClient=new MicroClient(activity.getExternalFilesDir(null).getAbsolutePath() + "/Download2",swapDriver);

    }
    public static void StartMicroClient(String manifestContent,String serverPathTrends,String serverPath,int urlIndexPos,boolean isAAB)
    {
        // Start, Pause and StopByUrl are all ignored while initMicroClient has not run.
        if(microClient!=null)
        {
            microClient.Start(manifestContent,serverPathTrends,serverPath,urlIndexPos,isAAB);
        }
    }
    public static void PauseMicroClient(int value)
    {
        Utils.Loge("PauseMicroClient","v:"+value);
        if(microClient!=null)
        {
            // Only 1 maps to true; 0, 2 or -1 all pass false.
            microClient.Pause(value==1);
        }
    }
    public static void StopByUrlMicroClient(String url)
    {
        if(microClient!=null)
        {
            microClient.StopByUrl(url);
        }
    }


    public static void saveJpg(String path, String fileName) {
        xGame.saveJpg(fileName, path);
    }

    public static void getWindowBrightness() {
        Utils.Loge("NoKey","getWindowBrightness");
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            xGame.getWindowBrightness();
        }
    }

    public static void setClipboard(String item) {
        Utils.Loge("NoKey","setClipboard");
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            xGame.SetClipboard(item);
        }
    }

    public static void channelSdkInit() {
        Utils.Loge("NoKey","channelSdkInit");
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            xGame.channelSdkInit();
        }
    }

    public static void channelLogin() {
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            xGame.channelLogin();
        }
    }

    public static void payItem(String args) {
        Utils.Loge("args", args);
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            xGame.payItem(args);
        }
    }

    public static void trackEvent(String platname, String event_name) {
        Utils.Loge("NoKey","trackEvent");
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            Utils.Loge("platname",platname);
            Utils.Loge("event_name",event_name);
            xGame.trackEvent(platname, event_name);
        }
    }

    public static void bindAccount(String bindAccount) {
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            xGame.bindAccount(bindAccount);
        }
    }

    public static void callChannelVoidFuntion(String func_name) {
        Utils.Loge("NoKey","channelFuc");
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            Utils.Loge("NoKey","callChannelVoidFuntion");
            xGame.callChannelVoidFuntion(func_name);
        }
    }

    public static void download(String url) {
        xGame.download(url);
    }

    public static void share(String path) {
        Utils.Loge("NoKey","share");
        if(xGame==null)
        {
            Utils.Loge("NoKey","xGame==null");
        }
        else
        {
            xGame.share(path);
        }
    }


    /**
     * Free space on the internal data partition in whole mebibytes, multiplied in long before
     * dividing; integer division truncates, e.g. 1,000,000 available blocks of 4096 bytes give
     * 4,096,000,000 / 1024 / 1024 = 3906.
     */
    public static long getFreeSpace() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize/1024/1024 ;
    }

    public static void myTest() {
        Utils.Loge("NoKey","Test");
    }



    public static void SendMsgToUnity(String func, String msg){
        // UnitySendMessage calls the method named func, with the string msg, on the GameObject
        // named Launcher.
        UnityPlayer.UnitySendMessage("Launcher",func, msg);
    }

    /**
     * Same as SendMsgToUnity, but aimed at the GameObject named UpdatePanel.
     */
    public static void SendMsgToUnityUpdatePanel(String func, String msg){
        UnityPlayer.UnitySendMessage("UpdatePanel",func, msg);
    }

    public static void SDKLoginReq() {

        // Each SDK* method only posts a command name, plus an optional JSON or index string, so
        // the SDK work runs on the handler's thread rather than the caller's.
        MainThreadSDKFunc("login");
    }

    public static void SDKBindAccount() {
        MainThreadSDKFunc("bindAccount");
    }

    public static void SDKDeleteAccount() {
        MainThreadSDKFunc("deleteAccount");
    }

    public static void SDKSetLoginRoleData(String json_data) {
        // Crash reporting is initialised with the stored context before the role data is posted,
        // so initContext must already have run.
        CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID",true); //Bugly集成用的
        MainThreadSDKFunc("setRoleData",json_data);
    }

    public static void SDKLogOut() {
        MainThreadSDKFunc("logOut");
    }

    public static void SDKPay(String json_data) {
        MainThreadSDKFunc("vnPay",json_data);
    }

    public static void SDKPaySuccess(String json_data){
        MainThreadSDKFunc("vnPaySuccess",json_data);
    }

    public static void SDKNotice() {
        MainThreadSDKFunc("notice");
    }

    public static void FaceBookShare(String index) {
        MainThreadSDKFunc("ShareImage",index);
    }

    public static void FAQSections() {
        MainThreadSDKFunc("FAQSections");
    }
    public static void OnReturnKey() {
        MainThreadSDKFunc("onReturnKey");
    }
    public static void UserAgreement() {
        MainThreadSDKFunc("userAgreement");
    }
    public static void PrivacyAgreement() {
        MainThreadSDKFunc("privacyAgreement");
    }
    /**
     * args arrives as a new Object array, e.g. MainThreadSDKFunc("vnPay", json) gives {"vnPay",
     * json}, and is stored unchanged in message.obj; a null MainThreadHandler makes sendMessage
     * throw NullPointerException.
     */
    public static void MainThreadSDKFunc(Object... args){
        Message message=new Message();

        // 封装要传递的数据

        message.obj=args;

        //发送消息
        MainThreadHandler.sendMessage(message);
    }

    public static void logEvent(String arg) {
        MainThreadSDKFunc("logEvent",arg);
    }


    public static void googlePreRegistrationBonus(String token, String packageName, String productId, String orderId) {

    }

    public static void getGoogleIab(String uuid) {

    }

    public static void googleLaunchReviewFlow() {

    }
}
