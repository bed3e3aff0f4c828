// Stand-in for FirebaseMessaging: the push token, made on the device from the installation id and kept there
// (the push servers can't be reached).
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import a4.InstanceIdSource;

import c4.InstallationsClient;
import c4.InstallationsComponent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import p3.AppRegistry;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final AppRegistry app;
    /** No legacy instance-id source is handed to this stand-in. */
    public final InstanceIdSource b = null;
    public final ExecutorService h = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseMessaging(AppRegistry app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance(AppRegistry app) {
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    public synchronized String blockingGetToken() {
        SharedPreferences preferences = app.application.getSharedPreferences("messaging", 0);
        String token = preferences.getString("token", null);
        if (token == null) {
            String id = ((InstallationsComponent) app.components.get(InstallationsComponent.class)).getId().getResult();
            token = id + ":" + InstallationsClient.randomString(64);
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }
}
