/*
 * Returns set, fixed per-uid byte counts, unlike the platform, which reports live traffic.
 */
package app.tracking.stubs;

import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A stand-in for the device's per-uid traffic counters, which Robolectric reports as unsupported.
 * It answers the received and sent byte counts that a caller sets for a uid, and -1, as the
 * platform does, for any other uid. Name it in @Config(shadows = ...).
 */
@Implements(TrafficStats.class)
public class ShadowTrafficStats {
	private static final Map<Integer, long[]> counters = new HashMap<Integer, long[]>();

	public static synchronized void setUidCounters(int uid, long rxBytes, long txBytes) {
		counters.put(uid, new long[] {rxBytes, txBytes});
	}

	@Implementation
	protected static synchronized long getUidRxBytes(int uid) {
		long[] values = counters.get(uid);
		return values == null ? -1 : values[0];
	}

	@Implementation
	protected static synchronized long getUidTxBytes(int uid) {
		long[] values = counters.get(uid);
		return values == null ? -1 : values[1];
	}
}
