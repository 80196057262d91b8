// Stand-in for Firebase's FirebaseMessagingService: no push service behind it. A message arrives
// as Android hands it to the service, an intent to onStartCommand; its extras become the
// RemoteMessage data passed to onMessageReceived, then the service stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.attach(getApplicationContext());
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
