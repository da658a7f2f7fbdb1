/*
 * Splash screen built on GameSplashActivity. On creation and on each new intent, it tells Unity
 * when the launch came from the game-centre package. When the splash ends, it starts
 * UnityPlayerActivity and finishes itself, so Back does not return to the splash. The background
 * is white.
 */
package com.fenvivan.Xproject2D;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.hnjwuc.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkStartFromGameCenter(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        checkStartFromGameCenter(intent);
    }

    /**
     * 特权适配接口调用：如果是从游戏中心打开，则有fromPackage参数
     */
    private void checkStartFromGameCenter(Intent intent) {
        if (intent != null) {
            String fromPackage = intent.getStringExtra("fromPackage");
            if ("com.vivo.game".equals(fromPackage)) {
                JavaCSharpBridge.SendMsgToUnity("VivoOpenGame","");
            }
        }
    }

    @Override
    public void onSplashStop() {
        Intent i =new Intent(SplashActivity.this, UnityPlayerActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
