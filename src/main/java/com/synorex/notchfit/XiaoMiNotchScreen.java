/*
 * Detection requires the system property ro.miui.notch to equal exactly 1. The height prefers the
 * platform dimen notch_height and falls back to the status bar height.
 */
package com.synorex.notchfit;

import android.content.Context;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 适配小米
 */
class XiaoMiNotchScreen extends NotchFitBase {
    @Override
    public boolean isNotchScreen(Window window, Method getPropertyMtd) {
        // A null getter or a missing property gives null, which does not equal 1, so no notch is
        // reported.
        return "1".equals(getProperty(getPropertyMtd, "ro.miui.notch"));
    }

    @Override
    public int getNotchHeight(Window window) {
        if (window == null) {
            return 0;
        }
        //获取Window的上下文
        Context appContext = window.getContext();

        int resourceId = appContext.getResources().getIdentifier("notch_height", "dimen", "android");
        return resourceId > 0 ? appContext.getResources().getDimensionPixelSize(resourceId) : super.getNotchHeight(window);
    }

}
