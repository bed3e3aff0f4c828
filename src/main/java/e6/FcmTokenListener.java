package e6;

import android.content.Context;

import c6.PreferenceHelper;

import m2.OnCompleteListener;
import m2.PendingTask;

/**
 * Keeps the push token that the finished task brings.
 */
public final class FcmTokenListener implements OnCompleteListener {
    public final Context context;

    public FcmTokenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(PendingTask task) {
        if (task.isSuccessful()) {
            PreferenceHelper.getEditor(context).putString("userPreferences.mobileDeviceToken", (String) task.getResult()).apply();
        }
    }
}
