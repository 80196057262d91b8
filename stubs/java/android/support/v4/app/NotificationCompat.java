// Stand-in for the Android support library's NotificationCompat: its Builder and BigTextStyle
// over the platform's Notification.Builder. A builder made without a channel gets a default one
// on Android 8 and later, where a notification without a channel is not shown.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {
    private static final String DEFAULT_CHANNEL_ID = "default";

    public static class Builder {
        private final Notification.Builder mBuilder;

        /** On Android 8 and later the notification goes to a default channel, made here. */
        public Builder(Context context) {
            // Unlike this stub, the support library's Builder(Context) creates no channel and
            // leaves the channel id unset.
            this(context, defaultChannel(context));
        }

        public Builder(Context context, String channelId) {
            if (channelId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new Notification.Builder(context, channelId);
            } else {
                mBuilder = new Notification.Builder(context);
            }
        }

        private static String defaultChannel(Context context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return null;
            }
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
                        "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
            return DEFAULT_CHANNEL_ID;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setColor(int argb) {
            // The platform setColor is called directly, and it exists only from Android 5.0; the
            // support library keeps the color and applies it only on those versions.
            mBuilder.setColor(argb);
            return this;
        }

        public Builder setNumber(int number) {
            mBuilder.setNumber(number);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setPriority(int priority) {
            mBuilder.setPriority(priority);
            return this;
        }

        public Builder setSound(Uri sound) {
            mBuilder.setSound(sound);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            mBuilder.setVibrate(pattern);
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            mBuilder.setStyle(style.mStyle);
            return this;
        }

        public Builder setChannelId(String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId(channelId);
            }
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public static class BigTextStyle {
        final Notification.BigTextStyle mStyle = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence text) {
            mStyle.bigText(text);
            return this;
        }
    }
}
