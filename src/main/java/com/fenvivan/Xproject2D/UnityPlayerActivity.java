/*
 * Hosts a Unity player and forwards Android lifecycle, input and result callbacks to it and to two
 * SDK layers reached through JavaCSharpBridge: xGame.channel and an optional platformSDKManager.
 * On first launch, startup waits behind a privacy dialog whose answer is stored in shared
 * preferences. startMainActivity then builds the player, installs a Handler that calls
 * platformSDKManager methods by name through reflection, reads the channel from a bundled JSON
 * asset, and initializes the downloader and SDKs. isInit is set near the end of startup and guards
 * most callbacks, so nothing touches the player before it exists.
 */
package com.fenvivan.Xproject2D;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.snail.antifake.jni.EmulatorDetectUtil;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {

    /**
     * Kept so startMainActivity, which may run later from the dialog callback rather than from
     * onCreate, can still hand the original saved state to the channel and platform SDK.
     */
    private Bundle _savedInstanceState;
    protected UnityPlayer mUnityPlayer;
    private SharedPreferences sharedPreferences;
    /**
     * Set by initPlatformByConfig from the Channel value in xbuilder.json and stays NONE unless
     * one of the recognised values matches.
     */
    private EnumPlatform platform = EnumPlatform.NONE;
    /**
     * Never reassigned in this class, so startMainActivity always takes the downloader and
     * emulator-check branch.
     */
    private Boolean useAndroidDownloader = true;
    /**
     * Stays false while the privacy dialog is showing and mUnityPlayer is still null; most
     * overrides below check it and skip the player and SDK calls until startup has finished.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _savedInstanceState = savedInstanceState;
        sharedPreferences = getSharedPreferences("privacy", Context.MODE_PRIVATE);
        // A player who agreed before skips the dialog, and the early return keeps the dialog from
        // being built as well.
        if (sharedPreferences.getBoolean("privacy_agreed", false)) {
            startMainActivity();
            return;
        }
        // Start-up waits for the player's agreement; declining leaves the game.
        new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreement is stored before startup begins, so the next launch takes the
                        // early path in onCreate.
                        savePrivacyAgreed(true);
                        startMainActivity();
                    }
                })
                .setNegativeButton(R.string.privacy_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void savePrivacyAgreed(boolean agreed) {
        // apply writes to disk in the background, but the new value is visible to getBoolean at
        // once.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("privacy_agreed", agreed);
        editor.apply();
    }

    private void startMainActivity() {
        // xGame is dereferenced on the next line, so initXGame has to run before any use of
        // xGame.channel here or in the callbacks below.
        JavaCSharpBridge.initXGame(this);

        JavaCSharpBridge.xGame.channel.onCreate(this,_savedInstanceState);


        // The player becomes the whole content view and takes focus so key events reach it; it
        // must exist before the handler and SDKs are set up because later steps resume it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        //初始化unity 转 java 的回调
        InitMainThreadHandler();

        Log.i("调用线程", "java 主线程id："+ android.os.Process.myTid());

        Log.i("initPlatformSDK","initPlatformSDK");
        // A JSONException from a malformed config is rethrown unchecked, so startup stops instead
        // of continuing with the default channel.
        try {
            initPlatformByConfig();
        }catch (JSONException ex)
        {
            throw new RuntimeException(ex);
        }

        // The application context is passed rather than the activity, so the bridge holds a
        // context that is not tied to this activity instance.
        JavaCSharpBridge.initContext(this.getApplicationContext());

        //初始化增量更新代理
        if(useAndroidDownloader) {
            JavaCSharpBridge.initIncrementalDownloader(this);
            //模拟器检测
            boolean isEmulator=EmulatorDetectUtil.isEmulator(this);
            Log.i("模拟器测试","isEmulator"+isEmulator);

            JavaCSharpBridge.initMicroClient(this,isEmulator);
        }

        //初始化平台sdk
        JavaCSharpBridge.initPlatformSDK(this,_savedInstanceState);
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.init();

        // Lifecycle and input callbacks start reaching the player and SDKs from this point on.
        isInit=true;

        // When startup comes from the dialog, the real onStart and onResume have already run while
        // isInit was false, so these calls make up for them; on the direct path from onCreate the
        // real onStart and onResume follow and repeat them.
        mUnityPlayer.resume();

        //初始化sdk生命周期
        JavaCSharpBridge.xGame.channel.onStart();
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onStart();

        Log.i("app初始化","app初始化完成");
    }

    /**
     * get("Channel") throws JSONException when the key is absent. For example, {"Channel":"ynvgp"}
     * sets YNVGP and {"Channel":"Develop"} sets NONE, while any other string leaves platform
     * unchanged.
     */
    private void initPlatformByConfig() throws JSONException {
        String builderStr=readTextFileFromStreamingAssets("xbuilder.json");
        Log.i("builderStr",builderStr);

        JSONObject jsonObj = new JSONObject(builderStr);
        String platformStr=jsonObj.get("Channel").toString();
        Log.i("builderStr platformStr",platformStr);

        if(platformStr.equals("Develop"))
            platform=EnumPlatform.NONE;
        else if(platformStr.equals("ysjwy"))
        {
            platform=EnumPlatform.JJYX;
            Log.i("builderStr","ysjwy "+platform.toString());
        } else if (platformStr.equals("ynvgp")) {
            platform=EnumPlatform.YNVGP;
            Log.i("builderStr","ynvgp "+platform.toString());
        }

    }

    /**
     * Sizes one buffer from available(), reads into it and decodes it with the platform default
     * charset; returns null when the asset cannot be opened or read.
     */
    private String readTextFileFromStreamingAssets(String fileName) {
        try {
            // 获取AssetManager
            AssetManager assetManager = getApplicationContext().getAssets();

            // 打开指定文件名的输入流
            InputStream inputStream = assetManager.open(fileName);

            // 读取输入流中的数据
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            // 将字节数组转换为字符串
            return new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The Handler is created without a Looper argument on the thread running startMainActivity, so
     * handleMessage runs on that thread. msg.obj must be an Object[] whose element 0 is a method
     * name and whose other elements are arguments. Every public method of platformSDKManager's
     * class, inherited ones included, whose name matches case-insensitively is invoked. For
     * example, {"name", a, b} calls name(a, b). Arrays longer than 10 match but invoke nothing.
     */
    private void InitMainThreadHandler(){
        // handler bind
        JavaCSharpBridge.initHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {


                if (JavaCSharpBridge.platformSDKManager != null) {
                    for (Method method : JavaCSharpBridge.platformSDKManager.getClass().getMethods()) {
                        Object[] obj = (Object[]) msg.obj;
                        if (method.getName().equalsIgnoreCase(obj[0].toString())) {
                            method.setAccessible(true);

                            Log.i("调用线程", "InitMainThreadHandler线程id："+ android.os.Process.myTid());
                            try {
                                if (obj.length == 1) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager);
                                } else if (obj.length == 2) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1]);
                                } else if (obj.length == 3) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1], obj[2]);
                                } else if (obj.length == 4) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1], obj[2], obj[3]);
                                } else if (obj.length == 5) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1], obj[2], obj[3], obj[4]);
                                } else if (obj.length == 6) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1], obj[2], obj[3], obj[4], obj[5]);
                                } else if (obj.length == 7) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1], obj[2], obj[3], obj[4], obj[5], obj[6]);
                                } else if (obj.length == 8) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1], obj[2], obj[3], obj[4], obj[5], obj[6], obj[7]);
                                } else if (obj.length == 9) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1], obj[2], obj[3], obj[4], obj[5], obj[6], obj[7], obj[8]);
                                } else if (obj.length == 10) {
                                    method.invoke(JavaCSharpBridge.platformSDKManager, obj[1], obj[2], obj[3], obj[4], obj[5], obj[6], obj[7], obj[8], obj[9]);
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }


    //当前app已经打开，用户通过点击app图标或者点击通知栏推送消息切换到app
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        JavaCSharpBridge.xGame.channel.onNewIntent(intent);
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onNewIntent(intent);
    }

    // Quit Unity
    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        // The player only exists after startup, so without this guard, leaving from the privacy
        // dialog would call quit on null.
        if(!isInit)
            return;
        mUnityPlayer.quit();
        JavaCSharpBridge.xGame.channel.onDestroy();
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if(!isInit)
            return;

        // The player pauses before the SDKs are told; onResume and onStart below resume it in the
        // same order.
        mUnityPlayer.pause();
        JavaCSharpBridge.xGame.channel.onPause();
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(!isInit)
            return;

        mUnityPlayer.resume();
        JavaCSharpBridge.xGame.channel.onResume();
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onResume();
    }

    @Override public void onStart()
    {
        super.onStart();

        if(!isInit)
            return;

        mUnityPlayer.resume();
        JavaCSharpBridge.xGame.channel.onStart();
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onStart();
    }

    @Override public void onStop()
    {
        super.onStop();

        if(!isInit)
            return;

        mUnityPlayer.pause();
        JavaCSharpBridge.xGame.channel.onStop();
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onStop();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();

        if(!isInit)
            return;

        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

        if(!isInit)
            return;

        // Only the critical trim level is forwarded; every other level is ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        // Real metrics include system bars, so ww and hh are the full physical size in the new
        // orientation.
        WindowManager wm = this.getWindow().getWindowManager();
        DisplayMetrics all = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(all);
        int ww = all.widthPixels;
        int hh = all.heightPixels;
        Log.i("ScreemSize","onConfigurationChanged ww:"+ww+" hh:"+hh);

        super.onConfigurationChanged(newConfig);

        if(!isInit)
            return;

        mUnityPlayer.configurationChanged(newConfig);

        // Unity still gets the change, but a screen taller than twice its width stops here. For
        // example, 1080x2400 gives 2160 < 2400 and returns before xGame and the SDKs hear of it,
        // while 1080x2160 goes on.
        if(ww*2<hh)
            return;

        JavaCSharpBridge.xGame.OnScreemChanged(ww,hh);

        JavaCSharpBridge.xGame.channel.onConfigurationChanged(newConfig);
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onConfigurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(!isInit)
            return;

        mUnityPlayer.windowFocusChanged(hasFocus);

        JavaCSharpBridge.xGame.channel.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        JavaCSharpBridge.xGame.channel.onActivityResult(requestCode,resultCode,data);
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the channel receives saved state; platformSDKManager is not given the bundle.
        if(isInit)
            JavaCSharpBridge.xGame.channel.onSaveInstanceState(outState);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE key events go straight to Unity here; other keys follow normal
        // dispatch and reach onKeyDown and onKeyUp below.
        if (isInit && event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if(!isInit)
            return;

        JavaCSharpBridge.xGame.channel.onRestart();
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onRestart();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and its default behaviour finishes the activity before
        // the SDKs are notified.
        super.onBackPressed();

        if(!isInit)
            return;

        JavaCSharpBridge.xGame.channel.onBackClick();
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JavaCSharpBridge.xGame.channel.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // attachBaseContext runs before onCreate, so the static manager is non-null here only if
        // it was set before this activity's own startup.
        if(JavaCSharpBridge.platformSDKManager!=null)
            JavaCSharpBridge.platformSDKManager.attachBaseContext(newBase);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    // Before startup completes there is no player, so events take the activity's default handling.
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return isInit ? mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   {
        if(!isInit)
            return super.onKeyDown(keyCode, event);
        // The channel sees the key first and its result is ignored; the value returned is Unity's.
        JavaCSharpBridge.xGame.channel.onKeyDown(keyCode, event);
        return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return isInit ? mUnityPlayer.injectEvent(event) : super.onTouchEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return isInit ? mUnityPlayer.injectEvent(event) : super.onGenericMotionEvent(event); }
}
