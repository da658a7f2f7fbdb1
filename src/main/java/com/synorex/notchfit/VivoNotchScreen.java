/*
 * Loads a feature class by name through the window's class loader and asks, by reflection, whether
 * a feature flag is supported. The height falls back to the base status bar height.
 */
package com.synorex.notchfit;

import android.view.Window;

import java.lang.reflect.Method;

class VivoNotchScreen extends NotchFitBase {
    @Override
    public boolean isNotchScreen(Window window, Method getPropertyMtd) {
        if (window == null) {
            return false;
        }
        ClassLoader classLoader = window.getContext().getClassLoader();

        try {
            Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) method.invoke(FtFeature, 0x00000020);
        } catch (Throwable e) {
            return false;
        }
    }
}
