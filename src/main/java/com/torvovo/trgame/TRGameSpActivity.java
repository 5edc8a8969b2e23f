/*
 * White-background splash screen that, when the splash ends, starts TRGame in a fresh task and
 * closes itself.
 */
package com.torvovo.trgame;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class TRGameSpActivity extends QuickSdkSplashActivity {

	@Override
	public void onSplashStop() {
		// If this launch only brought an existing task forward, the splash just closes instead of
		// clearing that task and starting TRGame again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
	        Log.d("cocos2dx", "TRGameSpActivity onSplashStop is FLAG_ACTIVITY_BROUGHT_TO_FRONT");
	        
	        this.finish();
	        return;
	    }
		Intent intent = new Intent(TRGameSpActivity.this, TRGame.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
}
