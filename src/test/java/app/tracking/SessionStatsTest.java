/*
 * Checks SessionStats against Robolectric's application preferences: saved counters reach a new
 * instance and loadSessionInfo, the reported duration is capped at one hour while the stored one
 * stays whole, and the first-run time reads as missing until saveTimestamp. Robolectric gives each
 * test a fresh sandbox, so every test starts from empty preferences.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SessionStatsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedCountersAreReadBackByANewInstance() {
		SessionStats stats = new SessionStats(context);
		// A new instance on empty preferences counts as a first session; after one saved session
		// the reload reports it isn't.
		assertTrue(stats.isFirstSession());
		stats.markSessionStart();
		stats.incrementEventCount();
		stats.incrementEventCount();
		stats.markSessionDuration();
		// endSession is what raises launchCount, here from 0 to 1; savePreferences then writes it
		// with the two events.
		stats.endSession();
		stats.savePreferences();

		SessionStats again = new SessionStats(context);
		assertEquals(1, again.launchCount);
		assertEquals(2, again.eventCount);
		assertFalse(again.isFirstSession());
	}

	@Test
	public void sessionSummaryGivesTheSavedValuesAndZerosOnAFreshApp() {
		SessionInfo fresh = SessionStats.loadSessionInfo(context);
		assertEquals(0, fresh.getEventCount());
		assertEquals(0, fresh.getSessionDuration());
		assertEquals(0, fresh.getLaunchCount());

		SessionStats stats = new SessionStats(context);
		stats.incrementEventCount();
		// Two endSession calls with no markSessionStart still count two launches, and the one
		// saved event reads back as 1.
		stats.endSession();
		stats.endSession();
		stats.savePreferences();

		SessionInfo info = SessionStats.loadSessionInfo(context);
		assertEquals(1, info.getEventCount());
		assertEquals(2, info.getLaunchCount());
	}

	// Instrumenting the library's package puts its System.currentTimeMillis on Robolectric's clock.
	@Test
	@Config(instrumentedPackages = "app.tracking")
	public void reportedDurationIsCappedAtOneHourButStoredWhole() {
		SessionStats stats = new SessionStats(context);
		stats.markSessionStart();
		// Moves the instrumented clock two hours (7200000 ms) between start and duration, past the
		// 3600000 ms cap.
		ShadowSystemClock.advanceBy(Duration.ofHours(2));
		stats.markSessionDuration();
		assertEquals(3600000, stats.getSessionDuration());
		stats.savePreferences();

		// loadSessionInfo returns the full 7200000, while a reloaded instance's getter applies the
		// cap again.
		assertEquals(7200000, SessionStats.loadSessionInfo(context).getSessionDuration());
		assertEquals(3600000, new SessionStats(context).getSessionDuration());
	}

	@Test
	public void firstRunTimeIsMissingUntilSaved() throws InterruptedException {
		SessionStats stats = new SessionStats(context);
		assertTrue(stats.isFirstRunMissing());
		long before = System.currentTimeMillis();
		// Before any save, getFirstRunTime gives a value no earlier than the call, not zero.
		assertTrue(stats.getFirstRunTime() >= before);

		stats.saveTimestamp();
		long after = System.currentTimeMillis();
		// Later readings of the current time fall after the stored one.
		Thread.sleep(5);
		SessionStats again = new SessionStats(context);
		assertFalse(again.isFirstRunMissing());
		long stored = again.getFirstRunTime();
		// The stored time lies inside the window around saveTimestamp, so the saved value came
		// back rather than a new reading.
		assertTrue(stored >= before && stored <= after);
	}
}
