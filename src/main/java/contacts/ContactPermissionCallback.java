/*
 * Opens the contact pick through the bridge once the permission result grants READ_CONTACTS.
 */
package contacts;

import android.Manifest;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import kr.co.cymeria.azamall.activities.MainActivity;

/**
 * The READ_CONTACTS answer: once given, the contact pick opens.
 */
public final class ContactPermissionCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final MainActivity.MobileContactBridge bridge;

    public ContactPermissionCallback(MainActivity.MobileContactBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        // A missing or null entry fails this test as well, so a denial does nothing.
        if (Boolean.TRUE.equals(result.get(Manifest.permission.READ_CONTACTS))) {
            bridge.getMobileContact();
        }
    }
}
