/*
 * Holds two int deltas set by the reader; TrafficMonitorTest accepts them in either order, so
 * callers shouldn't rely on which counter comes first.
 */
package app.tracking;

/**
 * The growth of the app's two traffic counters since the previous reading.
 */
public class TrafficData {
	private int firstCounterDelta;
	private int secondCounterDelta;

	public int getFirstCounterDelta() {
		return firstCounterDelta;
	}

	public void setFirstCounterDelta(int firstCounterDelta) {
		this.firstCounterDelta = firstCounterDelta;
	}

	public int getSecondCounterDelta() {
		return secondCounterDelta;
	}

	public void setSecondCounterDelta(int secondCounterDelta) {
		this.secondCounterDelta = secondCounterDelta;
	}
}
