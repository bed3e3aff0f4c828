// Stand-in for Firebase's legacy instance-id interface, a token source that FirebaseMessaging may be handed.
package com.google.firebase.iid.internal;

import com.google.android.gms.tasks.Task;

public interface FirebaseInstanceIdInternal {
    Task<String> getTokenTask();
}
