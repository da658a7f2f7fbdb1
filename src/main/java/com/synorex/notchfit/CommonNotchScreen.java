/*
 * Fallback strategy that reports a notch height of 0 and keeps the base detection result of false.
 */
package com.synorex.notchfit;

import android.view.Window;

/**
 * 通用异形屏屏Class
 */
class CommonNotchScreen extends NotchFitBase {

    @Override
    public int getNotchHeight(Window window) {
        return 0;
    }
}
