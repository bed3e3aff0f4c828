package kr.co.cymeria.azamall.firebase.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import b6.NewTokenListener;

import c4.InstallationsClient;
import c4.InstallationsComponent;

import com.google.firebase.messaging.FirebaseMessagingService;

import h4.PushMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.cymeria.azamall.R;
import kr.co.cymeria.azamall.activities.MainActivity;

import m.SimpleMap;

import p3.AppRegistry;

import v.LegacyNotificationBuilder;
import v.PictureStyle;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void d(PushMessage remoteMessage) {
        if (((SimpleMap) remoteMessage.getData()).size > 0) {
            String title = (String) ((SimpleMap) remoteMessage.getData()).getOrDefault("title", null);
            String message = (String) ((SimpleMap) remoteMessage.getData()).getOrDefault("message", null);
            String azaPushUrl = (String) ((SimpleMap) remoteMessage.getData()).getOrDefault("aza_push_url", null);
            String image = (String) ((SimpleMap) remoteMessage.getData()).getOrDefault("image", null);
            Uri imageUrl = null;
            Bitmap bitmap = null;
            if (remoteMessage.getNotification() != null) {
                if (title == null) {
                    title = remoteMessage.getNotification().title;
                }
                if (message == null) {
                    message = remoteMessage.getNotification().body;
                }
                if (azaPushUrl == null) {
                    azaPushUrl = "";
                }
                if (image == null) {
                    imageUrl = remoteMessage.getNotification().imageUrl == null ? null : Uri.parse(remoteMessage.getNotification().imageUrl);
                    if (imageUrl != null) {
                        String imageUri = imageUrl.toString();
                        try {
                            URL url = new URL(imageUri);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            bitmap = BitmapFactory.decodeStream(input);
                            input.close();
                            connection.disconnect();
                        } catch (Exception e) {
                            // The notification is shown without the image
                        }
                    }
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("redirectUrl", azaPushUrl);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int requestCode = 0;
            int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
                    intent, flags);

            NotificationManager notificationManager = null;
            Notification largeNotification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = getString(R.string.default_notification_channel_id);
                Notification.Builder notificationBuilder = new Notification.Builder(MyFirebaseMessagingService.this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (((SimpleMap) remoteMessage.getData()).getOrDefault("image", null) == null) {
                    notificationBuilder.setLargeIcon(bitmap);
                    Notification.BigPictureStyle style = new Notification.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon((Bitmap) null);
                    notificationBuilder.setStyle(style);
                }
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }
                largeNotification = notificationBuilder.build();
            } else {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                LegacyNotificationBuilder notificationBuilder = new LegacyNotificationBuilder(this, null);
                notificationBuilder.notification.icon = R.mipmap.ic_launcher;
                notificationBuilder.contentTitle = LegacyNotificationBuilder.limitLength(title);
                notificationBuilder.contentText = LegacyNotificationBuilder.limitLength(message);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(defaultSoundUri);
                notificationBuilder.contentIntent = pendingIntent;
                if (((SimpleMap) remoteMessage.getData()).getOrDefault("image", null) == null) {
                    PictureStyle style = new PictureStyle(notificationBuilder);
                    notificationBuilder.setLargeIcon(bitmap);
                    style.picture = bitmap;
                    style.largeIcon = null;
                    style.largeIconSet = true;
                }
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }
                largeNotification = notificationBuilder.build();
            }
            notificationManager.notify(0, largeNotification);
        }
    }

    @Override
    public void e(String s) {
        AppRegistry app = AppRegistry.getInstance();
        app.ensureActive();
        ((InstallationsClient) app.components.get(InstallationsComponent.class))
                .getId()
                .addOnCompleteListener(new NewTokenListener(MyFirebaseMessagingService.this, s));
    }
}
