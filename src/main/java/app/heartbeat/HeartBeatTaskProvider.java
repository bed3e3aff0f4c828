package app.heartbeat;

import m2.w_2;

public interface HeartBeatTaskProvider {
    /**
     * @return a task producing the encoded heartbeats
     */
    w_2 getEncodedHeartBeats();
}
