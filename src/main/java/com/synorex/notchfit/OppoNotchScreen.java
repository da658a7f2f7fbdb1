package com.synorex.notchfit;

import android.view.Window;

import java.lang.reflect.Method;

/**
 * 适配OPPO
 */
class OppoNotchScreen extends NotchFitBase {
    /**
     * OPPO declares the notch as a system feature. Any failure means no notch. The height comes
     * from the base class.
     */
    @Override
    public boolean isNotchScreen(Window window, Method getPropertyMtd) {
        if (window == null) {
            return false;
        }
        try {
            return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }
}
