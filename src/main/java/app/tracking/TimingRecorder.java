/*
 * Measures named durations. startTiming records a wall-clock start per key, stopTiming turns it
 * into a finished record, and saveTimings appends the finished records to one delimited string in
 * shared preferences and clears them. The pending map and the finished list are each guarded by
 * locking on themselves, so starts and stops may come from different threads. loadStoredItems runs
 * the other way, splitting a stored string into items. Starting a key again before stopping it
 * overwrites its start.
 */
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimingRecorder {
	private final Map<String, Long> pendingStarts = new HashMap<String, Long>();
	private final ArrayList<TimingRecord> finishedTimings = new ArrayList<TimingRecord>();

	public void startTiming(String key) {
		if (!TextUtils.isEmpty(key)) {
			synchronized (pendingStarts) {
				pendingStarts.put(key, System.currentTimeMillis());
			}
		}
	}

	public void stopTiming(String key) {
		if (!TextUtils.isEmpty(key)) {
			Long start;

			synchronized (pendingStarts) {
				// Removing under the lock makes each start usable once; a second stop for the same
				// key finds null and only logs.
				start = pendingStarts.remove(key);
			}
			if (start == null) {
				LogUtil.e(decode(98, 111, 6579),
					String.format(decode(52, 98, 790), key));
				return;
			}

			// Uses wall-clock time, so any change to the device clock between start and stop is
			// included in the duration.
			long duration = System.currentTimeMillis() - start;
			synchronized (finishedTimings) {
				finishedTimings.add(new TimingRecord(key, duration));
			}
		}
	}

	// Stops the timing that was started most recently
	public void stopLatest() {
		// The scan keeps the largest start value, and because the comparison is strict, equal
		// starts go to the first in HashMap iteration order. The lock is released before
		// stopTiming takes it again, so another thread may stop the same key first, which leaves
		// only a log entry.
		String key = null;
		long latestStart = 0;

		synchronized (pendingStarts) {
			for (Map.Entry<String, Long> entry : pendingStarts.entrySet()) {
				if (entry.getValue() > latestStart) {
					latestStart = entry.getValue();
					key = entry.getKey();
				}
			}
		}
		if (key != null) {
			stopTiming(key);
		}
	}

	/**
	 * Synchronized on the instance, so two saves cannot interleave their read-append-write of the
	 * stored string.
	 */
	public synchronized void saveTimings(Context context) {
		SharedPreferences preferences = PrefsUtil.getPreferences(context);
		SharedPreferences.Editor edit = preferences.edit();

		if (finishedTimings.size() > 0) {
			String timingsString = preferences.getString(decode(11, 21, 7151), "");

			StringBuilder timings = new StringBuilder();

			if (!TextUtils.isEmpty(timingsString)) {
				timings.append(timingsString);
				// Separates the previously stored text from the new records and is added only when
				// stored text exists.
				timings.append(decode(21, 22, 2105));
			}

			synchronized (finishedTimings) {
				for (TimingRecord record : finishedTimings) {
					timings.append(String.format(decode(22, 31, 1278), record.key, record.duration));
					timings.append(decode(31, 32, 3096));
				}
				finishedTimings.clear();
			}
			// Each record is followed by a one-char separator, so dropping the last char removes
			// the trailing one: two records become record1, separator, record2. The list is
			// non-empty here, so the builder always has a char to drop.
			timings.deleteCharAt(timings.length() - 1);

			edit.remove(decode(32, 42, 4285));
			edit.putString(decode(42, 52, 1002), timings.toString());
		}
		// Commits even when no records were pending, writing an empty edit.
		edit.commit();
	}

	public static List<StoredItem> loadStoredItems(SharedPreferences p) {
		final String storedText = p.getString(decode(0, 10, 6978), "");
		// Empty or absent stored text yields null rather than an empty list.
		if ("".equals(storedText)) {
			return null;
		}

		ArrayList<StoredItem> storedItems = new ArrayList<StoredItem>();
		try {
			// split treats its argument as a regular expression.
			String[] parts = storedText.split(decode(10, 11, 8167));
			for (int i = 0; i < parts.length; i++) {
				final String timing = parts[i];
				if (!TextUtils.isEmpty(timing)) {
					storedItems.add(new SerializedItem(timing));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also returns null when every part was empty.
		return storedItems.size() > 0 ? storedItems : null;
	}

private static short[] encodedChars = new short[]{6947, 6945, 6966, 6955, 6964, 6955, 6966, 6955, 6951, 6961, 8156, 7054, 7052, 7067, 7046, 7065, 7046, 7067, 7046, 7050, 7068, 2050, 1189, 1244, 1243, 1165, 1244, 1234, 1243, 1178, 1187, 3107, 4316, 4318, 4297, 4308, 4299, 4308, 4297, 4308, 4312, 4302, 907, 905, 926, 899, 924, 899, 926, 899, 911, 921, 870, 890, 883, 887, 869, 883, 822, 885, 887, 890, 890, 822, 817, 889, 888, 838, 887, 881, 883, 837, 866, 887, 868, 866, 830, 819, 869, 831, 817, 822, 884, 883, 880, 889, 868, 883, 822, 889, 888, 838, 887, 881, 883, 851, 888, 882, 6654, 6620, 6609, 6608, 6623, 6618, 6608, 6616, 6642, 6612, 6614, 6621, 6599, 1681, 1683, 1668, 1689, 1670, 1689, 1668, 1689, 1685, 1667};
	/**
	 * Declared after encodedChars because static initializers run in textual order.
	 */
	private static String timingsKey = decode(111, 121, 1776);
// XOR-decodes the slice [start, end) of the encoded table with the given mask
private static String decode(int start, int end, int mask) {
  char[] chars = new char[end - start];
  for (int i = 0; i < end - start; ++i) {
    chars[i] = (char) (encodedChars[start + i] ^ mask);
  }
  return new String(chars);
}
}
