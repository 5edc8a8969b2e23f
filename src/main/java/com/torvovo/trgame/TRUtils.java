/*
 * Parses a JSON command string and, when a TRGame instance exists, reads its name field on the UI
 * thread. Five known names are accepted with no action, and any other command is logged.
 */
package com.torvovo.trgame;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TRUtils {

	private static String TAG = "TRUtils";

	public static void trPlatformCall(String param) {
		
		Log.d(TAG,String.format("trPlatformCall %s",param));
		if (TRGame.instance == null) {
			return;
		}
		final JSONObject fJsonObj;
		try {
			// Unparseable input is logged and dropped before anything is posted to the UI thread.
			fJsonObj = new JSONObject(param);
		} catch (Exception e) {
			Log.d(TAG, e.getLocalizedMessage());
			e.printStackTrace();
			return;
		}

		TRGame.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String name = "";
				try {
					name = fJsonObj.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A missing name leaves the empty string, which falls through to the logging
				// branch.
				if (name.equals("startSDKQuitGame") || name.equals("gameDealExitFinish") 
						|| name.equals("loginQuGame") || name.equals("setUserData") 
						|| name.equals("qpayBegan")) {

				} else {
					Log.d(TAG, "TODO" + fJsonObj.toString());
				}
			}
		});
	}
}
