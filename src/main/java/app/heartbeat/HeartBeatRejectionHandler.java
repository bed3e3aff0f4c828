/*
 * Rejection policy that throws RejectedExecutionException naming both the refused task and the
 * executor, so whoever called execute sees the failure rather than losing the task quietly.
 */
package app.heartbeat;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Refuses heartbeat work that the executor can no longer take.
 */
public final class HeartBeatRejectionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        throw new RejectedExecutionException("Heartbeat task " + task + " rejected from " + executor);
    }
}
