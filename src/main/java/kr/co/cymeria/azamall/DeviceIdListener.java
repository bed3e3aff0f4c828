/*
 * Stores a finished task's result, cast to String, as userPreferences.mobileDeviceId in the user
 * preferences.
 */
package kr.co.cymeria.azamall;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.PreferenceHelper;

/**
 * Keeps the installation id that the finished task brings.
 */
public final class DeviceIdListener implements OnCompleteListener {
    public final Context context;

    public DeviceIdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Task task) {
        // A failed task writes nothing, so an earlier id stays; apply writes in the background.
        if (task.isSuccessful()) {
            PreferenceHelper.getEditor(context).putString("userPreferences.mobileDeviceId", (String) task.getResult()).apply();
        }
    }
}
