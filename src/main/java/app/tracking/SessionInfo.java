/*
 * Plain holder of three int counters filled through setters; unset fields read as 0.
 */
package app.tracking;

/**
 * The saved session counters, as SessionStats.loadSessionInfo reads them.
 */
public class SessionInfo {
	private int eventCount;
	/**
	 * Milliseconds; SessionStatsTest expects the stored value uncapped, above one hour.
	 */
	private int sessionDuration;
	private int launchCount;

	public int getEventCount() {
		return eventCount;
	}

	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	public int getSessionDuration() {
		return sessionDuration;
	}

	public void setSessionDuration(int sessionDuration) {
		this.sessionDuration = sessionDuration;
	}

	public int getLaunchCount() {
		return launchCount;
	}

	public void setLaunchCount(int launchCount) {
		this.launchCount = launchCount;
	}
}
