// Stand-in for AndroidX's NotificationCompat.Builder and BigPictureStyle, as used below SDK 26: builds on the
// framework's builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public final class NotificationCompat {
    private NotificationCompat() {
    }

    /**
     * Only three setters exist here; title, text, content intent and small icon
     * (mNotification.icon) are set by field, with no trim to MAX_CHARSEQUENCE_LENGTH as AndroidX's
     * setters apply.
     */
    public static final class Builder {
        public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        public final Context mContext;
        public final Notification mNotification = new Notification();
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public PendingIntent mContentIntent;
        public Bitmap mLargeIcon;
        public BigPictureStyle mStyle;

        /** Below SDK 26 there are no channels: the channel id is not used. */
        public Builder(Context context, String channelId) {
            // The id is dropped on every SDK; AndroidX keeps it and uses it from SDK 26.
            this.mContext = context;
        }

        public static CharSequence limitCharSequenceLength(CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
                return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            }
            return text;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            if (autoCancel) {
                mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            } else {
                mNotification.flags &= ~Notification.FLAG_AUTO_CANCEL;
            }
            return this;
        }

        public Builder setSound(Uri sound) {
            mNotification.sound = sound;
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mLargeIcon = icon;
            return this;
        }

        public Notification build() {
            Notification.Builder builder = new Notification.Builder(mContext)
                    .setSmallIcon(mNotification.icon)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setContentIntent(mContentIntent)
                    .setLargeIcon(mLargeIcon)
                    .setSound(mNotification.sound)
                    .setAutoCancel((mNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            if (mStyle != null) {
                mStyle.apply(builder);
            }
            return builder.build();
        }
    }

    /** A big picture on the builder it is made for. */
    public static final class BigPictureStyle {
        public Bitmap mPicture;
        public Bitmap mBigLargeIcon;
        public boolean mBigLargeIconSet;

        public BigPictureStyle(Builder builder) {
            builder.mStyle = this;
        }

        void apply(Notification.Builder builder) {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(mPicture);
            if (mBigLargeIconSet) {
                style.bigLargeIcon(mBigLargeIcon);
            }
            builder.setStyle(style);
        }
    }
}
