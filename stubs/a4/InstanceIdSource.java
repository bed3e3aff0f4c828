// Stand-in for Firebase's legacy instance-id interface, a token source that FirebaseMessaging may be handed.
package a4;

import m2.PendingTask;

public interface InstanceIdSource {
    PendingTask<String> getTokenTask();
}
