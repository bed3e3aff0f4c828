// Stand-in for Firebase's legacy instance-id interface, a token source that FirebaseMessaging may be handed.
package a4;

import com.google.android.gms.tasks.Task;

public interface InstanceIdSource {
    Task<String> getTokenTask();
}
