/*
 * Creates one FunctionConst on the first getInstance call and returns that same object on every
 * later call.
 */
package com.torvovo.trgame;

import android.content.Context;

/**
 * One instance for the app, handed out to TRGame when it is created.
 */
public class FunctionConst {

	private static FunctionConst instance;

	private FunctionConst() {
	}

	public static FunctionConst getInstance(Context context) {
		if (instance == null) {
			instance = new FunctionConst();
		}
		return instance;
	}
}
