// Stand-in for Firebase's installations API: the component key under which FirebaseApp keeps the client.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

public interface FirebaseInstallationsApi {
    Task<String> getId();
}
