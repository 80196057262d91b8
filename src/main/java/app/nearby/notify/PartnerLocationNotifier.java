/*
 * Watches the device's location for a monitoring service and posts local notifications when cached
 * partners come within 400 m. Location strings or fixes enter through onBackgroundLocation or
 * onLocationUpdate. Moves under 1 m are dropped. The rest are checked against nearbyPartners, the
 * in-range ones are sent through NearbyLocationFilter, and the returned ids are mapped back to
 * partners for a single or multi-partner notification. On the first fix, and after moving more
 * than 4000 m from triggerLocation, NearbyPartnersService refills nearbyPartners and the message
 * templates, then runs the same check. The fetching flag keeps these requests from overlapping.
 */
package app.nearby.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.global.GlobalController;
import app.nearby.NearbyLocationFilter;
import app.nearby.NearbyPartnersService;
import app.model.Participant;
import app.ui.AppUtils;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.services.LocationMoniteringService;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class PartnerLocationNotifier {
    public LocationMoniteringService service;
    public NearbyPartnersService fetcher;
    /**
     * Last accepted fix. It is set by updateLastLocation before any distance check reads it.
     */
    public Location lastLocation = null;
    /**
     * Where the current partner list was fetched. Refetch distances are measured from here, and it
     * is passed to the filter.
     */
    public Location triggerLocation = null;
    /**
     * True from the start of a partner request until its callback runs. While true, fetchIfMoved
     * starts no new request.
     */
    public Boolean fetching = false;
    public int badgeCount;
    public int requestCode;
    /**
     * Static, so it is shared by every instance. It is passed to notify and raised after each
     * post, so each notification gets a new id and is not replaced by the next one.
     */
    public static int notificationId = 1;
    public String singleMessageTemplate;
    public String multiMessageTemplate;
    /**
     * Empty until the first partner fetch returns, so findNearbyPartners finds nothing before then
     * and no notification can be built while the templates are still unset.
     */
    public ArrayList<Participant> nearbyPartners = new ArrayList<>();


    public PartnerLocationNotifier(LocationMoniteringService service) {
        this.service = service;
        initState();
    }


    /**
     * Copies the shared notificationId once, so later posts from this instance keep the badge
     * number set at construction.
     */
    public final void initState() {

        SharedPreferences sharedPreference = service.getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE);
        badgeCount = notificationId;
    }

    /**
     * Marks a request in flight and fetches partners around triggerLocation. The callback replaces
     * the whole cached list and both templates, clears the flag, then immediately checks the new
     * list against lastLocation.
     */
    public void fetchPartnersAtLocation() {
        fetching = true;
        Log.e("locationser", "fetch partners location trigger  ");
        fetcher = new NearbyPartnersService(service);
        fetcher.fetchNearbyPartners(triggerLocation, new NearbyPartnersService.PartnersCallback() {
            @Override
            public void onPartners(boolean success, String singleMessage, String pluralMessage, final ArrayList<Participant> partnerList) {
                // Clearing before adding means partners from the previous area are dropped, not
                // merged.
                nearbyPartners.clear();
                fetching = false;
                nearbyPartners.addAll(partnerList);
                singleMessageTemplate = singleMessage;
                multiMessageTemplate = pluralMessage;
                Log.e("locationser", "nearby partners main array" + nearbyPartners);
                fetchAndNotify();
            }
        });
        // Set right after the request starts, and it is only read when a notification is built.
        // Casting to int keeps the low 32 bits of the time. Each post takes the next code, so its
        // PendingIntent is not merged with an earlier one and opens with its own partner list.
        requestCode = (int) System.currentTimeMillis();
        Log.e("locationser", "fetch partners location trigger with original locaion " + triggerLocation);
    }

    /**
     * Returns partners strictly under 400 m from lastLocation that are not yet notified. For
     * example, a partner 250 m away gets distance 0.15534275 mi and is returned, while one at
     * exactly 400 m is not.
     */
    public final ArrayList<Participant> findNearbyPartners() {
        ArrayList<Participant> inBoundpartnesNearBy = new ArrayList<>();
        if (!nearbyPartners.isEmpty()) {
            for (Participant participant : nearbyPartners) {
                Location partnerLocation = participant.getLocation();
                Float distance = lastLocation.distanceTo(partnerLocation);
                Log.e("locationser", "locationservice distance  " + distance);
                Double distanceMIles = convertMetersToMiles(distance);
                if (distance < 400f && participant.isNotified() == false) {

                    participant.setDistance(String.valueOf(distanceMIles));
                    Log.e("locationservice", "nearby pertner comes in range");
                    inBoundpartnesNearBy.add(participant);


                    // Marking it notified means that, while this object stays cached, it is never
                    // returned again on later fixes.
                    participant.setNotified(true);


                    Log.e("locationservice", "nearby parteners Array" + participant.toString());
                }
            }
        }

        Log.e("locationservice", "nearby parteners Array outside" + inBoundpartnesNearBy);
        return inBoundpartnesNearBy;
    }

    /**
     * Keeps the cached partners whose location id equals one of the given ids, and writes each
     * one's distance in miles from lastLocation. A partner matching two ids is added twice. An
     * empty id list yields an empty result.
     */
    public final ArrayList<Participant> filterPartnersByIds(ArrayList<String> filteredIdsList) {

        ArrayList<Participant> menuIndexesArray = new ArrayList<>();
        if (nearbyPartners != null) {
            for (Participant partner : nearbyPartners) {
                Location partnerLocation = partner.getLocation();
                Float distance = lastLocation.distanceTo(partnerLocation);
                //GET DISTANCE IN MILES
                Double distanceMiles = convertMetersToMiles(distance);

                for (int i = 0; i < filteredIdsList.size(); i++) {
                    partner.setDistance(String.valueOf(distanceMiles));

                    Boolean isEqual = filteredIdsList.get(i).equals(partner.getLocationId());
                    Log.e("loc", "filtered list equals " + isEqual);
                    if (filteredIdsList.get(i).equals(partner.getLocationId())) {
                        menuIndexesArray.add(partner);
                    }
                }
            }
        }
        return menuIndexesArray;
    }

    /**
     * Null coordinates are ignored. Otherwise the strings are parsed into a Location and treated
     * like a live fix.
     */
    public void onBackgroundLocation(String latitude, String longitude) {
        if (latitude != null && longitude != null) {
            Double lat = AppUtils.parseDoubleValue(latitude);
            Double longi = AppUtils.parseDoubleValue(longitude);
            Log.e("locationser", "background location receiver is trigger with lat " + lat + "and long " + longi);
            Location location = new Location("");
            location.setLatitude(lat);
            location.setLongitude(longi);
            Log.e("locationser", "background location receiver is trigger with location" + location);
            onLocationUpdate(location);
        }
    }

    /**
     * Checking comes before the refetch check, so a move that also triggers a refetch is first
     * tested against the old list. The new list is tested again when its callback runs.
     */
    public final void onLocationUpdate(Location location) {
        if (!updateLastLocation(location)) {
            Log.e("locationser", "background location  returning from location" + updateLastLocation(location));

            return;
        }
        fetchAndNotify();
        fetchIfMoved(location);
    }

    /**
     * In-range partners are found synchronously, but the notification is chosen and posted only in
     * the filter's callback. Partners are marked notified before filtering, so one the filter
     * drops is not offered again.
     */
    public final void fetchAndNotify() {
        ArrayList<Participant> nearby = findNearbyPartners();

        Log.e("locationservice", "fetched nearbyafteroutside    " + nearby);

        NearbyLocationFilter filter = new NearbyLocationFilter(service);
        filter.fetchFilteredLocations(triggerLocation, nearby, new NearbyLocationFilter.FilterCallback() {
            @Override
            public void onFiltered(boolean success, ArrayList<String> filteredPartnersIdsList) {
                Log.e("locationservice", "fetched arraylist 2" + filteredPartnersIdsList);
                ArrayList<Participant> filteredList = filterPartnersByIds(filteredPartnersIdsList);
                // Raised on every filter callback, including ones that post nothing.
                requestCode = requestCode + 1;
                // No match posts nothing, one match uses the single template with the partner's
                // name, and two or more use the plural template with the count.
                if (filteredList.size() == 0) {
                    //do nothing
                    return;

                } else if (filteredList.size() == 1) {
                    sendSingleNotification(filteredList);
                    // Raised even if the post returned early because no NotificationManager was
                    // available.
                    notificationId = notificationId + 1;
                    Log.e("locationservice", "sending single notification");


                } else {
                    Log.e("locationservice", "muytiple parteners fetching");
                    sendMultipleNotification(filteredList);
                    notificationId = notificationId + 1;
                    Log.e("locationservice", "sending mutiple notification");
                }
            }
        });
    }

    // Fetches partners again on the first location or after moving more than 4000 m
    public final void fetchIfMoved(Location location) {
        // While a request is in flight, movement is not compared at all, so a large move during a
        // fetch is only picked up by a later fix.
        if (fetching) {
            Log.e("locationser", "fetch partners is true");
            return;
        }
        if (triggerLocation == null) {
            triggerLocation = location;
            Log.e("locationser", "fetch partners trigger original location null");
            fetchPartnersAtLocation();
            return;
        }
        // distanceTo gives meters. Moving 4500 m from the trigger point refetches there, while
        // 3900 m keeps the current list.
        if (Float.valueOf(triggerLocation.distanceTo(location)) > 4000f) {
            triggerLocation = location;
            Log.e("locationser", "fetch partners trigger distance > 4000");
            fetchPartnersAtLocation();
            return;
        }
    }

    /**
     * Multiplies meters by 0.000621371, so 400 m gives about 0.2485 mi. Anything under 1 m returns
     * the fixed value 0.000015, not zero.
     */
    public final Double convertMetersToMiles(Float distance) {
        Double onemile = 0.000621371;
        Double decimalMiles = 0.0;

        if (distance < 1) {
            decimalMiles = 0.000015;
        } else {
            decimalMiles = distance * onemile;
        }

        return decimalMiles;
    }

    /**
     * Accepts the first fix outright. After that it accepts only fixes at least 1 m from the last
     * one and stores them. A fix 0.5 m away returns false and leaves lastLocation unchanged.
     */
    public final Boolean updateLastLocation(Location location) {
        if (lastLocation == null) {
            lastLocation = location;
            Log.e("locationser", "last location  is null assigningg location  " + lastLocation);
            return true;
        }
        Float d = location.distanceTo(lastLocation);
        if (d < 1f) {
            Log.e("locationser", "last location distance is less than 1 " + d);
            return false;
        }
        lastLocation = location;
        Log.e("locationser", "last location distance becomes greater " + d + " last location" + lastLocation);
        return true;
    }

    /**
     * Fills the single template by literal replacement of <appName> and <partnerName> with the
     * first partner's name, then posts it under the current notificationId. The tap intent carries
     * every given partner as JSON in the "Type" extra.
     */
    public final void sendSingleNotification(ArrayList<Participant> participants) {
        String appName = service.getResources().getString(com.zopim.android.sdk.R.string.app_name);
        String brandName = participants.get(0).getName();


        String msgText = singleMessageTemplate
                .replace("<appName>", appName)
                .replace("<partnerName>", brandName);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(msgText);

        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification must name a channel, so the builder takes the
        // package-based channel id, and the channel is created before notify.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Log.e("loc", "notification for oreo  single");

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service, service.getPackageName() + service.getString(R.string.app_name_rgistered));

            mBuilder.setColor(service.getResources().getColor(R.color.theme_color));
            mBuilder.setSmallIcon(R.drawable.push_icon_new);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), getAppIcon()));
            mBuilder.setStyle(bigText);
            // Uses the badge number fixed at construction, not the current notificationId.
            mBuilder.setNumber(badgeCount);

            Intent intent = new Intent(service, IndexMenuController.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Type", "" + toJsonArray(participants).toString());
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
            // request code, so the tap opens with this post's partner list.
            mBuilder.setContentIntent(PendingIntent.getActivity(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            mBuilder.setContentTitle("Special " + appName + " membership saving");

            mBuilder.setSound(alarmSound);
            // In a vibration pattern the first value is a delay, so this waits 1 s and then
            // alternates 1 s of vibration with 1 s of pause.
            long[] v = {1000, 1000, 1000, 1000, 1000};
            mBuilder.setVibrate(v);

            NotificationChannel channel = new NotificationChannel(service.getPackageName() + service.getString(R.string.app_name_rgistered), "centralizedcode-notifications",  NotificationManager.IMPORTANCE_DEFAULT);


            Notification notification;
            mBuilder.setChannelId(service.getPackageName() + service.getString(R.string.app_name_rgistered));
            notification = mBuilder.build();

            // Auto-cancel removes the notification when it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // Without a NotificationManager nothing is posted and the method returns silently.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            } else {
                return;
            }
            mNotificationManager.notify(notificationId, notification);
        } else {
            // Before Android O no channel exists, so the builder is created without a channel id
            // and only the null check guards notify.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service);

            mBuilder.setColor(service.getResources().getColor(R.color.theme_color));
            mBuilder.setSmallIcon(R.drawable.push_icon_new);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), getAppIcon()));
            mBuilder.setStyle(bigText);
            mBuilder.setNumber(badgeCount);
            mBuilder.setColor(service.getResources().getColor(R.color.theme_color));

            Intent intent = new Intent(service, IndexMenuController.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Type", "" + toJsonArray(participants).toString());
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            mBuilder.setContentIntent(PendingIntent.getActivity(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            mBuilder.setContentTitle("Special " + appName + " membership saving");

            mBuilder.setSound(alarmSound);
            mBuilder.setSmallIcon(R.drawable.push_icon_new);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), getAppIcon()));


            long[] v = {1000, 1000, 1000, 1000, 1000};
            mBuilder.setVibrate(v);

            Notification notification;

            notification = mBuilder.build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            if (mNotificationManager != null) {

            } else {
                return;
            }
            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Returns the launcher mipmap used as the large icon. It is the same resource on every SDK
     * level.
     */
    public final int getAppIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.app_icon;
        }
        return R.mipmap.app_icon;
    }

    /**
     * Same flow as the single case, but the plural template gets <appName> and <partnerCount>. For
     * example, a template "<partnerCount> offers nearby" with three partners becomes "3 offers
     * nearby". The content text is set to the app name.
     */
    public final void sendMultipleNotification(ArrayList<Participant> participants) {
        Log.e("locationservice", "muytiple parteners fetching");
        String appName = service.getResources().getString(com.zopim.android.sdk.R.string.app_name);
        // replaceAll treats its first argument as a regular expression, which matches the literal
        // <appName> here because that placeholder contains no special characters.
        String msgText = multiMessageTemplate
                .replaceAll("<appName>", appName)
                .replace("<partnerCount>", "" + participants.size());


        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(msgText);

        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Log.e("loc", "notification for oreo ");
            NotificationCompat.Builder mBuilder
                    = new NotificationCompat.Builder(service, service.getPackageName() + service.getString(R.string.app_name_rgistered));

            mBuilder.setColor(service.getResources().getColor(R.color.theme_color));
            mBuilder.setSmallIcon(R.drawable.push_icon_new);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), getAppIcon()));
            mBuilder.setStyle(bigText);
            mBuilder.setNumber(badgeCount);

            Intent intent = new Intent(service, IndexMenuController.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Type", "" + toJsonArray(participants).toString());
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            mBuilder.setContentIntent(PendingIntent.getActivity(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            mBuilder.setContentTitle("Special " + appName + " membership saving");
            mBuilder.setContentText(service.getString(com.zopim.android.sdk.R.string.app_name));

            mBuilder.setSound(alarmSound);

            long[] v = {1000, 1000, 1000, 1000, 1000};
            mBuilder.setVibrate(v);

            Notification notification;

            notification = mBuilder.build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // The channel is created right before notify on every post, with default importance.
            NotificationChannel channel = new NotificationChannel(service.getPackageName() + service.getString(R.string.app_name_rgistered), "centralizedcode-notifications",  NotificationManager.IMPORTANCE_DEFAULT);

            mBuilder.setChannelId(service.getPackageName() + service.getString(R.string.app_name_rgistered));
                    if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            } else {

                return;
            }
            mNotificationManager.notify(notificationId, notification);
        } else {
            // Before Android O no channel is used, and the manager is only checked for null before
            // posting.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service);

            mBuilder.setColor(service.getResources().getColor(R.color.theme_color));
            mBuilder.setSmallIcon(R.drawable.push_icon_new);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), getAppIcon()));
            mBuilder.setStyle(bigText);
            mBuilder.setNumber(badgeCount);

            Intent intent = new Intent(service, IndexMenuController.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Type", "" + toJsonArray(participants).toString());
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            mBuilder.setContentIntent(PendingIntent.getActivity(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            mBuilder.setContentTitle("Special " + appName + " membership saving");
            mBuilder.setContentText(service.getString(com.zopim.android.sdk.R.string.app_name));

            mBuilder.setSound(alarmSound);

            long[] v = {1000, 1000, 1000, 1000, 1000};
            mBuilder.setVibrate(v);


            Notification notification;

            notification = mBuilder.build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;


            if (mNotificationManager != null) {

            } else {

                return;
            }
            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Serializes each partner with its own toJson in list order. An empty list gives an empty
     * array.
     */
    public final JSONArray toJsonArray(ArrayList<Participant> partners) {
        JSONArray array = new JSONArray();
        for (Participant partner : partners) {
            array.put(partner.toJson());
        }
        return array;
    }


}
