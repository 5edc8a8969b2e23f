/* Stand-in for the anti-cheat SDK (com.swpprotect.sdk), which is not available here: see README. */
package com.swpprotect.sdk;

/** Keeps what it is given. */
public class SWProtectSDK {
    public static boolean initialized;
    public static String roleId;
    public static String accountId;

    public static void InitEx() {
        initialized = true;
    }

    public static void setUserInfo(String userName, String roleId, String accountId) {
        SWProtectSDK.roleId = roleId;
        SWProtectSDK.accountId = accountId;
    }
}
