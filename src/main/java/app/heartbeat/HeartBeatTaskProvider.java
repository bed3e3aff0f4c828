package app.heartbeat;

import m2.PendingTask;

public interface HeartBeatTaskProvider {
    /**
     * @return a task producing the encoded heartbeats
     */
    PendingTask getEncodedHeartBeats();
}
