// Stand-in for Play services' Task: a result or a failure to come; listeners run when it finishes,
// at once where it has finished already.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        // Runs the listener at once on the calling thread here, while Play services posts
        // listeners added without an executor to the main thread.
        listener.onComplete(this);
        return this;
    }

    void finish(T result, Exception exception) {
        List<OnCompleteListener> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener listener : waiting) {
            listener.onComplete(this);
        }
    }
}
