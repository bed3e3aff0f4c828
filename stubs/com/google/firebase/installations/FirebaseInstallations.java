// Stand-in for Firebase Installations: an installation id made on the device and kept there.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseInstallations implements FirebaseInstallationsApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences preferences;

    public FirebaseInstallations(Context context) {
        preferences = context.getSharedPreferences("installations", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized Task<String> getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = randomString(16);
            preferences.edit().putString("id", id).commit();
        }
        // Always gives an already finished task here, while Firebase's getId may have to wait on
        // disk and network work.
        return Tasks.forResult(id);
    }

    /** URL-safe Base64 of that many random bytes. */
    public static String randomString(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
