/*
 * Holds a search location with getters for every field except currentLocation, and setters only
 * for zip, city and state. Coordinates, radius and the current-location flag are set through the
 * six-argument constructor. As a Parcelable it writes all seven fields in a fixed order, and
 * CREATOR reads them back in that same order.
 */
package com.mobile.bnperks.models.standardModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place that partner searches are made around: its coordinates, ZIP code, city and state, and
 * the search radius in miles. Parcelable, since a map screen gets it in its arguments.
 */
public class LocationModel implements Parcelable {

    private double latitude;
    private double longitude;
    /**
     * With these empty-string defaults, the no-argument constructor leaves zip, city and state
     * non-null, while the six-argument constructor stores whatever it is given, null included.
     */
    private String zip = "";
    private String city = "";
    private String state = "";
    private int radius;
    /** Whether the coordinates are the device's own position rather than a place looked up. */
    private boolean currentLocation;

    public LocationModel() {
    }

    /**
     * There is no state parameter, so state stays "" until setState is called.
     */
    public LocationModel(double latitude, double longitude, String zip, String city, int radius,
                         boolean currentLocation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zip = zip;
        this.city = city;
        this.radius = radius;
        this.currentLocation = currentLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is latitude, longitude, zip, city, state, radius, flag, and
        // createFromParcel must read in exactly this order.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(zip);
        out.writeString(city);
        out.writeString(state);
        out.writeInt(radius);
        // The boolean goes into the parcel as the int 1 or 0 and comes back true only for 1.
        out.writeInt(currentLocation ? 1 : 0);
    }

    public static final Parcelable.Creator<LocationModel> CREATOR = new Parcelable.Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these four reads take latitude,
            // longitude, zip and city in the order they were written. Radius and the flag are then
            // filled in from the parcel below, so a model written with radius 25 reads back 25.
            LocationModel model = new LocationModel(in.readDouble(), in.readDouble(), in.readString(),
                    in.readString(), 0, false);
            model.state = in.readString();
            model.radius = in.readInt();
            model.currentLocation = in.readInt() == 1;
            return model;
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
}
