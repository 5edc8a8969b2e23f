/* Stand-in for the channel sign-in and billing SDK (com.quicksdk), which is not available here: see README. */
package com.quicksdk.entity;

/** The channel account that a login gives. */
public class UserInfo {
    private final String uid;
    private final String token;
    private final String channelToken;

    public UserInfo(String uid, String token, String channelToken) {
        this.uid = uid;
        this.token = token;
        this.channelToken = channelToken;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", token=" + token + "}";
    }
}
