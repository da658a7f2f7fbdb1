/*
 * Application class that adds nothing to GameApplication: onCreate only calls the base.
 */
package com.fenvivan.Xproject2D;

import com.hnjwuc.GameApplication;

public class MyApplication extends GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
