/*
 * Bridges the Unity game to Android services. It creates the app's folder on external storage and
 * forwards login, payment, tracking and account-binding calls to a ChannelInterface, which is
 * ChannelNone by default. Device data goes back to Unity through JavaCSharpBridge: battery level,
 * screen brightness, an emulator hint, SDK version and screen size. It also downloads and installs
 * APKs, restarts the app, sets the clipboard and copies images into the camera folder.
 */
package com.fenvivan.Xproject2D;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XGame {  
    Activity activity;        
    /**
     * Static folder on external storage, also used by installApp as the target for the copied APK.
     */
    static String appDirectory=Environment.getExternalStorageDirectory()+ "/wyyl/";
    static String AppName="XProject";
    
    /**
     * Public, so it can be swapped for another channel implementation after construction.
     */
    public ChannelInterface channel;
    
	public XGame(Activity activity) {
		this.activity=activity;
		File appDir = new File(appDirectory);   
        if (!appDir.exists()) {		        
	        // mkdir creates only the last directory level, so the external storage root must
	        // already exist.
	        appDir.mkdir();       
	    }
        channel=new ChannelNone();
	}
    
    public String callJavaTest(String message) {    	           
        Log.d(AppName,message);
        callCSharpTest();
        // Calls the crash-report library's test crash after sending the test message to Unity.
        CrashReport.testJavaCrash();
        return "hello CSharp return from java!!!";
    }
    
    public void callCSharpTest() {
    	UnityPlayer.UnitySendMessage("Launcher", "CallCSharpTest", "Java:Hello CSharp-o-");
    }
    
    /**
     * The file is saved in the app's external Downloads directory as the app label plus ".apk",
     * e.g. "Game.apk", or "yzdl.apk" when the label cannot be read.
     */
    public void download(String url){
    	Uri uri=Uri.parse(url);
        DownloadManager.Request request=new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String appName=getAppName(activity);
        if (appName == null) appName = "yzdl";
        request.setDestinationInExternalFilesDir(activity,Environment.DIRECTORY_DOWNLOADS,appName + ".apk");
        DownloadManager manager =(DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
    
    /**
     * Reads the label resource id from the package info; any exception, such as a missing label
     * resource, gives null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @SuppressWarnings("resource")
	public void installApp(String newApkPath) throws Exception {  
    	String apkFilePath=appDirectory+AppName+".apk";    	
    	this.copyFile(newApkPath, apkFilePath);
    	
        File apk = new File(apkFilePath);  
  
        Intent install = new Intent(Intent.ACTION_VIEW);  
        install.setDataAndType(Uri.fromFile(apk),"application/vnd.android.package-archive");  
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        activity.startActivity(install);  
    } 
    
    /**
     * The helper thread launches the app's start intent and then kills this process, while finish
     * runs right away on the calling thread without waiting for it.
     */
    public void restartApplication(){
    	Utils.Loge("Not key", "restartApplication");
    	new Thread() {
             @Override
             public void run() {
                 Intent i = activity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 activity.startActivity(i);
                 android.os.Process.killProcess(android.os.Process.myPid());
             }

         }.start();
         activity.finish();
    }
    
    @SuppressWarnings("resource")
    private void copyFile(String pathFrom,String pathTo) throws Exception {  
        File myFile = new File(pathFrom);  
        FileInputStream inputStream = new FileInputStream(myFile);  
      
        FileOutputStream fileOutputStream = new FileOutputStream(pathTo);  
      
        // Transfer bytes from in to out  
        byte[] buf = new byte[1024];  
        int len;  
        // Copies in 1 KB chunks until read returns -1 at end of file.
        while ((len = inputStream.read(buf)) > 0) {
        	fileOutputStream.write(buf, 0, len);  
        }  
        inputStream.close();  
        fileOutputStream.close();                
    }
    
    private BroadcastReceiver batteryChangeReceiver;
    
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	int powerScale = intent.getExtras().getInt("level");
            int maxScale = intent.getExtras().getInt("scale");
            // Integer percentage, e.g. level 45 of scale 50 → 90; the message is percent and
            // status code joined by '#', such as "90#2".
            int powerPercent = (powerScale * 100) / maxScale;
            // Falls back to the unknown status when the extra is absent.
            int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);            
            JavaCSharpBridge.SendMsgToUnity("ReceiverBatteryPower", String.valueOf(powerPercent)+"#"+String.valueOf(batteryStatus));
        }
    } 
    
    public void initBatteryChangeReceiver() {
    	Utils.Loge("No key", "initBatteryChangeReceiver");
    	if(activity==null)
    	{
    		Utils.Loge("No key", "activity==null");
    		return ;
    	}
    	Utils.Loge("No key", "activity!=null");
    	batteryChangeReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Battery-changed is a sticky broadcast, so the current level arrives right after
        // registration without waiting for a change.
        activity.registerReceiver(batteryChangeReceiver, filter);
    }
    
    public void unRegisterBatteryChangeReceiver(){
    	Utils.Loge("No key", "unRegisterBatteryChangeReceiver");
    	// Does nothing if no receiver was ever registered.
    	if(batteryChangeReceiver==null)
    		return ;
    	activity.unregisterReceiver(batteryChangeReceiver);
    }
    
    @SuppressLint("SdCardPath")
	public void saveJpg(String fileName,String path)
    {
    	// Activity的runOnUiThread()接受一个Runnable的匿名内部类.里面的run()直接运行在UI线程中  
    	activity.runOnUiThread(new Runnable()
        {  
            @Override  
            public void run()  
            {  
            	Context context=activity.getApplicationContext();
            	
            	// path is concatenated directly with the name, so it must end with a separator.
            	String srcImgFilePath=path+fileName;
            	String CamerapictureRoot = Environment.getExternalStorageDirectory()+"/DCIM/Camera";
            	
            	Bitmap bitmap = BitmapFactory.decodeFile(srcImgFilePath);
                File dir = new File(CamerapictureRoot);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(CamerapictureRoot,fileName);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException e) {                    
                    Log.i("cat", e.toString());
                    return;
                }
                
                // Re-encodes the decoded image as JPEG at quality 100 into DCIM/Camera under the
                // same file name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                
                try {
                    out.flush();
                } catch (IOException e) {                    
                    Log.i("cat", e.toString());
                }
                
                try {
                    out.close();
                } catch (IOException e) {                    
                    Log.i("cat", e.toString());
                }
                
                bitmap.recycle();  
                
                // Asks the media scanner to index the new file so it appears in the gallery.
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + CamerapictureRoot + "/" + fileName)));
            }  
        });        
    }
    
    
    public void getWindowBrightness() {
    	ContentResolver cr = activity.getContentResolver();
    	// Default sent to Unity when the system has no brightness setting; the setting itself uses
    	// the 0–255 range.
    	int brightness = 125;
    	try
    	{
    		brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);    		    		
    	}catch(Settings.SettingNotFoundException e){
    		Utils.Loge("Nokey", "设置亮度失败");
    	}
    	JavaCSharpBridge.SendMsgToUnity("ReceiverBrightness", String.valueOf(brightness));
    	
    }  
    
    public void SetClipboard(String str) {
    	ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    	ClipData mClipData = ClipData.newPlainText("Clipboard", str);     
        cmb.setPrimaryClip(mClipData);
    }
    
    public void OnScreemChanged(int width,int height) {
    	JavaCSharpBridge.SendMsgToUnity("OnScreemChanged", String.valueOf(width)+"#"+String.valueOf(height));
    }
    
    
    public Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == sensor) {
            // No light sensor is taken as an emulator hint by channelLogin.
            return true;
        }
        return false;
    }
    
    public void channelSdkInit() {
    	channel.channelSdkInit();
    }
    
    public void channelLogin() {
    	// Uses the activity of the bridge's shared XGame instance rather than this object's own
    	// field.
    	if(notHasLightSensorManager(JavaCSharpBridge.xGame.activity)) 
    	{
    		// Sent only when the sensor is absent; a device with a light sensor sends no
    		// IsEmulator message.
    		JavaCSharpBridge.SendMsgToUnity("IsEmulator", "True");
    	}
    	JavaCSharpBridge.SendMsgToUnity("AndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
    	channel.channelLogin();
    }
    
    public void payItem(String info) {
    	channel.payItem(info);
    }
    
    public void trackEvent(String eventType,String eventParam) {
    	channel.trackEvent(eventType,eventParam);
    }
    
    public void share(String info) {
    }
    
    public void bindAccount(String bindType) {
    	channel.bindAccount(bindType);
    }
    
    public void callChannelVoidFuntion(String functionName) {
    	channel.callChannelVoidFuntion(functionName);
    }
    
    
}
