/*
 * Sets byte counts for this app's uid through ShadowTrafficStats and checks that readTrafficDelta
 * gives null without a valid earlier reading or after a counter drops, and otherwise the growth of
 * both counters since the previous call. Each null call still records the reading as the next
 * baseline.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.tracking.stubs.ShadowTrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrafficStats.class)
public class TrafficMonitorTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final int uid = context.getApplicationInfo().uid;

	@Test
	public void deltasAreTheGrowthSinceThePreviousCall() {
		// -1 is what a device without per-uid counters answers.
		ShadowTrafficStats.setUidCounters(uid, -1, -1);
		assertNull(TrafficMonitor.readTrafficDelta(context));
		ShadowTrafficStats.setUidCounters(uid, 1000, 500);
		// The first valid reading only becomes the baseline, so it also gives null.
		assertNull(TrafficMonitor.readTrafficDelta(context));

		ShadowTrafficStats.setUidCounters(uid, 1300, 540);
		// 1300 - 1000 = 300 received and 540 - 500 = 40 sent, checked as the pair 40 and 300.
		assertDeltas(TrafficMonitor.readTrafficDelta(context), 40, 300);

		// A drop, as after a counter reset, gives null and becomes the new baseline.
		ShadowTrafficStats.setUidCounters(uid, 100, 600);
		assertNull(TrafficMonitor.readTrafficDelta(context));
		ShadowTrafficStats.setUidCounters(uid, 150, 610);
		// Measured from the post-drop baseline: 150 - 100 = 50 and 610 - 600 = 10.
		assertDeltas(TrafficMonitor.readTrafficDelta(context), 10, 50);
	}

	// Which counter TrafficMonitor reads first is its own choice, so the pair is checked in
	// either order.
	private static void assertDeltas(TrafficData data, int smaller, int larger) {
		int first = data.getFirstCounterDelta();
		int second = data.getSecondCounterDelta();
		assertEquals(smaller, Math.min(first, second));
		assertEquals(larger, Math.max(first, second));
	}
}
