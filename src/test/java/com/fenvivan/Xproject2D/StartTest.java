/*
 * Tests start-up and lifecycle: the splash hand-off, the privacy dialog that gates creating the
 * Unity player, input and lifecycle before agreement, and declining. It also covers the objects
 * start-up creates, lifecycle and permission callbacks reaching the SDK, and screen size changes
 * reported to Unity.
 */
package com.fenvivan.Xproject2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hnjwuc.GameSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Log tag of the demo SDK's messages.
     */
    private static final String SDK_TAG = "demouser(sdk)";

    @Test
    public void launcherSplashHandsOverToTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // With fromPackage set to the vivo game store, the splash sends VivoOpenGame at once. It
        // starts no activity until SPLASH_MILLIS pass on its looper.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch.putExtra("fromPackage", "com.vivo.game")).setup().get();
        assertTrue(Game.unity().contains("Launcher.VivoOpenGame()"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(GameSplashActivity.SPLASH_MILLIS));
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyAgreementGatesTheGame() {
        UnityPlayerActivity first = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed by cancelling, and no Unity player or start-up message
        // exists until the positive button is pressed.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(first.mUnityPlayer);
        assertFalse(Game.unity().contains("Launcher.AndroidVersion(35)"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertNotNull(first.mUnityPlayer);
        assertTrue(Game.unity().contains("Launcher.AndroidVersion(35)"));

        // The agreement is remembered: a second activity shows no new dialog and creates its
        // player at once.
        UnityPlayerActivity second = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals(dialog, ShadowAlertDialog.getLatestDialog());
        assertNotNull(second.mUnityPlayer);
    }

    @Test
    public void beforeTheAgreementInputAndReturnsDoNoHarm() {
        // As in a new process: nothing of the game exists yet.
        JavaCSharpBridge.xGame = null;
        // Touch, motion, key and multi-character key events, a full lifecycle round and back must
        // not throw, and must create no game before agreement.
        JavaCSharpBridge.platformSDKManager = null;
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        controller.pause().stop().restart().resume();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(JavaCSharpBridge.xGame);
    }

    @Test
    public void decliningLeaves() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining finishes the activity without ever creating the player.
        Game.idle();
        assertTrue(activity.isFinishing());
        assertNull(activity.mUnityPlayer);
    }

    @Test
    public void startUpJoinsEveryPart() {
        Game.start(null);
        assertTrue(Game.unity().contains("Launcher.AndroidVersion(35)"));
        assertTrue(Game.log(SDK_TAG).contains("渠道初始化成功:1"));
        assertNotNull(JavaCSharpBridge.xGame);
        assertTrue(JavaCSharpBridge.xGame.channel instanceof ChannelNone);
        assertTrue(JavaCSharpBridge.platformSDKManager instanceof SDKManager);
        assertNotNull(JavaCSharpBridge.incrementalDownloader);
        assertNotNull(JavaCSharpBridge.microClient);
        assertNotNull(JavaCSharpBridge.MainThreadHandler);
    }

    @Test
    public void lifeCycleReachesTheSdk() {
        ActivityController<UnityPlayerActivity> game = Game.start(null);
        game.newIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertTrue(Game.unity().contains("Launcher.VivoOpenGame()"));

        // Both a denied result and an empty result for this request code are handled. With
        // start-up's message, three channel-init logs are expected in all.
        game.get().onRequestPermissionsResult(1811124, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
        game.get().onRequestPermissionsResult(1811124, new String[0], new int[0]);
        assertEquals(3, Game.log(SDK_TAG).stream().filter(m -> m.startsWith("渠道初始化成功")).count());

        // Destroying the game activity sends "quit" to Unity.
        game.pause().stop().destroy();
        assertTrue(Game.unity().contains("quit"));
    }

    @Test
    public void screenChangeSendsTheRealSize() {
        ActivityController<UnityPlayerActivity> game = Game.start(null);
        // At mdpi one dp is one pixel, so w400dp-h700dp is reported as 400#700.
        RuntimeEnvironment.setQualifiers("w400dp-h700dp-mdpi");
        game.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertTrue(Game.unity().contains("Launcher.OnScreemChanged(400#700)"));

        RuntimeEnvironment.setQualifiers("w300dp-h700dp-mdpi");
        game.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        // After the change to 400 has been sent, the 300 dp width must produce no
        // OnScreemChanged(300#700).
        assertFalse(Game.unity().contains("Launcher.OnScreemChanged(300#700)"));
    }
}
