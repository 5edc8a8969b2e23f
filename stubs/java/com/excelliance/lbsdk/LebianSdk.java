/* Stand-in for the micro-client SDK (com.excelliance.lbsdk), which is not available here: see README. */
package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;

/** Keeps the privacy flag; TRGame finds it by reflection. */
public class LebianSdk {
    public static boolean privacyChecked;

    public static void setPrivacyChecked(Application application, Context context) {
        privacyChecked = true;
    }
}
