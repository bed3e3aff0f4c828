/*
 * Splash screen that stores device data and then opens the next screen after a short delay.
 * onCreate stores the OS code and requests the installation id when those values are empty.
 * onResume schedules a 500 ms task and onPause removes it, so leaving early cancels navigation and
 * coming back restarts the wait. The task opens AgreeActivity on the first run and MainActivity
 * afterwards, forwards any push URL as "redirectUrl", and closes the task's activities with
 * finishAffinity.
 */
package kr.co.cymeria.azamall.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsApi;

import kr.co.cymeria.azamall.DeviceIdListener;
import kr.co.cymeria.azamall.R;

import util.PreferenceHelper;

public class LauncherActivity extends BaseActivity {
    public LauncherActivity activity;
    public SharedPreferences firstLaunchPrefs;
    /**
     * The handler is created with the activity on the main thread and so uses that thread's
     * looper. onPause clears every callback it holds.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = LauncherActivity.this;

        boolean isEmptyMobileOsCode = TextUtils.isEmpty(getSharedPreferences("userPreferences", Context.MODE_PRIVATE)
                .getString("userPreferences.mobileOsCode", ""));
        if (isEmptyMobileOsCode) {
            String mobileOsCode = activity.getString(R.string.value_mobile_os_code);
            SharedPreferences.Editor editor = PreferenceHelper.getEditor(activity);
            editor.putString("userPreferences.mobileOsCode", mobileOsCode);
            editor.apply();
        }
        boolean isEmptyMobileDeviceId = TextUtils.isEmpty(getSharedPreferences("userPreferences", Context.MODE_PRIVATE)
                .getString("userPreferences.mobileDeviceId", ""));
        // This is the same id request as in BaseApplication. Each place starts it while the value
        // is still empty, and both hand the task to DeviceIdListener.
        if (isEmptyMobileDeviceId) {
            FirebaseApp app = FirebaseApp.getInstance();
            app.checkNotDeleted();
            ((FirebaseInstallations) app.components.get(FirebaseInstallationsApi.class))
                    .getId()
                    .addOnCompleteListener(new DeviceIdListener(activity));
        }

        setContentView(R.layout.activity_launcher);

        ButterKnife.bind(this);
        ButterKnife.setDebug(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        firstLaunchPrefs = activity.getSharedPreferences("first_launch_check", Context.MODE_PRIVATE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // The key is missing on the first run, so the default false chooses AgreeActivity.
                // commit writes true synchronously before navigating, so every later run goes to
                // MainActivity.
                if (!firstLaunchPrefs.getBoolean("is_first_launch", false)) {
                    SharedPreferences.Editor prefsEdit = firstLaunchPrefs.edit();
                    prefsEdit.putBoolean("is_first_launch", true);
                    prefsEdit.commit();
                    intent = new Intent(activity, AgreeActivity.class);
                } else {
                    intent = new Intent(activity, MainActivity.class);
                }
                // If "aza_push_url" is missing or empty, no extra is added and the next screen
                // finds no "redirectUrl".
                String redirectUrl = LauncherActivity.this.getIntent().getStringExtra("aza_push_url");
                if (!TextUtils.isEmpty(redirectUrl)) {
                    intent.putExtra("redirectUrl", redirectUrl);
                }
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, so Back from
                // the new screen does not return here.
                activity.finishAffinity();
            }
        }, 500);
    }
}
