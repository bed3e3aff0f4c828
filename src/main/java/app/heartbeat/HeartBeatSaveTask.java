/*
 * Records one heartbeat. Under the controller's lock it pairs the current time with the user agent
 * from the controller's publisher and stores it, so it cannot interleave with the encoder's
 * read-and-clear.
 */
package app.heartbeat;

import java.util.concurrent.Callable;

public final class HeartBeatSaveTask implements Callable {

    public final HeartBeatController controller;

    public HeartBeatSaveTask(HeartBeatController controller) {
        this.controller = controller;
    }

    @Override
    public final Object call() {
        synchronized (controller) {
            HeartBeatStorage storage = controller.storage.get();
            long currentTime = System.currentTimeMillis();
            String userAgentString = controller.infoProvider.get().getUserAgent();
            storage.storeHeartBeat(currentTime, userAgentString);
            return null;
        }
    }
}
