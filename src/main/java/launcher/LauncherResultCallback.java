/*
 * Routes an activity result by mode. Mode 4 reads the result as a permission map and may answer
 * MainActivity's pending file callback. Mode 5 hands the result and the contact bridge to
 * handleContactResult. The target must be of the class that its mode casts to.
 */
package launcher;

import android.Manifest;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import kr.co.cymeria.azamall.activities.MainActivity;

/**
 * The answers that MainActivity's launchers bring back.
 * 4: permissionLauncher, the file upload's permissions; 5: the contact pick.
 */
public final class LauncherResultCallback implements ActivityResultCallback {
    public final int mode;
    public final Object target;

    public LauncherResultCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // Any other mode does nothing.
        switch (mode) {
            case 4: {
                // Without the camera the chooser stays closed: free the page's file input
                MainActivity activity = (MainActivity) target;
                // A missing CAMERA entry counts as refused.
                if (!Boolean.TRUE.equals(((Map) result).get(Manifest.permission.CAMERA)) && activity.filePathCallback != null) {
                    activity.filePathCallback.onReceiveValue(null);
                    // Cleared so that a later result finds null here and does not answer the same
                    // callback again.
                    activity.filePathCallback = null;
                }
                break;
            }
            case 5:
                MainActivity.MobileContactBridge.handleContactResult((MainActivity.MobileContactBridge) target, (ActivityResult) result);
                break;
        }
    }
}
