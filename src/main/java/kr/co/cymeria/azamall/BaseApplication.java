/*
 * Runs at every process start to store device data and set up the notification channel before any
 * activity opens. On the first start it fills any empty OS code, installation id and messaging
 * token in the "userPreferences" store. The id and token are fetched asynchronously, and their
 * tasks go to DeviceIdListener and FcmTokenListener. It then sets
 * "userPreferences.isSetMobileData". On Android 8.0 and later it also creates the default
 * notification channel once and records that in "userPreferences.isCreateNotificationChannel".
 * Both flags make later starts skip the work until app data is cleared.
 */
package kr.co.cymeria.azamall;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.messaging.DispatchRunnable;
import com.google.firebase.messaging.FirebaseMessaging;

import util.PreferenceHelper;

public class BaseApplication extends Application {
    /**
     * Created first in onCreate, and its context is used for every later preference read and write
     * in this class.
     */
    public PreferenceHelper preferenceHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        preferenceHelper = new PreferenceHelper(this);

        // The key is missing on a fresh install, so the default false sends the code into the
        // one-time setup block.
        boolean isSetMobileData = getSharedPreferences("userPreferences", Context.MODE_PRIVATE)
                .getBoolean("userPreferences.isSetMobileData", false);
        if (!isSetMobileData) {
            // Each value is written only while it is empty, so a value already stored by
            // LauncherActivity or an earlier start is kept.
            if (TextUtils.isEmpty(PreferenceHelper.getPreferences(preferenceHelper.context)
                    .getString("userPreferences.mobileOsCode", ""))) {
                String mobileOsCode = BaseApplication.this.getString(R.string.value_mobile_os_code);
                SharedPreferences.Editor editor = PreferenceHelper.getEditor(this);
                editor.putString("userPreferences.mobileOsCode", mobileOsCode);
                editor.apply();
            }
            if (TextUtils.isEmpty(PreferenceHelper.getPreferences(preferenceHelper.context)
                    .getString("userPreferences.mobileDeviceId", ""))) {
                // checkNotDeleted guards the default FirebaseApp before its component registry is
                // used. getId returns at once, and DeviceIdListener receives the finished task
                // later, whether it succeeded or failed.
                FirebaseApp app = FirebaseApp.getInstance();
                app.checkNotDeleted();
                ((FirebaseInstallations) app.components.get(FirebaseInstallationsApi.class))
                        .getId()
                        .addOnCompleteListener(new DeviceIdListener(BaseApplication.this));
            }
            if (TextUtils.isEmpty(PreferenceHelper.getPreferences(preferenceHelper.context)
                    .getString("userPreferences.mobileDeviceToken", ""))) {
                FirebaseMessaging messaging;
                // The messaging instance is looked up while holding the FirebaseMessaging class
                // lock.
                synchronized (FirebaseMessaging.class) {
                    messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
                }
                // Take the token from the instance id source, or fetch it on the messaging executor
                FirebaseInstanceIdInternal instanceIdSource = messaging.iid;
                Task tokenTask;
                // Both branches yield a Task for FcmTokenListener. In the second, the runnable
                // holds taskSource, so the task completes only after it has run on initExecutor.
                if (instanceIdSource != null) {
                    tokenTask = instanceIdSource.getTokenTask();
                } else {
                    TaskCompletionSource taskSource = new TaskCompletionSource<>();
                    DispatchRunnable runnable = new DispatchRunnable(1, messaging, taskSource);
                    messaging.initExecutor.execute(runnable);
                    tokenTask = taskSource.getTask();
                }
                tokenTask.addOnCompleteListener(new FcmTokenListener(BaseApplication.this));
            }
            // This is written right after the requests start and does not wait for their
            // listeners, so the block does not run again on later starts.
            SharedPreferences.Editor editor = PreferenceHelper.getEditor(preferenceHelper.context);
            editor.putBoolean("userPreferences.isSetMobileData", true);
            editor.apply();
        }

        // Notification channels exist only from Android 8.0 (API 26). Older versions skip this,
        // and MyFirebaseMessagingService sets the sound on each notification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isCreateNotificationChannel = PreferenceHelper.getPreferences(preferenceHelper.context).getBoolean("userPreferences.isCreateNotificationChannel", false);
            if (!isCreateNotificationChannel) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel;
                final String defaultChannelId = getString(R.string.default_notification_channel_id);
                CharSequence name = getString(R.string.default_notification_channel_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                // The id comes from the same string resource that MyFirebaseMessagingService
                // passes to Notification.Builder, which ties posted notifications to this channel.
                channel = new NotificationChannel(defaultChannelId, name, importance);
                channel.setDescription(getString(R.string.default_notification_channel_description));
                channel.enableLights(true);
                channel.setSound(alarmSound, audioAttributes);
                channel.setShowBadge(true);
                channel.setLightColor(getColor(R.color.colorPrimary));
                channel.enableVibration(true);
                // The values are alternating off and on durations in milliseconds: wait 100,
                // vibrate 200, wait 100, vibrate 200.
                channel.setVibrationPattern(new long[]{100, 200, 100, 200});
                // Private visibility shows the notification on a secure lock screen but hides its
                // content.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // The flag is written only after the channel was actually created, so a null
                // manager leaves it false and the next start tries again.
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                    SharedPreferences.Editor editor = PreferenceHelper.getEditor(preferenceHelper.context);
                    editor.putBoolean("userPreferences.isCreateNotificationChannel", true);
                    editor.apply();
                }
            }
        }
    }
}
