// Stand-in for Firebase's dispatching lambda; 1: fetch FirebaseMessaging's token into a TaskSource.
package l1;

import com.google.firebase.messaging.FirebaseMessaging;

import m2.TaskSource;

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
                TaskSource<String> source = (TaskSource<String>) second;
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
