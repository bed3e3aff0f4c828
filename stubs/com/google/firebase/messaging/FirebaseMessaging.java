// Stand-in for FirebaseMessaging: the push token, made on the device from the installation id and kept there
// (the push servers can't be reached).
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final FirebaseApp app;
    /** No legacy instance-id source is handed to this stand-in. */
    public final FirebaseInstanceIdInternal iid = null;
    public final ExecutorService initExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /**
     * Throws nothing checked here, where Firebase's blockingGetToken throws IOException when the
     * token can't be fetched.
     */
    public synchronized String blockingGetToken() {
        SharedPreferences preferences = app.application.getSharedPreferences("messaging", 0);
        String token = preferences.getString("token", null);
        if (token == null) {
            String id = ((FirebaseInstallationsApi) app.components.get(FirebaseInstallationsApi.class)).getId().getResult();
            token = id + ":" + FirebaseInstallations.randomString(64);
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }
}
