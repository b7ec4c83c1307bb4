/*
 * Reports how much two per-app traffic counters grew since the previous call. It finds a platform
 * statistics class and two static methods by reflection, queries them for the app's uid, stores
 * the raw totals in shared preferences as the next baseline, and returns the differences. The
 * first call, a counter reset or missing counters all yield null.
 */
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class TrafficMonitor {
	public static TrafficData readTrafficDelta(Context context) {
		final String firstKey = decode(0, 4, 6167);
		final String secondKey = decode(4, 8, 6531);

		try {
			TrafficData trafficData = new TrafficData();

			long counters[] = getUidTraffic(context);
			// Both counters must be positive; otherwise nothing is stored and null is returned.
			if (counters[0] > 0 && counters[1] > 0) {
				SharedPreferences p = PrefsUtil.getPreferences(context);

				long previousSecond = p.getLong(secondKey, -1);
				long previousFirst = p.getLong(firstKey, -1);

				SharedPreferences.Editor edit = p.edit();
				// The new totals become the baseline before the comparison, so even a call that
				// returns null moves the baseline forward.
				edit.putLong(secondKey, counters[1]).putLong(firstKey, counters[0]).commit();

				// A -1 default means there is no baseline yet. For example, stored values of 1000
				// and 500 with current totals of 1500 and 800 give deltas of 500 and 300.
				if (previousSecond > 0 && previousFirst > 0) {
					counters[0] -= previousFirst;
					counters[1] -= previousSecond;
				} else {
					return null;
				}

				// Zero or negative deltas, as after a counter reset, give null.
				if (counters[0] > 0 && counters[1] > 0) {
					// The deltas are narrowed to int.
					trafficData.setFirstCounterDelta((int)counters[0]);
					trafficData.setSecondCounterDelta((int)counters[1]);

					return trafficData;
				}
			}
		} catch (Exception e) {
			// Any reflection or preference failure, including a null array from getUidTraffic,
			// ends in this log and a null return.
			LogUtil.e(decode(8, 21, 6282), decode(21, 57, 6288));
		}
		return null;
	}

	// Reads two per-uid counters through reflection; null when the uid is unknown
	private static long[] getUidTraffic(Context context) throws Exception {
		Class<?> statsClass = Class.forName(decode(57, 81, 5382));
		Method firstCounterMethod = statsClass.getMethod(decode(81, 94, 6006), int.class);
		Method secondCounterMethod = statsClass.getMethod(decode(94, 107, 1085), int.class);

		int uid = context.getApplicationInfo().uid;
		if (uid != -1) {
			// The reflected methods are static, so invoke gets null as its target, and each result
			// is unboxed from Long.
			long firstCount = (Long) firstCounterMethod.invoke(null, uid);
			long secondCount = (Long) secondCounterMethod.invoke(null, uid);

			return new long[] {
				firstCount,
				secondCount
			};
		}
		return null;
	}

private static short[] encodedChars = new short[]{6259, 6265, 6243, 6245, 6646, 6643, 6647, 6641, 6343, 6373, 6376, 6377, 6374, 6371, 6377, 6369, 6347, 6381, 6383, 6372, 6398, 6371, 6388, 6395, 6320, 6396, 6389, 6371, 6371, 6320, 6372, 6392, 6385, 6398, 6320, 6306, 6334, 6306, 6320, 6392, 6385, 6371, 6320, 6391, 6389, 6372, 6320, 6398, 6399, 6320, 6372, 6370, 6385, 6390, 6390, 6393, 6387, 5479, 5480, 5474, 5492, 5481, 5487, 5474, 5416, 5480, 5475, 5490, 5416, 5458, 5492, 5479, 5472, 5472, 5487, 5477, 5461, 5490, 5479, 5490, 5493, 5905, 5907, 5890, 5923, 5919, 5906, 5924, 5902, 5940, 5903, 5890, 5907, 5893, 1114, 1112, 1097, 1128, 1108, 1113, 1129, 1093, 1151, 1092, 1097, 1112, 1102, 4875, 4878, 4874, 4876, 6627, 6633, 6643, 6645};
	/**
	 * These fields must stay below encodedChars because static initializers run in textual order.
	 */
	private static String firstCounterKey = TrafficMonitor.decode(107, 111, 4990);
	private static String secondCounterKey = TrafficMonitor.decode(111, 115, 6535);
// XOR-decodes the slice [start, end) of the encoded table with the given mask
private static String decode(int start, int end, int mask) {
  char[] chars = new char[end - start];
  for (int i = 0; i < end - start; ++i) {
    chars[i] = (char) (encodedChars[start + i] ^ mask);
  }
  return new String(chars);
}
}
