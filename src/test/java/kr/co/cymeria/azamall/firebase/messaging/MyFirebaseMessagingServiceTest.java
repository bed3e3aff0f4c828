/*
 * Robolectric tests of MyFirebaseMessagingService, fed with Intents shaped the way Firebase
 * delivers them. deliver wraps a bundle in a messaging-event Intent, starts a fresh service with
 * it and returns what is posted under notification id 0, or null. The message tests check the
 * text, the icon, the auto-cancel flag and the MainActivity redirectUrl that the notification
 * opens, both on the current SDK and at SDK 25. The last test checks what a new token leaves in
 * the userPreferences store.
 */
package kr.co.cymeria.azamall.firebase.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import kr.co.cymeria.azamall.R;
import kr.co.cymeria.azamall.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification deliver(Bundle extras) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(extras);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Only id 0 is read: a later delivery replaces the earlier one there, so the new-url check
        // sees the newer notification; null means nothing was posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private static Bundle data() {
        Bundle extras = new Bundle();
        extras.putString("title", "세일");
        extras.putString("message", "오늘만 특가");
        extras.putString("aza_push_url", "https://shop.example/m/sale");
        extras.putString("google.message_id", "0:1");
        return extras;
    }

    private void assertOpensTheSale(Notification notification) {
        assertEquals("세일", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("오늘만 특가", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The Intent that the notification's PendingIntent would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://shop.example/m/sale", opens.getStringExtra("redirectUrl"));
    }

    @Test
    public void messagePostsANotificationThatOpensItsPage() {
        Notification notification = deliver(data());
        assertOpensTheSale(notification);
        assertEquals("azamall_default", notification.getChannelId());

        Bundle next = data();
        next.putString("aza_push_url", "https://shop.example/m/new");
        // The same message with another aza_push_url must open the new page.
        assertEquals("https://shop.example/m/new", shadowOf(deliver(next).contentIntent).getSavedIntent().getStringExtra("redirectUrl"));
    }

    @Test
    public void notificationPartFillsTheTextAndItsImageIsFetched() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free loopback port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sale.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Bundle extras = new Bundle();
            extras.putString("campaign", "winter");
            extras.putString("gcm.notification.title", "겨울 세일");
            extras.putString("gcm.notification.body", "최대 50%");
            extras.putString("gcm.notification.image", "http://127.0.0.1:" + server.getAddress().getPort() + "/sale.png");
            Notification notification = deliver(extras);
            assertEquals("겨울 세일", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("최대 50%", notification.extras.getString(Notification.EXTRA_TEXT));
            // The 8x8 PNG fetched from the server becomes the large icon.
            assertNotNull(notification.getLargeIcon());
            // Without aza_push_url, redirectUrl is an empty string, not absent.
            assertEquals("", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("redirectUrl"));

            // A path with no handler gets a 404 from the server: the notification is still posted,
            // with no large icon.
            extras.putString("gcm.notification.image", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
            assertNull(deliver(extras).getLargeIcon());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        Bundle extras = new Bundle();
        extras.putString("gcm.notification.title", "제목");
        extras.putString("google.message_id", "0:2");
        // A notification part with no data entries posts nothing, while the test above shows that
        // one data entry beside it is enough.
        assertNull(deliver(extras));
    }

    @Test
    public void belowSdk26TheLegacyBuilderMakesTheSameNotification() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and shared by later tests, so it is forced to 25 by reflection and
        // restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertOpensTheSale(deliver(data()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void newTokenIsKeptWithTheInstallationId() throws Exception {
        // Submits a no-op task to initExecutor and waits on it, so the test goes on only after
        // that executor has reached it.
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).initExecutor.submit(() -> { }).get();
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "new-token");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // getResult throws IllegalStateException if the installation-id task has not finished.
        String id = ((FirebaseInstallationsApi) FirebaseApp.getInstance().components.get(FirebaseInstallationsApi.class)).getId().getResult();
        // The token is stored under mobileDeviceToken and the installation id under
        // mobileDeviceId, in the userPreferences store.
        assertEquals("new-token", app.getSharedPreferences("userPreferences", 0).getString("userPreferences.mobileDeviceToken", null));
        assertEquals(id, app.getSharedPreferences("userPreferences", 0).getString("userPreferences.mobileDeviceId", null));
    }
}
