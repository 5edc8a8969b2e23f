/*
 * Reads the first signing certificate of a package from the PackageManager and returns it as
 * toCharsString text, or prints the stack trace and returns null when the package is not
 * installed.
 */
package com.torvovo.trgame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class ApplySigningUtils {

	/**
	 * The first signing certificate of the named package, as the PackageManager gives it, in
	 * toCharsString form; null when the package is unknown.
	 */
	public static String getRawSignatureStr(Context context, String packageName) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			return signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
