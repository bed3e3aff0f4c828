package app.heartbeat;

/**
 * A party that wants heartbeats; without any, HeartBeatController keeps none.
 */
public interface HeartBeatListener {
}
