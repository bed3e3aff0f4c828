/*
 * Coordinates recording and retrieval of heartbeats. scheduleHeartBeatSave queues a
 * HeartBeatSaveTask and getEncodedHeartBeats queues a HeartBeatEncoder, both on one background
 * executor, while getStatus runs on the caller's thread. All three take this controller's monitor
 * before touching storage, so a save, a read-and-clear and a status check never overlap. Neither
 * background path runs until the device user is unlocked.
 */
package app.heartbeat;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

public final class HeartBeatController implements HeartBeatTaskProvider, HeartBeatStatusSource {
    public static final HeartBeatRejectionHandler rejectedExecutionHandler = new HeartBeatRejectionHandler();

    /**
     * Each get() builds a fresh HeartBeatStorage for the same context and key, and callers fetch
     * it only inside the controller lock.
     */
    public final Provider<HeartBeatStorage> storage;
    public final Set<HeartBeatListener> listeners;
    public final Executor executor;
    public final Provider<UserAgentPublisher> infoProvider;
    /**
     * Application's Context.
     */
    public final Context context;

    public HeartBeatController(Context context, String persistenceKey, Set<HeartBeatListener> listeners, Provider<UserAgentPublisher> infoProvider) {
        this.storage = () -> new HeartBeatStorage(context, persistenceKey);
        this.listeners = listeners;
        // Zero core threads, a maximum of one thread and an unbounded queue mean tasks run one at
        // a time, in submission order, on a single worker that exits after 30 idle seconds.
        this.executor = new ThreadPoolExecutor(0,
                1,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                rejectedExecutionHandler);
        this.infoProvider = infoProvider;
        this.context = context;
    }

    public HeartBeatController() {
        throw null;
    }

    @Override
    public final Task getEncodedHeartBeats() {
        // While the user is locked, this answers at once with an empty result and does not read
        // storage.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult("");
        }

        HeartBeatEncoder encoder = new HeartBeatEncoder(this);
        return Tasks.call(executor, encoder);
    }

    /**
     * Returns 3 only when storage reports that a send is due, after cleaning up storage first;
     * otherwise it returns 1.
     */
    @Override
    public final synchronized int getStatus() {
        long currentTime = System.currentTimeMillis();
        HeartBeatStorage storage = this.storage.get();
        if (storage.shouldSend(currentTime)) {
            storage.cleanUpAfterSend();
            return 3;
        }
        return 1;
    }

    public final void scheduleHeartBeatSave() {
        boolean hasListeners = this.listeners.size() > 0;
        if (!hasListeners) {
            Tasks.forResult(null);
            return;
        }
        boolean canCreateHeartBeat = UserManagerCompat.isUserUnlocked(context);
        if (!canCreateHeartBeat) {
            Tasks.forResult(null);
            return;
        }

        // The task is not returned, so callers cannot see whether the save failed.
        HeartBeatSaveTask task = new HeartBeatSaveTask(this);
        Tasks.call(executor, task);
    }
}
