/*
 * Immutable pair of a timing key and its length, both public and final.
 */
package app.tracking;

/**
 * One finished timing: its key and how long it ran, in milliseconds.
 */
public class TimingRecord {
	public final String key;
	public final long duration;

	public TimingRecord(String key, long duration) {
		this.key = key;
		this.duration = duration;
	}
}
