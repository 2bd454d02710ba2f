/*
 * Writes to Android's log under one tag at error or info level.
 */
package valrarix._engine30;

import android.util.Log;

public final class Logger {
	private static final String TAG = "engine";

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void log(String format, Object... args) {
		// With no arguments the text is logged as it is, so a stray % in it never reaches
		// String.format.
		Log.i(TAG, args.length == 0 ? format : String.format(format, args));
	}
}
