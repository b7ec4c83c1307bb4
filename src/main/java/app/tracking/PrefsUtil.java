/*
 * Opens one private SharedPreferences file under a fixed name, shared by the library's writers and
 * readers.
 */
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
	/**
	 * Changing this name opens a different file and leaves earlier saved values unread.
	 */
	private static final String PREFERENCES_NAME = "app.tracking";

	// The library's own private preferences file, opened through the given context
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
