/* Stand-in for the anti-cheat SDK (com.netease.htprotect), which is not available here: see README. */
package com.netease.htprotect;

public interface HTPCallback {
    void onReceive(int code, String content);
}
