// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
package com.hnjwuc;

public class Extend {
    public static final int CHANNEL_TYPE = 1;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
