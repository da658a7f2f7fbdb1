/*
 * Robolectric tests of the device calls on JavaCSharpBridge: battery, brightness, clipboard, APK
 * download and install, restart, saving pictures, free space, channel login and the thread demo.
 * Before every test, startGame runs Game.start, which agrees to the privacy dialog. Each test then
 * calls the bridge and checks the result through Android shadows or through the Unity messages
 * that Game.count and Game.unity read from the log.
 */
package com.fenvivan.Xproject2D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private UnityPlayerActivity activity;

    @Before
    public void startGame() {
        activity = Game.start(null).get();
    }

    @Test
    public void batteryWatchReportsUntilUnregistered() {
        JavaCSharpBridge.InitRegisteBattryChange();
        // The expected 90#2 is 45 of a scale of 50, which is 90 percent, followed by
        // BATTERY_STATUS_CHARGING, whose value is 2.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        activity.sendBroadcast(battery);
        Game.idle();
        assertEquals(1, Game.count("Launcher.ReceiverBatteryPower(90#2)"));

        // After unregistering, the same broadcast must add no second message, so the count stays
        // at 1.
        JavaCSharpBridge.unRegisterBatteryChange();
        activity.sendBroadcast(battery);
        Game.idle();
        assertEquals(1, Game.count("Launcher.ReceiverBatteryPower(90#2)"));
    }

    @Test
    public void brightnessFallsBackTo125() {
        // A null brightness setting makes the bridge report 125. The second call, with 200 stored,
        // shows that a real value passes through unchanged.
        Settings.System.putString(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, null);
        JavaCSharpBridge.getWindowBrightness();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        JavaCSharpBridge.getWindowBrightness();
        assertEquals(1, Game.count("Launcher.ReceiverBrightness(125)"));
        assertEquals(1, Game.count("Launcher.ReceiverBrightness(200)"));
    }

    @Test
    public void clipboardGetsTheText() {
        JavaCSharpBridge.setClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void apkDownloadIsQueued() {
        JavaCSharpBridge.download("http://127.0.0.1/game.apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("http://127.0.0.1/game.apk"), shadowOf(request).getUri());
        // The download goes to the app's external Downloads folder under the fixed name
        // Xproject2D.apk, whatever the URL's file name.
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Xproject2D.apk"),
                new File(shadowOf(request).getDestination().getPath()));
    }

    @Test
    public void apkInstallCopiesAndStartsTheInstaller() throws Exception {
        File apk = new File(activity.getCacheDir(), "new.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        JavaCSharpBridge.installApp(apk.getPath());
        // installApp copies the APK to XGame.appDirectory as XProject.apk. It then opens that
        // copy, not the source file, with an ACTION_VIEW intent of the APK MIME type.
        File copy = new File(XGame.appDirectory, "XProject.apk");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(copy), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void restartLaunchesTheAppAgain() throws Exception {
        JavaCSharpBridge.restartApplication();
        assertTrue(activity.isFinishing());
        // Polls up to 100 times, 20 ms apart (about 2 s), for the process kill, because the
        // restart finishes on its own schedule.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(20);
        }
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureIsSavedToTheCameraFolder() throws Exception {
        File shots = activity.getCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(shots, "shot.jpg"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Without DCIM the Camera folder can't be made, so nothing is saved.
        JavaCSharpBridge.saveJpg(shots.getPath() + "/", "shot.jpg");
        Game.idle();
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());

        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        JavaCSharpBridge.saveJpg(shots.getPath() + "/", "shot.jpg");
        Game.idle();
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shot.jpg");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file was re-encoded as JPEG
        // and not copied.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved.getPath(), scan.getDataString());
    }

    @Test
    public void freeSpaceIsInWholeMiB() {
        // With Robolectric's 4096-byte shadow block size, 1000000 available blocks are 4096000000
        // bytes. That is 3906.25 MiB, truncated to 3906.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
        assertEquals(3906, JavaCSharpBridge.getFreeSpace());
    }

    @Test
    public void callJavaTestReachesUnityThenCrashes() {
        JavaCSharpBridge.SDKSetLoginRoleData("{}");
        // The CallCSharpTest message reaches Unity before the call throws, as the count afterwards
        // shows.
        assertThrows(RuntimeException.class, () -> JavaCSharpBridge.callJavaTest("ping"));
        assertEquals(1, Game.count("Launcher.CallCSharpTest(Java:Hello CSharp-o-)"));
    }

    @Test
    public void channelLoginFlagsEmulatorsWithoutALightSensor() {
        // Without a light sensor the first call reports IsEmulator(True) and AndroidVersion(35).
        // Once the sensor is added, the second call reports only AndroidVersion(35), so these are
        // the last three messages.
        JavaCSharpBridge.channelLogin();
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        JavaCSharpBridge.channelLogin();
        List<String> unity = Game.unity();
        assertEquals(List.of("Launcher.IsEmulator(True)", "Launcher.AndroidVersion(35)", "Launcher.AndroidVersion(35)"),
                unity.subList(unity.size() - 3, unity.size()));

        // With ChannelNone, these channel calls must send nothing to Unity, so the message list
        // stays equal to the one taken before them.
        JavaCSharpBridge.channelSdkInit();
        JavaCSharpBridge.payItem("{}");
        JavaCSharpBridge.trackEvent("pf", "level_up");
        JavaCSharpBridge.bindAccount("mail");
        JavaCSharpBridge.callChannelVoidFuntion("{}");
        assertTrue(JavaCSharpBridge.xGame.channel instanceof ChannelNone);
        assertEquals(unity, Game.unity());
    }

    @Test
    public void threadTestPrints() throws Exception {
        // System.out is swapped to capture ThreadTest's output and restored in finally, so later
        // tests print normally even if main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ThreadTest.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertEquals("ThreadTest.test()", printed.toString().trim());
    }
}
