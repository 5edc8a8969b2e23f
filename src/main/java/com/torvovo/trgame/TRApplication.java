/*
 * Application subclass of QuickSdkApplication that stores itself in the static TRInstance once
 * created.
 */
package com.torvovo.trgame;

import com.quicksdk.QuickSdkApplication;

public class TRApplication extends QuickSdkApplication {

	public TRApplication() {
	}

	public static TRApplication TRInstance;
	@Override
	public void onCreate() {
		super.onCreate();
		TRInstance  = this;
	}
	
	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
