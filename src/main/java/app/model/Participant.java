/*
 * Holds one nearby partner location as the server's strings and carries it through JSON and Java
 * serialization. The thirteen-argument constructor takes a whole list entry, notification texts
 * included. toJson writes eleven of the fields under the server's key names, and the JSONObject
 * constructor reads those same keys back. The two notification texts and the notified flag
 * therefore do not survive a JSON round trip: they come back as "" and false. getLocation turns
 * the coordinate strings into an Android Location for distance work.
 */
package app.model;

import android.location.Location;

import app.ui.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A partner location near the member, as the nearby-partners service reports it, with the
 * notification texts that came with the list and whether the member was already told about it.
 * Coordinates and numbers are kept as the server's strings.
 */
public class Participant implements java.io.Serializable {

    private String latitude;
    private String longitude;
    private String name;
    private String partnerId;
    private String locationId;
    private String partnerType;
    private String address;
    private String imageUrl;
    private String offer;
    private String offerCount;
    private String distance;
    private String singleNotification;
    private String multipleNotification;
    /**
     * Starts false on every new object, including one rebuilt from JSON. Only setNotified changes
     * it, and Java serialization keeps it while toJson does not.
     */
    private boolean notified = false;

    public Participant(String latitude, String longitude, String name, String partnerId,
                       String locationId, String partnerType, String address, String imageUrl,
                       String offer, String offerCount, String distance,
                       String singleNotification, String multipleNotification) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.partnerId = partnerId;
        this.locationId = locationId;
        this.partnerType = partnerType;
        this.address = address;
        this.imageUrl = imageUrl;
        this.offer = offer;
        this.offerCount = offerCount;
        this.distance = distance;
        this.singleNotification = singleNotification;
        this.multipleNotification = multipleNotification;
    }

    /**
     * Reads back an object written by toJson (the partners a notification was about).
     */
    public Participant(JSONObject json) {
        // A missing key reads as "", not null, and both notification texts are always "" here. For
        // example, {"partnerName":"A"} gives name "A" and "" for every other field.
        this(json.optString("latitude", ""),
                json.optString("longitude", ""),
                json.optString("partnerName", ""),
                json.optString("partnerId", ""),
                json.optString("locationId", ""),
                json.optString("partnerType", ""),
                json.optString("address", ""),
                json.optString("partnerImage", ""),
                json.optString("offerTitle", ""),
                json.optString("offerCount", ""),
                json.optString("distance", ""),
                "", "");
    }

    /**
     * The partner's id.
     */
    public String getId() {
        return partnerId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOffer() {
        return offer;
    }

    public String getOfferCount() {
        return offerCount;
    }

    /**
     * Distance from the member in miles, as text.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    /**
     * Where the partner is; a coordinate that can't be read counts as 0.
     */
    public Location getLocation() {
        // The Location gets an empty provider name because it is built from stored coordinates,
        // not from a device fix.
        Location location = new Location("");
        location.setLatitude(AppUtils.parseDoubleValue(latitude));
        location.setLongitude(AppUtils.parseDoubleValue(longitude));
        return location;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Android's org.json put drops the key when the value is null, so a null field is left
            // out here and the JSON constructor reads it back as "".
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("partnerName", name);
            json.put("partnerId", partnerId);
            json.put("locationId", locationId);
            json.put("partnerType", partnerType);
            json.put("address", address);
            json.put("partnerImage", imageUrl);
            json.put("offerTitle", offer);
            json.put("offerCount", offerCount);
            json.put("distance", distance);
        } catch (JSONException e) {
        }
        // A JSONException is ignored, and the object is returned with whatever keys were put
        // before it.
        return json;
    }

    @Override
    public String toString() {
        // Uses the same JSON text as toJson, so logs show exactly what would be handed over in an
        // intent.
        return toJson().toString();
    }
}
