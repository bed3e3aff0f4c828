// Stand-in for Firebase's dispatching lambda; 1: fetch FirebaseMessaging's token into a TaskCompletionSource.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public DispatchRunnable(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1: {
                TaskCompletionSource<String> source = (TaskCompletionSource<String>) second;
                try {
                    source.setResult(((FirebaseMessaging) first).blockingGetToken());
                } catch (RuntimeException e) {
                    source.setException(e);
                }
                break;
            }
        }
    }
}
