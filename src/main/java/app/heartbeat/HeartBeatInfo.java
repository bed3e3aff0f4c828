/*
 * Abstract pair of a user agent and the dates it was used on, read through two getters.
 */
package app.heartbeat;

import java.util.List;

/**
 * A user agent and the dates on which it sent a heartbeat.
 */
public abstract class HeartBeatInfo {
    public abstract String getUserAgent();

    public abstract List<String> getUsedDates();
}
