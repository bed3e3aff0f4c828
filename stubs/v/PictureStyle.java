// Stand-in for the support library's NotificationCompat.BigPictureStyle: a big picture on the builder it is made for.
package v;

import android.app.Notification;
import android.graphics.Bitmap;

public final class PictureStyle {
    public Bitmap picture;
    public Bitmap largeIcon;
    public boolean largeIconSet;

    public PictureStyle(LegacyNotificationBuilder builder) {
        builder.style = this;
    }

    void apply(Notification.Builder builder) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(picture);
        if (largeIconSet) {
            style.bigLargeIcon(largeIcon);
        }
        builder.setStyle(style);
    }
}
