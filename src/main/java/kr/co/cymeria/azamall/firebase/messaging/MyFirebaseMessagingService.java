/*
 * Turns incoming Firebase messages that carry data into a single system notification that opens
 * MainActivity, and passes token refreshes on. Values come from the data payload first, and from
 * the notification payload where the data lacks them. An image is downloaded only when the data
 * has no "image" key. The tap intent carries the push URL as "redirectUrl". Android 8.0 and later
 * build on the channel that BaseApplication creates, while older versions use NotificationCompat
 * with an explicit sound.
 */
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

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.cymeria.azamall.R;
import kr.co.cymeria.azamall.activities.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with an empty data map posts nothing here, even if it carries a notification
        // payload.
        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String azaPushUrl = remoteMessage.getData().get("aza_push_url");
            String image = remoteMessage.getData().get("image");
            Uri imageUrl = null;
            Bitmap bitmap = null;
            // The fallbacks apply only when a notification payload exists. Without one, title,
            // message and push URL can stay null.
            if (remoteMessage.getNotification() != null) {
                if (title == null) {
                    title = remoteMessage.getNotification().getTitle();
                }
                if (message == null) {
                    message = remoteMessage.getNotification().getBody();
                }
                if (azaPushUrl == null) {
                    azaPushUrl = "";
                }
                // The download runs only when the data lacks "image" and the notification has an
                // image URL. It blocks the calling thread until the stream is read, and any
                // failure leaves bitmap null.
                if (image == null) {
                    imageUrl = remoteMessage.getNotification().getImageUrl();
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
            // CLEAR_TOP removes the activities above an existing MainActivity in the task before
            // this intent is delivered.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int requestCode = 0;
            // Request code 0 is the same for every message. With FLAG_UPDATE_CURRENT the one
            // PendingIntent is reused and its extras are replaced by the latest redirectUrl.
            // FLAG_IMMUTABLE stops the receiver from changing the intent.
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
                // The picture style is applied only when the data has no "image" key. bitmap is
                // null if no image was fetched, and then the expanded view shows no picture.
                if (remoteMessage.getData().get("image") == null) {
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
                // Below Android 8.0 no channel id is needed. The builder fields are set directly,
                // and each text is cut to the builder's length limit.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, null);
                notificationBuilder.mNotification.icon = R.mipmap.ic_launcher;
                notificationBuilder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
                notificationBuilder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(message);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(defaultSoundUri);
                notificationBuilder.mContentIntent = pendingIntent;
                if (remoteMessage.getData().get("image") == null) {
                    // Constructing the style with the builder attaches it to the builder. The
                    // fields set below mirror bigPicture and bigLargeIcon(null) on the newer path.
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(notificationBuilder);
                    notificationBuilder.setLargeIcon(bitmap);
                    style.mPicture = bitmap;
                    style.mBigLargeIcon = null;
                    style.mBigLargeIconSet = true;
                }
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }
                largeNotification = notificationBuilder.build();
            }
            // The id is always 0, so each new message replaces the previous notification instead
            // of adding another.
            notificationManager.notify(0, largeNotification);
        }
    }

    @Override
    public void onNewToken(String s) {
        FirebaseApp app = FirebaseApp.getInstance();
        app.checkNotDeleted();
        ((FirebaseInstallations) app.components.get(FirebaseInstallationsApi.class))
                .getId()
                .addOnCompleteListener(new NewTokenListener(MyFirebaseMessagingService.this, s));
    }
}
