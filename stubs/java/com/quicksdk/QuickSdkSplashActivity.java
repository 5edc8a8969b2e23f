/* Stand-in for the channel sign-in and billing SDK (com.quicksdk), which is not available here: see README. */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Shows a plain view in getBackgroundColor(), then hands over to onSplashStop(). */
public abstract class QuickSdkSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        // Hands over at once, while the SDK first shows its splash.
        new Handler(Looper.getMainLooper()).post(this::onSplashStop);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
