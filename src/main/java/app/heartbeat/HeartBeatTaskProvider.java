/*
 * Contract for getting the encoded heartbeat string asynchronously, implemented by
 * HeartBeatController.
 */
package app.heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatTaskProvider {
    /**
     * @return a task producing the encoded heartbeats
     */
    Task getEncodedHeartBeats();
}
