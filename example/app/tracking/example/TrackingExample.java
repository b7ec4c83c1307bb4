/*
 * Drives each tracking feature in turn against Robolectric's application context and prints the
 * results. It covers session counters saved and reloaded over two sessions, the saved summary, the
 * first-run timestamp, two overlapping named timings, and traffic deltas over three counter
 * readings. All sections share one preferences file, so later sections read what earlier ones
 * saved.
 */
package app.tracking.example;

import android.content.Context;

import app.tracking.PrefsUtil;
import app.tracking.SessionInfo;
import app.tracking.SessionStats;
import app.tracking.StoredItem;
import app.tracking.TimingRecorder;
import app.tracking.TrafficData;
import app.tracking.TrafficMonitor;
import app.tracking.stubs.ShadowTrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The library's start: runs every job as an app would and prints what comes back. Robolectric's
 * runner is the host and hands it the application's context; the device's traffic counters are
 * the stand-in from stubs/. Run it with: mvn -q test -Dtest=TrackingExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrafficStats.class)
public class TrackingExample {
	@Test
	public void run() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();

		System.out.println("== Session counters ==");
		// Session 1 records 2 events and session 2 records 3 (session + 1), and each pass ends and
		// saves one session before the next instance is made.
		for (int session = 1; session <= 2; session++) {
			SessionStats stats = new SessionStats(context);
			stats.markSessionStart();
			for (int i = 0; i < session + 1; i++) {
				stats.incrementEventCount();
			}
			// The sleep gives markSessionDuration a span of at least 20 ms since markSessionStart
			// to record.
			Thread.sleep(20);
			stats.markSessionDuration();
			stats.endSession();
			stats.savePreferences();
		}
		// A new instance reads back what the loop saved; per SessionStatsTest, getSessionDuration
		// caps at one hour.
		SessionStats stats = new SessionStats(context);
		System.out.println("launchCount=" + stats.launchCount + " eventCount=" + stats.eventCount
			+ " sessionDuration=" + stats.getSessionDuration() + " isFirstSession=" + stats.isFirstSession());

		System.out.println("== Session summary ==");
		SessionInfo info = SessionStats.loadSessionInfo(context);
		System.out.println("eventCount=" + info.getEventCount() + " sessionDuration="
			+ info.getSessionDuration() + " launchCount=" + info.getLaunchCount());

		System.out.println("== First-run time ==");
		// Printed before and after saveTimestamp; SessionStatsTest expects true until a timestamp
		// is saved, then false.
		System.out.println("isFirstRunMissing=" + stats.isFirstRunMissing());
		stats.saveTimestamp();
		System.out.println("isFirstRunMissing=" + stats.isFirstRunMissing()
			+ " firstRunTime=" + stats.getFirstRunTime());

		System.out.println("== Named timings ==");
		TimingRecorder recorder = new TimingRecorder();
		recorder.startTiming("load");
		Thread.sleep(10);
		// render starts while load still runs, so stopLatest ends render and load is stopped by
		// name afterwards, storing render first.
		recorder.startTiming("render");
		Thread.sleep(10);
		recorder.stopLatest();
		recorder.stopTiming("load");
		recorder.saveTimings(context);
		for (StoredItem item : TimingRecorder.loadStoredItems(PrefsUtil.getPreferences(context))) {
			System.out.println(item);
		}

		System.out.println("== Traffic delta ==");
		// Counters are set for this app's own uid; any other uid reads -1 from ShadowTrafficStats.
		int uid = context.getApplicationInfo().uid;
		for (int reading = 1; reading <= 3; reading++) {
			// Readings grow by 1000 and 300 bytes each time: the first is expected to print null
			// as a baseline, the next two deltas of 1000 and 300 in either order.
			ShadowTrafficStats.setUidCounters(uid, 1000 * reading, 300 * reading);
			TrafficData data = TrafficMonitor.readTrafficDelta(context);
			System.out.println(data == null ? "null" : "firstCounterDelta=" + data.getFirstCounterDelta()
				+ " secondCounterDelta=" + data.getSecondCounterDelta());
		}
	}
}
