/*
 * Keeps a fused-location stream running in a service and hands each non-null fix to a
 * PartnerLocationNotifier. onCreate builds the client, request settings and notifier;
 * onStartCommand connects; onConnected requests updates, which arrive in onLocationChanged. On
 * Android O and later the service also runs in the foreground with a notification that opens
 * IndexMenuController. onDestroy, if still connected, stops updates and disconnects.
 */
package com.mobile.bnperks.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import app.nearby.notify.PartnerLocationNotifier;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

public class LocationMoniteringService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener , LocationListener {

    public GoogleApiClient apiClient;
    public LocationRequest locationRequest = new LocationRequest(); // Location request object to hold location info such as accuracy and interval
    public PartnerLocationNotifier locationReporter;
    public boolean isRunning=false;
    public IBinder binder = new LocalBinder();

    static {
        String locationBroadcastAction = LocationMoniteringService.class.getName() + "LocationBroadcast";
    }

    // Request location updates from the fused location provider
    public final void requestLocationUpdates() {
        // Check if permission is granted
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED )
        {
            // Reached only when both fine and coarse permission are denied; holding either one is
            // enough to go on and request updates.
            Log.e("locationmonitering", "== Error On onConnected() Permission not granted");
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    /**
     * Returned by onBind; getService hands back the running service object, so a bound client in
     * the same process can call its public methods.
     */
    public class LocalBinder extends Binder {
        public LocationMoniteringService getService() {
            // Return this instance so clients can call public methods
            return LocationMoniteringService.this;
        }
    }

    public LocationMoniteringService() {

    }
    public void buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
            // Create location request here
        locationRequest.setInterval(1000 * 10);
        // Updates are wanted every 10,000 ms (10 s) but may arrive every 5,000 ms when other
        // requests produce fixes sooner.
        locationRequest.setFastestInterval(1000 * 5);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final @NonNull
    String ensureNotificationChannel() {
        // Uses the same id formula as startForegroundNotification. Creating an existing channel
        // again leaves it unchanged, so repeated calls add no channels.
        String channelId = String.format("%s%s", getPackageName(),
                getString(R.string.app_name_rgistered));
        NotificationChannel channel = new NotificationChannel(channelId,
                "centralizedcode-notifications", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        } else {
            channelId = "";
        }
        return channelId;
    }

    public final void startForegroundNotification() {

        Intent start = new Intent(this, IndexMenuController.class);
        start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With CLEAR_TOP and SINGLE_TOP, tapping the notification returns to a running
        // IndexMenuController instead of stacking a new one. FLAG_UPDATE_CURRENT reuses the
        // pending intent for request code 0.
        PendingIntent p = PendingIntent.getActivity(this, 0, start, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = String.format("%s%s", getPackageName(), getString(R.string.app_name_rgistered));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = ensureNotificationChannel();
        }
        Notification notification =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(p)
                        .build();
        // -2 is the value of Notification.PRIORITY_MIN, the lowest priority for versions before O.
        // From O on, the channel importance applies instead.
        notification.priority = -2;

        // onStartCommand and onConnected both call this; reusing the same id replaces the shown
        // notification rather than adding one.
        startForeground(3, notification);
    }


    // Remove location updates
    public final void  removeLocationUpdates() {
        Log.e("locationmonitering", "Remove location updates  "+LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this));
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // No necessary code (optional)
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
            // Runs after the connect call from onStartCommand succeeds, because the fused API
            // needs a connected client.
            requestLocationUpdates();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotification();
            }
            Log.e("locationmonitering", "Connected to Google API");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("locationmonitering", "on bind is called");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        buildApiClient();
        if (locationReporter == null) {
            locationReporter = new PartnerLocationNotifier(this);
        }
        Log.e("locationmonitering", "onCreate Called");

    }

    @Override
    public void onDestroy() {
        Log.e("locationmonitering", "onDestroy is called");
        // Updates are removed and the notifier dropped only while the client is connected;
        // isRunning is cleared in every case.
        if(apiClient.isConnected())
        {
            Log.e("locationmonitering", "mLocationClient is disconnected");
            removeLocationUpdates();
            apiClient.disconnect();
            locationReporter=null;
        }
        isRunning=false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("locationmonitering", "intent ,flag ,startid"+intent+"  "+flags+"  "+startId);
        // Every start request calls connect again; on a client already connected or connecting
        // this does nothing.
        apiClient.connect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        Log.e("locationmonitering", "onstartcommand "+apiClient+"  "+apiClient.isConnected());
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("locationmonitering", "onTask removed Called");
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("locationmonitering", "on unbind is called");
        return super.onUnbind(intent);
    }

    // Location listener
    @Override
    public void onLocationChanged(Location location) {
        Log.e("locationmonitering", "Location changed"+location);
        if(location != null)
        {
            Log.e("locationmonitering", "== location != null");
            // String.valueOf gives decimal text, e.g. a latitude of 40.5 becomes "40.5".
            locationReporter.onBackgroundLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public boolean stopService(Intent name) {
        Log.e("locationmonitering", "stop service is trigger"+name);
        isRunning=false;
        return super.stopService(name);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("locationmonitering", "Failed to connect to Google API");
        // Only a toast and a log result; nothing here retries, so updates stay off until a later
        // start command connects.
        Toast.makeText(this, "updates failed please connect your gps",Toast.LENGTH_LONG).show();
    }

}
