/*
 * Passes a tag and message straight to Android's Log.e, adding nothing.
 */
package app.tracking;

import android.util.Log;

public class LogUtil {
	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
