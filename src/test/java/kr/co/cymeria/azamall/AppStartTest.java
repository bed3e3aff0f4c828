/*
 * Robolectric checks of first-run state and the start path. They cover what the first run keeps in
 * userPreferences and the notification channel it creates. They check that the splash opens the
 * agreement screen on a fresh install and MainActivity afterwards, carrying a push URL. They also
 * check that the agree button hands over to MainActivity.
 */
package kr.co.cymeria.azamall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;

import kr.co.cymeria.azamall.activities.AgreeActivity;
import kr.co.cymeria.azamall.activities.LauncherActivity;
import kr.co.cymeria.azamall.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences userPreferences() {
        return app.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunKeepsOsCodeIdAndTokenAndCreatesTheChannel() throws Exception {
        // Waits for an empty task on Firebase messaging's init executor before reading what the
        // start kept.
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).initExecutor.submit(() -> { }).get();
        SharedPreferences prefs = userPreferences();
        assertEquals("android", prefs.getString("userPreferences.mobileOsCode", null));
        String id = prefs.getString("userPreferences.mobileDeviceId", "");
        // The kept installation id is 22 characters long, and the token must begin with that id
        // followed by a colon.
        assertEquals(22, id.length());
        assertTrue(prefs.getString("userPreferences.mobileDeviceToken", "").startsWith(id + ":"));
        assertTrue(prefs.getBoolean("userPreferences.isSetMobileData", false));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The channel azamall_default must exist with the expected name, and a flag records that
        // it was created.
        assertEquals("쇼핑 알림", manager.getNotificationChannel("azamall_default").getName().toString());
        assertTrue(prefs.getBoolean("userPreferences.isCreateNotificationChannel", false));
    }

    /**
     * Gives the splash half a second of looper time, checks that it finished itself, and returns
     * the intent it started.
     */
    private Intent splash(Intent intent) {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashOpensAgreementFirstThenMainWithThePushUrl() {
        // Cleared preferences stand for a fresh install.
        userPreferences().edit().clear().commit();
        Intent first = splash(new Intent(app, LauncherActivity.class));
        assertEquals(AgreeActivity.class.getName(), first.getComponent().getClassName());
        // Without a push extra, no redirectUrl is passed on.
        assertFalse(first.hasExtra("redirectUrl"));
        assertEquals("android", userPreferences().getString("userPreferences.mobileOsCode", null));
        assertEquals(22, userPreferences().getString("userPreferences.mobileDeviceId", "").length());

        // This second run comes after the first kept its data, so it goes to MainActivity and
        // passes the aza_push_url extra on as redirectUrl.
        Intent next = splash(new Intent(app, LauncherActivity.class).putExtra("aza_push_url", "https://shop.example/m/event"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example/m/event", next.getStringExtra("redirectUrl"));
    }

    @Test
    public void agreeButtonOpensMainAndClosesTheOthers() {
        AgreeActivity activity = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        // The agree tap starts MainActivity and finishes the agreement screen.
        activity.findViewById(R.id.btn_permit_agree).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
