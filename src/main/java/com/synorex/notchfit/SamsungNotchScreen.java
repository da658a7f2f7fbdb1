/*
 * Treats the device as notched when the platform string resource config_mainBuiltInDisplayCutout
 * exists and is non-empty. The height comes from the base status bar height.
 */
package com.synorex.notchfit;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 适配三星
 */
class SamsungNotchScreen extends NotchFitBase {
    @Override
    public boolean isNotchScreen(Window window, Method getPropertyMtd) {
        if (window == null) {
            return false;
        }
        try {
            Resources res = window.getContext().getResources();
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            // A resourceId of 0 means the resource is missing. Lookup errors are caught and
            // reported as no notch.
            String spec = resourceId > 0 ? res.getString(resourceId) : null;

            return spec != null && !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            return false;
        }

    }
}
