/* Stand-in for the anti-cheat SDK (com.netease.htprotect), which is not available here: see README. */
package com.netease.htprotect;

public class NetHeartBeat {
    public interface InfoReceiver {
        void onReceive(int code, String data);
    }
}
