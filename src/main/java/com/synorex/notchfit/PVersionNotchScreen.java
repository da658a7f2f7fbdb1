/*
 * Used by NotchFit on P and later when isHuaWei matches. A notch exists when the root insets carry
 * a DisplayCutout with bounding rects.
 */
package com.synorex.notchfit;

import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * 适配9.0上面的异形屏手机，支持API方式判断异形屏。
 */
class PVersionNotchScreen extends NotchFitBase {
    @Override
    public boolean isNotchScreen(Window window, Method getPropertyMtd) {
        View decorView = window.getDecorView();
        // Insets are null before the view is attached, which gives false here and 0 for the
        // height.
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        return cutout != null && cutout.getBoundingRects() != null;
    }

    @Override
    public int getNotchHeight(Window window) {
        View decorView = window.getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        // The height is the cutout's top safe inset in pixels, or 0 when there is no cutout.
        return (cutout != null && cutout.getBoundingRects() != null) ? cutout.getSafeInsetTop(): 0;
    }

}
