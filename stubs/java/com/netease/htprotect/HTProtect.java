/* Stand-in for the anti-cheat SDK (com.netease.htprotect), which is not available here: see README. */
package com.netease.htprotect;

import android.content.Context;

/** Keeps the role and the heartbeat receiver; a test plays heartbeat codes through the receiver. */
public class HTProtect {
    public static String roleId;
    public static NetHeartBeat.InfoReceiver infoReceiver;

    public static void init(Context context, String appId, String channel, int region, HTPCallback callback) {
        if (appId != null && !appId.isEmpty()) {
            callback.onReceive(200, "init " + appId + " " + channel + " " + region);
        } else {
            callback.onReceive(-1, "appId missing");
        }
    }

    public static void setRoleInfo(String roleId, String roleName, String serverId, String serverName, int serverType,
            String packageName) {
        HTProtect.roleId = roleId;
    }

    public static void logOut() {
        roleId = null;
    }

    public static String ioctl(int type, String content) {
        // Echoes the type, the content and the role id, not an answer from the SDK.
        return type + ":" + content + ":" + roleId;
    }

    public static void registInfoReceiver(NetHeartBeat.InfoReceiver receiver) {
        infoReceiver = receiver;
    }
}
