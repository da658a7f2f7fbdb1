/*
 * Robolectric tests for the notch checks: NotchFit and the Huawei, Oppo, XiaoMi and Samsung
 * checks. Each is asked isNotchScreen(window, method) and some are asked getNotchHeight(window).
 * The second argument is a reflective Method for reading system properties: the XiaoMi test passes
 * this class's get, which answers from the properties map, and the other tests pass null.
 */
package com.synorex.notchfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.Window;

import com.android.internal.policy.PhoneWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotchFitTest {
    /**
     * Static, so values survive from one test to the next; nothing clears it, and only the XiaoMi
     * test writes to it.
     */
    private static final Map<String, String> properties = new HashMap<String, String>();
    private Activity activity;
    private Window window;

    /** Stands in for SystemProperties.get. */
    public static String get(String name) {
        return properties.get(name);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = activity.getWindow();
    }

    /**
     * Pixel size of the platform's status_bar_height dimension, looked up by name; the Oppo check
     * is expected to report exactly this as its notch height.
     */
    private int statusBarHeight() {
        Resources res = activity.getResources();
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    @Test
    public void plainScreenHasNoNotch() {
        assertFalse(NotchFit.getNotchFit().isNotchScreen(window));
        assertEquals(0, NotchFit.getNotchFit().getNotchHeight(window));
        assertFalse(NotchFit.getNotchFit().isNotchScreen(null));
    }

    @Test
    public void huaweiAndOppoChecks() {
        assertFalse(new HuaweiNotchScreen().isNotchScreen(window, null));
        assertEquals(0, new HuaweiNotchScreen().getNotchHeight(window));

        assertFalse(new OppoNotchScreen().isNotchScreen(window, null));
        // Reporting this feature through the shadow package manager is what turns the Oppo check
        // from false to true.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(new OppoNotchScreen().isNotchScreen(window, null));
        assertEquals(statusBarHeight(), new OppoNotchScreen().getNotchHeight(window));
    }

    @Test
    public void xiaoMiNeedsPropertyOne() throws Exception {
        // getMethod finds only public methods, so get must stay public and static for this lookup
        // to succeed.
        Method get = NotchFitTest.class.getMethod("get", String.class);
        properties.put("ro.miui.notch", "1");
        assertTrue(new XiaoMiNotchScreen().isNotchScreen(window, get));
        properties.put("ro.miui.notch", "0");
        assertFalse(new XiaoMiNotchScreen().isNotchScreen(window, get));
        // A null Method gives false, not an exception.
        assertFalse(new XiaoMiNotchScreen().isNotchScreen(window, null));
    }

    @Test
    public void samsungReadsTheCutoutString() {
        assertFalse(new SamsungNotchScreen().isNotchScreen(window, null));
        // Every getString on these resources returns the same path, whatever the id, so any string
        // resource the Samsung check reads holds a cutout.
        Context samsung = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                Resources base = activity.getResources();
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "M 0,0 H 100 V 80 H 0 Z";
                    }
                };
            }
        };
        assertTrue(new SamsungNotchScreen().isNotchScreen(new PhoneWindow(samsung), null));
    }
}
