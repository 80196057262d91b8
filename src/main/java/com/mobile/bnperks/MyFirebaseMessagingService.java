/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads the
 * message text and a JSON bundle string. showNotification then loads the title, and
 * postNotification builds and posts the notification, with attachContentIntent choosing what a tap
 * opens from the bundle's type. The static notificationId is shared across calls: it keys each
 * post and is bumped after each one, so notifications do not replace each other. After posting, a
 * broadcast tells listeners in the app that a new notification exists.
 */
package com.mobile.bnperks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.model.NotificationItem;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mobile.bnperks.GCM.GcmNotificationRedirect;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static, so these counters live as long as the process and restart at 1 when it restarts.
     * notificationId is both the notify id and the click request code. pendingRequestCode is
     * bumped before each multi-activity PendingIntent so that their request codes differ.
     */
    public static int notificationId = 1;
    public static int pendingRequestCode = 1;
    /**
     * Copied from notificationId by loadAppName and shown as the notification number below Oreo.
     */
    public int badgeCount;
    public String appName;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("NOTIFICATION==>","Notification Received");
        String bundleData = (String) remoteMessage.getData().get("data");
        String pushMessage = (String) remoteMessage.getData().get("message");

        Log.d("NOTIFICATION==>","Bundle Data=>  "+remoteMessage.getData());

        Log.e("#count","FCM MessageHandlerService message is" + pushMessage + "bundle data is" + bundleData);

        // A message whose data map is empty posts nothing. When there is data, message or data may
        // still be null; a null bundle just keeps the default tap target.
        if (remoteMessage.getData().size() > 0) {
            showNotification(pushMessage, bundleData);
            // Bumped after posting so the next message gets a new id instead of replacing this
            // one; for example, the first message posts as 1 and the next as 2.
            notificationId++;
            Log.d("NOTIFICATION==>","Notification ID"+notificationId);

        } else {
            Log.d("NOTIFICATION==>","onMessageReceived notification without data");

        }
    }

    public final int getNotificationIcon() {
        // Both branches return the same mipmap, which is used as the large icon.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.app_icon;
        }
        return R.mipmap.app_icon;
    }

    //We are loading the appname from string file.By using this method
    public final void loadAppName() {
        // The title comes from the app_name string in the zopim SDK's R class. badgeCount takes
        // the id that the coming notification will use.
        appName =getString(com.zopim.android.sdk.R.string.app_name);
        badgeCount=notificationId;
    }


    public final void sendRefreshBroadcast() {
        // The action is the package name plus ".gen21" and carries no extras; only receivers
        // registered for that exact action get it.
        String broadcast=".gen21";
        Log.d("#count", "sendBroadcast() is called");
        Intent in = new Intent(getPackageName()+broadcast);
        this.sendBroadcast(in);
    }

    public final void showNotification(String msg, String bundleData) {
        loadAppName();
        postNotification(msg, bundleData);
    }

    //Attaching the redirection page when the user clicks on notification
    public final void attachContentIntent(String msgToDisplay, String bundleData, NotificationCompat.Builder builder) {
        // With no bundle, the builder keeps the content intent that postNotification set, which
        // opens GcmNotificationRedirect.
        if (bundleData == null) {
            return;
        }
        JSONObject bundleJsonObject;
        try {
            bundleJsonObject = new JSONObject(bundleData);
            Log.d("NOTIFICATION==>","inside setIntent method :- bundle data is not null");
        } catch (JSONException e) {
            // Malformed JSON falls back to an empty object, so parsing continues.
            bundleJsonObject = new JSONObject();
            Log.d("NOTIFICATION==>","inside setIntent method :- bundle data is not correct "+e.getMessage());
        }
        NotificationItem notificationItem = new NotificationItem().parse(bundleJsonObject);
        // Integer.parseInt throws NumberFormatException when the type is null or not a number, and
        // nothing here catches it.
        int getNotificationType = Integer.parseInt(notificationItem.getType());

        Log.d("NOTIFICATION==>","inside setIntent method :- getNotificationType=> "+getNotificationType);
        if (isNavigationType(getNotificationType)) {
            Log.d("NOTIFICATION==>","shouldOpenNavigationHandler method called");

            // Types 1 to 5 open two activities as one stack. IndexMenuController, started with
            // menuRequired 9 and a cleared task, sits under GcmNotificationRedirect, which gets
            // the message and the raw bundle, so back from the redirect screen lands on the menu.
            Intent menuIntent = new Intent(this,IndexMenuController.class);
            Bundle b = new Bundle();
            b.putInt("menuRequired",9);
            menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            menuIntent.putExtras(b);
            Intent notificationClickHandlerIntent = new Intent(this, GcmNotificationRedirect.class);
            notificationClickHandlerIntent.putExtra("pushMessage", msgToDisplay);
            notificationClickHandlerIntent.putExtra("bundleData", bundleData);
            PendingIntent.getActivity(this,
                    notificationId, notificationClickHandlerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // getActivities puts the last intent on top; the pre-incremented request code keeps
            // each notification's PendingIntent separate.
            builder.setContentIntent(PendingIntent.getActivities(this,
                    ++pendingRequestCode,
                    new Intent[]{menuIntent,notificationClickHandlerIntent},
                    Intent.FLAG_ACTIVITY_NEW_TASK));



        } else {
            // Non-navigation types open the app's launch screen; postNotification posts it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Request code 0 with FLAG_UPDATE_CURRENT means every non-navigation notification
            // shares one PendingIntent for the launch screen.
            builder.setContentIntent(pendingIntent);


        }

    }
    //We are posting the notification
    public final void postNotification(String pushMsgContent, String bundleData) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Oreo on, a notification must name a channel that exists, so this branch builds and
        // registers the channel before notify. Older versions set a priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.d("NOTIFICATION==>","set notification called for oreo");

            Intent notificationClickHandlerIntent = new Intent(this, GcmNotificationRedirect.class);
            notificationClickHandlerIntent.putExtra("pushMessage", pushMsgContent);
            notificationClickHandlerIntent.putExtra("bundleData", bundleData);
            notificationClickHandlerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent clickPendingIntent = PendingIntent.getActivity(this,
                    notificationId, notificationClickHandlerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The channel id is the package name followed by the app_name_rgistered string; the
            // builder and the channel must use the same id.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getPackageName() + getString(R.string.app_name_rgistered))
                    .setContentTitle(appName)
                    .setContentText(pushMsgContent)
                    .setAutoCancel(true)
                    .setContentIntent(clickPendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), getNotificationIcon()))
                    .setSmallIcon(R.drawable.push_icon_new)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushMsgContent));
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName() + getString(R.string.app_name_rgistered), "centralizedcode-notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // With no NotificationManager, the method returns early, skipping both the post and
            // the refresh broadcast.
            if (mNotificationManager == null) {
                return;
            }
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every message still leaves one channel.
            mNotificationManager.createNotificationChannel(notificationChannel);
            // Runs after the default tap target is set, so a bundle replaces that target.
            attachContentIntent(pushMsgContent, bundleData, mBuilder);
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            mNotificationManager.notify(notificationId, mBuilder.build());
            Log.d("NOTIFICATION==>","mNotificationManager.notify called");


        } else {

            Log.d("#count", "case lower than Oreo");
            Log.d("NOTIFICATION==>","set notification called for lower than oreo");

            Intent notificationClickHandlerIntent = new Intent(this, GcmNotificationRedirect.class);
            notificationClickHandlerIntent.putExtra("pushMessage", pushMsgContent);
            notificationClickHandlerIntent.putExtra("bundleData", bundleData);
            notificationClickHandlerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent clickPendingIntent = PendingIntent.getActivity(this,
                    notificationId, notificationClickHandlerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(appName)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(pushMsgContent))

                    .setContentText(pushMsgContent)
                    .setContentIntent(clickPendingIntent)
                    //Make notification cancellable by touching
                    .setAutoCancel(true)
                    //Badge count
                    .setNumber(badgeCount);
            // Below Oreo, the notification also gets the theme color, and badgeCount is set as its
            // number.
            mBuilder.setColor(getResources().getColor(R.color.theme_color));
            mBuilder.setSmallIcon(R.drawable.push_icon_new);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), getNotificationIcon()));
            attachContentIntent(pushMsgContent, bundleData, mBuilder);
            if (mNotificationManager == null) {
                return;
            }
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
        //broadcast that a new notification was posted
        sendRefreshBroadcast();
    }
    //The below codes returns whether the it is navigable or not
    public final boolean isNavigationType(int getNotificationType) {
        // Only types 1 through 5 count as navigation. Any other value, including 0 or a negative
        // number, returns false and is logged.
        boolean shouldOpenNavigationHandler = false;
        if (getNotificationType == 1 ||
                getNotificationType == 2 ||
                getNotificationType == 3 ||
                getNotificationType == 4 ||
                getNotificationType == 5) {
            shouldOpenNavigationHandler = true;
        }else{
            Log.d("NOTIFICATION==>","shouldOpenNavigationHandler method called:- Notification is ideal");
        }

        return shouldOpenNavigationHandler;
    }

}
