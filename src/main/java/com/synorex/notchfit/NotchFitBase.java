/*
 * Default INotchFit behaviour for the strategy classes: no notch unless overridden, the status bar
 * height as the notch height, and a helper that reads a system property through a reflected static
 * getter.
 */
package com.synorex.notchfit;

import android.content.Context;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 异形屏基类
 */
abstract class NotchFitBase implements INotchFit {
    @Override
    public boolean isNotchScreen(Window window, Method getPropertyMtd) {
        return false;
    }

    @Override
    public int getNotchHeight(Window window) {
        Context appContext = window.getContext();

        // Uses the platform dimen status_bar_height. getIdentifier returns 0 when that resource is
        // absent.
        int statusbarHeightResId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return appContext.getResources().getDimensionPixelSize(statusbarHeightResId);
    }

    protected String getProperty(Method getMethod, String propName) {
        String value = null;
        if (getMethod != null && propName != null) {
            try {
                // The getter is invoked with a null receiver, so it must be static, and any
                // failure leaves null.
                value = (String) getMethod.invoke(null, propName);
                if (value != null) {
                    value = value.trim();
                }
            } catch (Exception e) {
                // property could not be read
            }
        }
        return value;
    }

}
