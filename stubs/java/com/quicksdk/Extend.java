/* Stand-in for the channel sign-in and billing SDK (com.quicksdk), which is not available here: see README. */
package com.quicksdk;

import java.util.HashMap;
import java.util.Map;

/** The channel's type and extras: 0 and "" unless a test sets them. */
public class Extend {
    private static final Extend instance = new Extend();
    private int channelType = 0;
    private final Map<String, String> extras = new HashMap<>();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getExtrasConfig(String key) {
        String value = extras.get(key);
        return value == null ? "" : value;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setExtrasConfig(String key, String value) {
        extras.put(key, value);
    }
}
