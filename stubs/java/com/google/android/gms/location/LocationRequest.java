// Stand-in for Play services' LocationRequest: how often and how precisely fixes are wanted.
// The setters carry the short names the app's code calls: m2 sets the interval, l2 the fastest
// interval (both in milliseconds), n2 the priority.
package com.google.android.gms.location;

public final class LocationRequest {
    static final int PRIORITY_HIGH_ACCURACY = 100;
    static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 60 * 60 * 1000;
    long fastestInterval = 10 * 60 * 1000;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    public LocationRequest m2(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest l2(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest n2(int priority) {
        this.priority = priority;
        return this;
    }
}
