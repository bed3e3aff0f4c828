// Stand-in for FirebaseApp: starts itself for the running application on first use (a phone's library starts
// from a content provider, which Robolectric doesn't create) and holds the components.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApp {
    private static FirebaseApp instance;

    public final Application application;
    public final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Application application) {
        this.application = application;
        components.put(FirebaseInstallationsApi.class, new FirebaseInstallations(application));
    }

    public static synchronized FirebaseApp getInstance() {
        Application application = ActivityThread.currentApplication();
        // Makes a fresh app whenever the running Application changes, where Firebase keeps one
        // default app for the whole process.
        if (instance == null || instance.application != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    /** This stand-in is never deleted, so it is always active. */
    public void checkNotDeleted() {
    }
}
