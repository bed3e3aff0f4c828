/*
 * Immutable value that holds one user agent with its list of used dates and exposes them through
 * the HeartBeatInfo getters.
 */
package app.heartbeat;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResult extends HeartBeatInfo {
    public final String userAgent;
    public final List<String> usedDates;

    /**
     * A null userAgent throws NullPointerException, while usedDates is stored exactly as given.
     */
    public HeartBeatResult(String userAgent, ArrayList<String> usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        } else {
            this.userAgent = userAgent;
            this.usedDates = usedDates;
        }
    }

    @Override
    public final List<String> getUsedDates() {
        return this.usedDates;
    }

    @Override
    public final String getUserAgent() {
        return this.userAgent;
    }

    /**
     * Accepts any HeartBeatInfo, not only HeartBeatResult, and reads the other side through its
     * getters.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof HeartBeatInfo) {
            HeartBeatInfo other = (HeartBeatInfo) o;
            return this.userAgent.equals(other.getUserAgent()) && this.usedDates.equals(other.getUsedDates());
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes the same two fields that equals compares, so equal instances get equal hashes.
        return (this.userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode();
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
