/*
 * Keeps the app's running usage counters in shared preferences. The constructor loads the launch,
 * event, duration and last-session values, callers update them in memory, and savePreferences
 * writes them back with a synchronous commit. markSessionStart, markSessionDuration and endSession
 * all read the same start timestamp, so the start must be marked first. Preference keys are built
 * at run time by XOR-decoding slices of one short table. A static loader builds a SessionInfo
 * snapshot without an instance.
 */
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStats {
	private long sessionStart = 0;
	private int sessionDuration;
	/**
	 * Upper bound in milliseconds, one hour, that getSessionDuration applies to the stored
	 * duration.
	 */
	private final int sessionTimeout = 3600000;
	private long firstRunTime = 0;
	private Context appContext;

	public int launchCount;
	public int eventCount;
	public long lastSessionTime;

	public SessionStats(Context context) {
		loadPreferences(context);
	}

	private void loadPreferences(Context context) {
		// Keeps the application context rather than the caller's, so later saves do not hold on to
		// an activity passed in here.
		appContext = context.getApplicationContext();
		SharedPreferences p = PrefsUtil.getPreferences(context);
		launchCount = p.getInt(decode(55, 73, 9784), 0);
		eventCount = p.getInt(decode(73, 89, 2994), 0);
		sessionDuration = p.getInt(decode(89, 110, 7180), 0);
		lastSessionTime = p.getLong(decode(110, 127, 1070), 0);
	}

    public int getSessionDuration() {
        // Clamps only from above: a stored 4,000,000 ms reads as 3,600,000, while smaller or
        // negative values pass through unchanged.
        return sessionDuration > sessionTimeout ? sessionTimeout : sessionDuration;
    }

	public boolean isFirstSession() {
		// Stays true until endSession has copied a nonzero start time into lastSessionTime.
		return lastSessionTime == 0;
	}

	public void endSession() {
		launchCount += 1;
		// Copies the start of the session being closed; if markSessionStart was never called this
		// stores 0 and isFirstSession stays true. Nothing reaches storage until savePreferences.
		lastSessionTime = sessionStart;
	}

	public void incrementEventCount() {
		eventCount += 1;
	}

	public void markSessionStart() {
		sessionStart = System.currentTimeMillis();
	}

	public void markSessionDuration() {
		// Elapsed milliseconds since markSessionStart, narrowed to int.
		sessionDuration = (int) (System.currentTimeMillis() - sessionStart);
	}

	public void savePreferences() {
		// commit writes synchronously and blocks the calling thread until the write finishes.
		PrefsUtil.getPreferences(appContext)
			.edit()
			.putInt(decode(127, 145, 2909), launchCount)
			.putInt(decode(145, 161, 303), eventCount)
			.putInt(decode(161, 182, 4232), sessionDuration)
			.putLong(decode(182, 199, 7984), lastSessionTime)
			.commit();
	}

	public void saveTimestamp() {
		PrefsUtil.getPreferences(appContext)
			.edit()
			.putLong(decode(199, 218, 647), System.currentTimeMillis())
			.commit();
	}

	public boolean isFirstRunMissing() {
		// A nonzero value is cached, so storage is read only until a first-run time is found;
		// while it is 0, every call reads again.
		if (firstRunTime == 0) {
			firstRunTime = PrefsUtil.getPreferences(appContext).getLong(decode(218, 237, 3260), 0);
		}
		return firstRunTime == 0;
	}

	public long getFirstRunTime() {
		// Falls back to the current time when no first-run time is stored, so callers always get a
		// timestamp.
		return isFirstRunMissing() ? System.currentTimeMillis() : firstRunTime;
	}

	public static SessionInfo loadSessionInfo(Context context) {
		// Reads straight from preferences rather than from an instance, so values changed in
		// memory but not yet saved are not seen.
		SharedPreferences p = PrefsUtil.getPreferences(context);
		SessionInfo sessionInfo = new SessionInfo();
		sessionInfo.setEventCount(p.getInt(decode(0, 16, 9240), 0));
		sessionInfo.setSessionDuration(p.getInt(decode(16, 37, 2272), 0));
		sessionInfo.setLaunchCount(p.getInt(decode(37, 55, 2959), 0));
		return sessionInfo;
	}

private static short[] encodedChars = new short[]{9342, 9337, 9329, 9332, 9341, 9340, 9287, 9322, 9341, 9321, 9325, 9341, 9323, 9324, 9323, 9272, 2188, 2177, 2195, 2196, 2239, 2194, 2181, 2193, 2197, 2181, 2195, 2196, 2239, 2195, 2192, 2181, 2190, 2196, 2239, 2189, 2195, 3068, 3066, 3052, 3052, 3050, 3068, 3068, 3049, 3066, 3043, 3024, 3069, 3050, 3070, 3066, 3050, 3068, 3067, 9803, 9805, 9819, 9819, 9821, 9803, 9803, 9822, 9805, 9812, 9831, 9802, 9821, 9801, 9805, 9821, 9803, 9804, 3028, 3027, 3035, 3038, 3031, 3030, 3053, 3008, 3031, 3011, 3015, 3031, 3009, 3014, 3009, 2962, 7264, 7277, 7295, 7288, 7251, 7294, 7273, 7293, 7289, 7273, 7295, 7288, 7251, 7295, 7292, 7273, 7266, 7288, 7251, 7265, 7295, 1090, 1103, 1117, 1114, 1137, 1116, 1099, 1119, 1115, 1099, 1117, 1114, 1137, 1114, 1095, 1091, 1099, 2862, 2856, 2878, 2878, 2872, 2862, 2862, 2875, 2856, 2865, 2818, 2863, 2872, 2860, 2856, 2872, 2862, 2857, 329, 334, 326, 323, 330, 331, 368, 349, 330, 350, 346, 330, 348, 347, 348, 271, 4324, 4329, 4347, 4348, 4311, 4346, 4333, 4345, 4349, 4333, 4347, 4348, 4311, 4347, 4344, 4333, 4326, 4348, 4311, 4325, 4347, 8028, 8017, 8003, 8004, 8047, 8002, 8021, 8001, 8005, 8021, 8003, 8004, 8047, 8004, 8025, 8029, 8021, 737, 750, 757, 756, 755, 728, 742, 740, 755, 750, 753, 742, 755, 738, 728, 755, 750, 746, 738, 3290, 3285, 3278, 3279, 3272, 3299, 3293, 3295, 3272, 3285, 3274, 3293, 3272, 3289, 3299, 3272, 3285, 3281, 3289, 4624, 4630, 4608, 4608, 4614, 4624, 4624, 4613, 4630, 4623, 4668, 4625, 4614, 4626, 4630, 4614, 4624, 4631, 1633, 1638, 1646, 1643, 1634, 1635, 1624, 1653, 1634, 1654, 1650, 1634, 1652, 1651, 1652, 1575, 6786, 6799, 6813, 6810, 6833, 6812, 6795, 6815, 6811, 6795, 6813, 6810, 6833, 6813, 6814, 6795, 6784, 6810, 6833, 6787, 6813, 5383, 5386, 5400, 5407, 5428, 5401, 5390, 5402, 5406, 5390, 5400, 5407, 5428, 5407, 5378, 5382, 5390, 4819, 4828, 4807, 4806, 4801, 4842, 4820, 4822, 4801, 4828, 4803, 4820, 4801, 4816, 4842, 4801, 4828, 4824, 4816};
	/**
	 * Static initializers run in textual order, so these fields must stay below encodedChars; if
	 * placed above it, decode would read a null table.
	 */
	private static String launchCountKey = SessionStats.decode(237, 255, 4707);
	private static String eventCountKey = SessionStats.decode(255, 271, 1543);
	private static String sessionDurationKey = SessionStats.decode(271, 292, 6894);
	private static String lastSessionTimeKey = SessionStats.decode(292, 309, 5483);
	private static String firstRunTimeKey = SessionStats.decode(309, 328, 4789);
// XOR-decodes the slice [start, end) of the encoded table with the given mask
private static String decode(int start, int end, int mask) {
  char[] chars = new char[end - start];
  for (int i = 0; i < end - start; ++i) {
    // Each slice needs 0 ≤ start ≤ end ≤ table length, or the array access throws; the char cast
    // keeps the low 16 bits of the XOR.
    chars[i] = (char) (encodedChars[start + i] ^ mask);
  }
  return new String(chars);
}
}
