package e6;

import android.content.Context;

import c6.PreferenceHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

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
        if (task.isSuccessful()) {
            PreferenceHelper.getEditor(context).putString("userPreferences.mobileDeviceId", (String) task.getResult()).apply();
        }
    }
}
