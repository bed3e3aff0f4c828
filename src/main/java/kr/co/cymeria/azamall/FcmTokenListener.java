/*
 * Stores a finished task's result, cast to String, as userPreferences.mobileDeviceToken in the
 * user preferences.
 */
package kr.co.cymeria.azamall;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.PreferenceHelper;

/**
 * Keeps the push token that the finished task brings.
 */
public final class FcmTokenListener implements OnCompleteListener {
    public final Context context;

    public FcmTokenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Task task) {
        // A failed task writes nothing, so an earlier token stays; apply writes in the background.
        if (task.isSuccessful()) {
            PreferenceHelper.getEditor(context).putString("userPreferences.mobileDeviceToken", (String) task.getResult()).apply();
        }
    }
}
