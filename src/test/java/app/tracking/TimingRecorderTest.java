/*
 * Checks TimingRecorder through the shared preferences file: finished timings are saved in the
 * order they stop, a later save appends to the earlier list, and empty keys or stops without a
 * matching start save nothing, leaving loadStoredItems null.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimingRecorderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PrefsUtil.getPreferences(context);

	@Test
	public void finishedTimingsAreStoredAndAppended() throws InterruptedException {
		// A fresh sandbox has no saved timings, and loadStoredItems answers null rather than an
		// empty list.
		assertNull(TimingRecorder.loadStoredItems(preferences));

		TimingRecorder recorder = new TimingRecorder();
		recorder.startTiming("open");
		Thread.sleep(5);
		recorder.startTiming("draw");
		// stopLatest ends draw, the most recent start, before open is stopped by name, so draw is
		// stored first.
		recorder.stopLatest();
		recorder.stopTiming("open");
		recorder.saveTimings(context);

		List<StoredItem> items = TimingRecorder.loadStoredItems(preferences);
		assertEquals(2, items.size());
		assertTrue(items.get(0).toString().contains("draw"));
		assertTrue(items.get(1).toString().contains("open"));

		// Saving again grows the list to three with the old entries first, so saveTimings appends
		// without writing draw and open twice.
		recorder.startTiming("send");
		recorder.stopTiming("send");
		recorder.saveTimings(context);
		items = TimingRecorder.loadStoredItems(preferences);
		assertEquals(3, items.size());
		assertTrue(items.get(0).toString().contains("draw"));
		assertTrue(items.get(2).toString().contains("send"));
	}

	@Test
	public void emptyKeysAndUnmatchedStopsStoreNothing() {
		TimingRecorder recorder = new TimingRecorder();
		recorder.startTiming("");
		recorder.stopTiming("");
		// Neither a stop for a key never started nor stopLatest after these may add a timing.
		recorder.stopTiming("never-started");
		recorder.stopLatest();
		recorder.saveTimings(context);
		assertNull(TimingRecorder.loadStoredItems(preferences));
	}
}
