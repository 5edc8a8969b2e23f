/* Stand-in for the channel sign-in and billing SDK (com.quicksdk), which is not available here: see README. */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
