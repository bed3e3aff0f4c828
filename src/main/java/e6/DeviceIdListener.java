package e6;

import android.content.Context;

import c6.PreferenceHelper;

import m2.OnCompleteListener;
import m2.PendingTask;

/**
 * Keeps the installation id that the finished task brings.
 */
public final class DeviceIdListener implements OnCompleteListener {
    public final Context context;

    public DeviceIdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(PendingTask task) {
        if (task.isSuccessful()) {
            PreferenceHelper.getEditor(context).putString("userPreferences.mobileDeviceId", (String) task.getResult()).apply();
        }
    }
}
