/*
 * Writes the push token given to the constructor, plus the task's String result as the
 * installation id if the task succeeded, both through one preferences editor.
 */
package kr.co.cymeria.azamall.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.PreferenceHelper;

/**
 * Keeps a new push token, with the installation id that the finished task brings.
 */
public final class NewTokenListener implements OnCompleteListener {
    public final Context context;
    public final String token;

    public NewTokenListener(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    public void onComplete(Task task) {
        SharedPreferences.Editor editor = PreferenceHelper.getEditor(context);
        if (task.isSuccessful()) {
            editor.putString("userPreferences.mobileDeviceId", (String) task.getResult());
        }
        // The token is kept even when the task failed, since it comes from the constructor and not
        // from the task.
        editor.putString("userPreferences.mobileDeviceToken", token);
        // A single apply writes both keys together.
        editor.apply();
    }
}
